/*
 * Runs one map screen: loadMap loads a map file, shared 3D models and a particle buffer, and from
 * then on update advances the game session each frame, eases the camera toward the player or the
 * current stage point, and checks for a win or a loss. paint3D draws tiles, cell figures, actors
 * and particles. paint draws the HUD, dialog box and pause menu, then applies any pending state
 * change. A small state machine in the static fields state, pendingState and timer drives the
 * flow, and setNextState only records a request for paint to apply. onStart or onKey must run
 * clearState and then loadMap, since update does nothing until loadMap clears loadMapDone.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Transform;

/**
 * Almost all fields are static, so they are shared by every instance and keep their values from
 * one map to the next; models in particular is loaded once and reused.
 */
public final class MapScene extends Scene {
	// camera distance per state, indexed by state + 1
	private static final float [] speedLimits = {
			3000.0F, 3000.0F, 3000.0F, 3750.0F,
			2300.0F, 2300.0F, 3750.0F, 2800.0F,
			3000.0F, 3750.0F, 2300.0F, 2300.0F
		};
	// ticks spent in each state, -1 waits for an event
	private static final int [] stateTimers = new int[]{
		40, -1, 3651, -1, -1, -1, -1
	};
	/**
	 * Scratch transform shared by actor drawing in paint3D and the camera inverse in updateCamera,
	 * so neither may rely on its contents across calls.
	 */
	private static Transform tempTransform = new Transform();
	/**
	 * Indexed by the MODEL_ constants; the array has 10 entries, and loadMap fills only slots 0,
	 * 1, 3, 6, 7, 8 and 9.
	 */
	private static FigureModel[] models;
	private static long lastPauseTime; // time the pause key was last pressed
	/**
	 * Point the camera looks at: update eases it toward its target and clamps it, paint3D culls
	 * around it, and updateCamera places the camera on it.
	 */
	private static float [] playerPos = { 0, 0, 0, 1 }; // region position
	/**
	 * Height of the vertical camera wobble. setShakeAmount sets 200 or 400 and update takes off 20
	 * per frame, so 400 lasts 20 frames.
	 */
	private static float shakeAmount = 0;
	private static Layout [] menuItems;
	private static Layout hintItem;
	private static Layout startItem;
	private static Menu menu;
	/**
	 * Result code: -1 while running, 1 or 3 decided on time-out, 2 when fewer remain than needed,
	 * 3 won, 4 everything needed saved, 6 after the final text on the last map. Values 0 to 6 also
	 * index menuItems for the result text.
	 */
	public static int ending;
	private static float cameraHeight;
	private float [] startPos = { 0, 0, 0, 1 }; // camera position when map started
	private static float [] tmpPos = { 0, 0, 0, 1 };
	public static int mapIndex;
	/**
	 * Countdown in ticks, reloaded from stateTimers on each state change, or from score when play
	 * starts.
	 */
	private static int timer = stateTimers[1];
	private static int state = 0;
	/**
	 * Equal to state when no change is waiting. Any other value is applied by paint, and -1 means
	 * state + 1.
	 */
	private static int pendingState = 0;
	private int frameCount = 0; // frame counter
	private boolean loadMapDone = true; // no map yet: update waits for loadMap
	private float heading = 0; // for camera movement
	private Transform cameraTransform;
	/**
	 * Scene handed to Scene.next once switchScreen is set; only the state 3 exit with key 5
	 * assigns it.
	 */
	Scene pendingScreen;
	public static boolean switchScreen; // flags end of map
	private static float tilt;
	public static GameState hudPanel;
	private static TextLayout dialog;
	private Image dialogIconA;
	private Image dialogIconB;
	/**
	 * Read from Map.startData[0]. It becomes timer when play starts, and score - timer gives the
	 * ticks used for a best time.
	 */
	private int score; // time allowed for the level
	/**
	 * -3 is the menu map, -2 the help map, -1 the numbered level chosen by mapIndex. loadMap
	 * treats any other value like -3.
	 */
	public static int mapMode = -3;

	private static final int
		MODEL_SHEEP = 0,
		MODEL_SHEEP2 = 1,
		MODEL_ARROW = 7,
		MODEL_TRACTOR = 3,
		MODEL_LOG = 6,
		MODEL_CANNON = 8,
		MODEL_CANNON_RECOIL = 9
	;

	/**
	 * Resets the player, if one exists, before the base class resumes.
	 */
	public final void onResume() {
		Dog player = GameSession.player;
		if(player != null) {
			player.reset();
		}
		super.onResume();
	}

	/**
	 * Returns what loadMap returns.
	 */
	public final boolean onStart() {
		clearState();
		return loadMap();
	}

	/**
	 * loads the map selected by mapMode and mapIndex
	 * @return false if the map could not be loaded
	 */
	public final boolean loadMap() {
		heading = 0;
		MainCanvas.startFade();
		MainCanvas.setBackground(0, -1);
		System.gc();
		ending = -1;
		Map.prepare(3, 3);
		GameSession.stages = new StageList();

		// For a level the id is zero-padded to two digits: id 7 gives "/map07.map" and id 12 gives
		// "/map12.map".
		String mapName = "/map";
		String path;
		switch(mapMode) {
		case -2:
			path = "/maphelp";
			break;
		case -1:
			if (MainCanvas.mapIds[mapIndex] < 10) mapName += "0";
			path = mapName + MainCanvas.mapIds[mapIndex];
			break;
		default:
			path = "/mapmenu";
			break;
		}
		// On failure the rest of setup is skipped, including clearing loadMapDone.
		if(!Map.load(path + ".map")) {
			return false;
		}
		// Result and hint texts exist only on help and level maps. Indexes 0 to 6 match ending
		// values through setScreen(menuItems[ending]), each wrapped to the canvas width.
		if(mapMode != -3) {
			menuItems = new Layout[7];
			menuItems[0] = new Layout(31, MainCanvas.font);
			menuItems[1] = new Layout(32, MainCanvas.font);
			menuItems[2] = new Layout(33, MainCanvas.font);
			menuItems[3] = new Layout(34, MainCanvas.font);
			menuItems[4] = new Layout(38, MainCanvas.font);
			menuItems[5] = new Layout(39, MainCanvas.font);
			menuItems[6] = new Layout(119, MainCanvas.font);
			for(int i  = 0; i < menuItems.length; i++) {
				Layout.wrap(menuItems[i], MainCanvas.canvasWidth);
			}
		}
		hintItem = new Layout(35, MainCanvas.font);
		// load 3D
		try {
			// Loaded only on the first call. Before each later file opens, the ext cache is
			// dropped and a collection runs, so one file's data is held at a time.
			if (models == null) {
				models = new FigureModel[MODEL_CANNON_RECOIL + 1];
				Game.openExt("/drewno.ext");
				models[MODEL_LOG] = Game.readModel(1);
				Game.extCache = null;
				System.gc();

				Game.openExt("/sheep.ext");
				models[MODEL_SHEEP] = Game.readModel(1);
				models[MODEL_SHEEP2] = Game.readModel(2);
				Game.extCache = null;
				System.gc();

				models[MODEL_ARROW] = new FigureModel();
				models[MODEL_ARROW].load("/arrowRed.mbac");

				Game.openExt("/traktor.ext");
				models[MODEL_TRACTOR] = Game.readModel(1);
				Game.extCache = null;
				System.gc();

				Game.openExt("/armata.ext");
				models[MODEL_CANNON] = Game.readModel(1);
				models[MODEL_CANNON_RECOIL] = Game.readModel(2);
				Game.extCache = null;
				System.gc();
			}
		}
		catch (Exception e) {e.printStackTrace();}
		// load particles
		EffectSpawner.vertexBuffer = new int[323];
		// Buffer length 323 is 2 header ints, then 16 slots × 12 position ints (indexes 2 to 193),
		// then 16 × 8 texture ints from 194 (194 to 321), then the closing int at 322.
		EffectSpawner.vertexBuffer[0] = 0xFE000001;
		EffectSpawner.vertexBuffer[1] = 0x4003010 | 16 << 16;
		EffectSpawner.vertexBuffer[EffectSpawner.vertexBuffer.length - 1] = Integer.MIN_VALUE; // last element must have msb set
		try {
			EffectSpawner.texture = new Texture("/p",true);
		} catch (Exception e) {e.printStackTrace();}

		// The follow target stays empty until play starts in state 2.
		GameSession.focus = null;

		switchScreen = false;//flags if switching from current screen

		heading = 0;
		// Help maps start in state 5 with the start hint, levels in state 0 (a 40-tick intro), and
		// the menu map in state 6. States 5 and 6 have no countdown.
		switch(mapMode) {
			case -2:
				state = 5;
				startItem = new Layout(0, MainCanvas.font);
				break;
			case -1:
				state = 0; // play a few seconds until map starts
				break;
			default:
				state = 6;
				break;
		}
		// Matching pendingState to state means no transition is waiting when the first frame
		// paints.
		pendingState = state;
		timer = stateTimers[state];
		Game.toFloats(startPos, GameSession.stages.current().position());

		// Entry 0 is the time allowed and entries 1 and 2 are the player's start position.
		int [] d = Map.startData; // user data
		score = d[0];
		GameSession.addPlayer(d[1], d[2]); // object position in loaded map

		// Only levels get a HUD. Saved counts restart at 0, and each color's counters show only if
		// some of that color remain and some are needed. The clock stays stopped until state 2.
		if(mapMode == -1) {
			GameSession.blackSaved = 0;
			GameSession.whiteSaved = 0;
			boolean hasH = false;
			boolean hasM = false;
			if(GameSession.whiteLeft > 0 && GameSession.whiteNeeded > 0) hasH = true;
			if(GameSession.blackLeft > 0 && GameSession.blackNeeded > 0) hasM = true;
			hudPanel = new GameState(hasH, hasM, GameSession.whiteNeeded, GameSession.blackNeeded, MainCanvas.font);
			hudPanel.setFirstCount(GameSession.whiteLeft, false);
			hudPanel.setSecondCount(GameSession.blackLeft, false);
			hudPanel.setFirstDone(GameSession.whiteSaved, false);
			hudPanel.setSecondDone(GameSession.blackSaved, false);
			hudPanel.running = false;
		}
		// prepare dialog for map with texts
		if (mapMode != -3) {
			// Screens narrower than 176 pixels get the dialog box without icons.
			if (MainCanvas.canvasWidth < 176) {
				dialogIconA = null;
				dialogIconB = null;
			} else {
				dialogIconA = Game.loadImage(468);
				dialogIconB = Game.loadImage(470);
			}
			dialog = new TextLayout(MainCanvas.canvasWidth, MainCanvas.canvasHeight, MainCanvas.font, dialogIconA, dialogIconB);
			if(mapMode == -2) {
				dialog.setHint(startItem);
			}
			// Levels open their first dialog when paint enters state 1. Help maps show the current
			// stage's dialog at once if it has one.
			dialog.paused = true; // inactive during cutscene
			dialog.visible = false;
			int id;
			if(mapMode == -2 && (id = GameSession.stages.current().dialogId) >= 0) {
				dialog.select(id);
				dialog.paused = false;
				dialog.visible = true;
			}
		}
		// update starts working from here on.
		loadMapDone = false;
		return true;
	}

	/**
	 * Any key code reloads the menu map. loadMap's result is ignored and true is always returned.
	 */
	public final boolean onKey(int code) {
		clearState();
		selectMap(-3);
		loadMap();
		return true;
	}

	/**
	 * Releases per-map texts, HUD, dialog and stage list, empties the actor list, and puts the
	 * shared camera at a fixed pose: back 50, tilted 60 degrees about x, then 360 out along the
	 * tilted z axis.
	 */
	private boolean clearState() {
		Map.clear();
		hudPanel = null;
		dialog = null;
		dialogIconA = null;
		menuItems = null;
		hintItem = null;
		GameSession.stages = null;
		startItem = null;

		final Transform pose = new Transform();
		pose.postTranslate(0, 0, -50);
		pose.postRotate(60, 1, 0, 0);
		pose.postTranslate(0, 0, 360);
		MainCanvas.cameraTransform.set(pose);
		// cleanup
		GameSession.actors.removeAllElements();
		GameSession.focus = null;
		GameSession.player = null;
		if(GameSession.stages != null) {
			GameSession.stages.removeAllElements();
			GameSession.stages = null;
		}
		if(GameSession.trail != null) {
			GameSession.trail.removeAllElements();
			GameSession.trail = null;
		}
		return true;
	}

	/* render whole scene */
	public final void paint3D(Graphics3D g, Transform pose) {
		try {
			float [] cp = playerPos;
			Game.copyVec(Map.viewPoint, cp);
			try {
				// The cell grid is split into cellCount × cellCount blocks, each with its own
				// command list. width and height are cells per block, and the loops draw the 3 × 3
				// block window around the block holding the view point. With 49 columns and
				// cellCount 3, width is 16, so ox 20 lies in block 1 and columns of blocks 0 to 2
				// are drawn.
				int width = (Map.cells[0].length - 1) / Map.cellCount;
				int height = (Map.cells.length - 1) / Map.cellCount;
				int ox = (int)((cp[0] + Map.originX) / Map.cellSize);
				int oy = (int)((cp[1] + Map.originY) / Map.cellSize);
				int startX = Math.max(ox / width - 1, 0);
				int startY = Math.max(oy / height - 1, 0);
				int stopX = Math.min(ox / width + 2, Map.cellCount);
				int stopY = Math.min(oy / height + 2, Map.cellCount);
				if(Map.tileCommands != null) {
					FigureModel.layout.setAffineTrans(FigureModel.toAffine(MainCanvas.worldTransform));
					for(int j = startY; j < stopY ; j++) {
						for(int i = startX; i < stopX; i++) {
							g.drawCommandList(TextureLoader.getTexture(), 0, 0, FigureModel.layout, FigureModel.effect, Map.tileCommands[j][i]);
						}
					}
				}
				// Flush the tile lists before the per-cell figures are drawn.
				g.flush();
				float halfCell = Map.cellSize * 0.5F;
				// Per-cell figures are drawn in a window of ±vx columns (10 × the aspect ratio)
				// and from 8 rows behind to 9 rows ahead of the view cell, kept inside the grid.
				int vx = (int)(10.0F * (MainCanvas.screenWidth / MainCanvas.screenHeight));
				startX = Math.max(ox - vx, 0);
				startY = Math.max(oy - 8, 0);
				stopX = Math.min(ox + vx, Map.cells[0].length - 1);
				stopY = Math.min(oy + 10, Map.cells.length - 1);
				for(int j = startY ; j < stopY ; j++) {
					for(int i = startX; i < stopX; i++) {
						Cell cell = Map.cells[j][i];
						// A negative tileId, read as a short, means the cell has no figure.
						if ((short) cell.tileId > -1) {
							Map.tileTransform.setIdentity();
							// Figure placed at the cell center and raised by the cell height.
							// Orientation codes 3, 5 and 6 add a precomputed rotation; other codes
							// leave it unrotated.
							Map.tileTransform.postTranslate(i * Map.cellSize - Map.originX + halfCell, j * Map.cellSize - Map.originY + halfCell, 0 + Map.cells[j][i].height);
							switch((short) Map.cells[j][i].orientation) {
							case 3:
								Map.tileTransform.postMultiply(Map.orientations[1]);
								break;
							case 5:
								Map.tileTransform.postMultiply(Map.orientations[0]);
								break;
							case 6:
								Map.tileTransform.postMultiply(Map.orientations[2]);
								break;
							default:
								break;
							}
							FigureModel model;
							if ((model = FigureRegistry.get((short) Map.cells[j][i].tileId)) != null) {
								model.render(g, Map.tileTransform);
							}
						}
					}
				}
			}
			catch (Exception e){}
			// render actors
			Vector actors = GameSession.actors;
			// Actors are culled to a box around playerPos: ±4200 × aspect ratio in x, 4800 ahead
			// and 3000 behind in y.
			float rangeX = 4200.0F * (MainCanvas.screenWidth / MainCanvas.screenHeight);
			float rangeFront = 4800.0F;
			float rangeBack = 3000.0F;
			for(int i = 0; i < actors.size(); i++) {
				try {
					Drawable actor = (Drawable)actors.elementAt(i);
					boolean draw = true;
					if(actor instanceof MapActor) {
						draw = ((MapActor)actor).visible;
					}
					Game.toFloats(tmpPos, actor.position());
					if(tmpPos[0] < playerPos[0] - rangeX || tmpPos[0] > playerPos[0] + rangeX || tmpPos[1] > playerPos[1] + rangeFront || tmpPos[1] < playerPos[1] - rangeBack) {
						draw = false;
					}
					if (draw) {
						tempTransform.setIdentity();
						tempTransform.postTranslate(tmpPos[0],tmpPos[1],tmpPos[2]);
						// Fixed-point heading turned into whole units plus 180. Sheep and logs
						// subtract the 180 again, so they use the raw heading.
						float p = (actor.getHeading() >> FixedMath.SHIFT) + 180;
						switch(actor.getKind()) {
						case 1:
							{
								tempTransform.postRotate(p, 0, 0, 1);
								Dog dog = (Dog) actor;
								dog.figure.update();
								dog.figure.render(g, tempTransform);
								break;
							}
						case 2:
							tempTransform.postRotate(p - 180, 0, 0, 1);
							models[((Sheep) actor).kind == 1 ? MODEL_SHEEP : MODEL_SHEEP2].render(g, tempTransform);
							break;
						case 4:
							tempTransform.postRotate(p, 0, 0, 1);
							((Creature)actor).paint(g, tempTransform);
							break;
						case 8:
							tempTransform.postRotate(p, 0, 0, 1);
							((Creature)actor).paint(g, tempTransform);
							break;
						case 16:
						case 32:
						case 64:
						case 128:
							// Kinds 16 to 128 are drawn only while alive.
							if (actor.isAlive()) {
								tempTransform.postRotate(p, 0, 0, 1);
								Angel item = (Angel)actor;
								item.sprite.update();
								item.sprite.render(g, tempTransform);
							}
							break;
						case 256:
							tempTransform.postRotate(p - 180, 0, 0, 1);
							models[MODEL_LOG].render(g, tempTransform);
							break;
						case 512:
							tempTransform.postRotate(p, 0, 0, 1);
							// Tractor height pulses between 0.8 and 1.2 times normal as its tick
							// advances.
							tempTransform.postScale(1, 1, Game.sin(((Tractor)actor).tick << 5) * 0.2f + 1);
							models[MODEL_TRACTOR].render(g, tempTransform);
							break;
						case 1024:
							// Raised by the integer part of the fixed-point lift.
							tempTransform.postTranslate(0,0, ((Smasher)actor).lift >> FixedMath.SHIFT);
							FigureRegistry.get(15).render(g, tempTransform);
							break;
						case 2048:
							{
								Cannon cannon = (Cannon) actor;
								tempTransform.postRotate(p, 0, 0, 1);
								models[cannon.recoil ? MODEL_CANNON_RECOIL : MODEL_CANNON].render(g, tempTransform);
								float stretch;
								// Charge above base times chargeRate × 16, shifted down twice, is
								// a whole-number long, so the arrow shows only once stretch
								// reaches 1. It sits 300 back and 300 up and is stretched along x
								// by 1 + stretch / 4.
								if (actor.isAlive() && (stretch = (long)(cannon.charge - Cannon.baseCharge) * (Cannon.chargeRate << 4) >> FixedMath.SHIFT >> FixedMath.SHIFT) > 0.1f) {
									tempTransform.postTranslate(-300, 0, 300);
									tempTransform.postScale(stretch * 0.25f + 1, 1, 1);
									models[MODEL_ARROW].render(g, tempTransform);
								}
								break;
							}
						default:
							break;
						}
					}
				}
				catch (Exception e){}
			}
			// scripted effects
			try {
				// Each live slot (life in slots[i][3][0] > 0) writes four corners into its 12 ints
				// at 2 + 12 × i. The corners sit at angle, +270, +180 and +90 around the slot
				// center, at scale vs, so the quad turns as the angle changes.
				int c = 0;
				int [] vertexBuffer = EffectSpawner.vertexBuffer;
				for(int i = 0; i < 16; i++) {
					if(EffectSpawner.slots[i][3][0] > 0) {
						float vs = EffectSpawner.slots[i][3][2]; // scale
						float vx = EffectSpawner.slots[i][0][0];
						float vy = EffectSpawner.slots[i][0][1];
						short vz = (short)EffectSpawner.slots[i][0][2];
						int angle = (int)EffectSpawner.slots[i][3][1];
						// neat spin effect
						c = 12 * i + 2;
						vertexBuffer[c] = (short)(vx + Game.sin(angle) * vs);
						vertexBuffer[c + 1] = (short)(vy + Game.sin(angle - 90) * vs);
						vertexBuffer[c + 2] = vz;
						c += 3;
						vertexBuffer[c] = (short)(vx + Game.sin(angle + 270) * vs);
						vertexBuffer[c + 1] = (short)(vy + Game.sin(angle + 270 - 90) * vs);
						vertexBuffer[c + 2] = vz;
						c += 3;
						vertexBuffer[c] = (short)(vx + Game.sin(angle + 180) * vs);
						vertexBuffer[c + 1] = (short)(vy + Game.sin(angle + 180 - 90) * vs);
						vertexBuffer[c + 2] = vz;
						c += 3;
						vertexBuffer[c] = (short)(vx + Game.sin(angle + 90) * vs);
						vertexBuffer[c + 1] = (short)(vy + Game.sin(angle + 90 - 90) * vs);
						vertexBuffer[c + 2] = vz;
					}
				}
				// texture coordinates are up to date now
				EffectSpawner.dirty = false;
				FigureModel.layout.setAffineTrans(FigureModel.toAffine(MainCanvas.worldTransform));
				g.drawCommandList(EffectSpawner.texture, 0, 0, FigureModel.layout, FigureModel.effect, EffectSpawner.vertexBuffer);
			}
			catch (Exception e){e.printStackTrace();}
		}
		catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Time shown assumes 66 ms per tick: 1000 ticks is 66 s, written as minutes 01 and seconds 06
	 * into characters 2-3 and 5-6 of timeLabel. Each shown row moves y down one line.
	 */
	public final void paint(Graphics g, int width, int height) {
		if(hudPanel != null) {
			GameState hud = hudPanel;
			if(hud.running) {
				int lineHeight = GameState.digitFont.lineHeight + 2;
				int y = lineHeight;
				int x = width - (width >> 5);
				// elapsed time as minutes and seconds
				long seconds = hud.ticks * 66L / 1000L;
				byte [] time = new byte[2];
				time[0] = (byte)(seconds / 60L);
				time[1] = (byte)(seconds % 60L);
				char [] digits = GameState.toDigits(time[0]);
				hud.timeLabel.setChar(2, GameState.digitFont.charIndex(digits[0]));
				hud.timeLabel.setChar(3, GameState.digitFont.charIndex(digits[1]));
				digits = GameState.toDigits(time[1]);
				hud.timeLabel.setChar(5, GameState.digitFont.charIndex(digits[0]));
				hud.timeLabel.setChar(6, GameState.digitFont.charIndex(digits[1]));
				if(hud.showTime) {
					hud.timeLabel.draw(g, x, y, BitmapFont.ALIGN_RIGHT);
				}
				y += lineHeight;
				if(hud.hasFirst) {
					digits = GameState.toDigits(hud.firstCount);
					hud.firstLabel.setChar(2, GameState.digitFont.charIndex(digits[0]));
					hud.firstLabel.setChar(3, GameState.digitFont.charIndex(digits[1]));
					if(hud.firstVisible) {
						hud.firstLabel.draw(g, x, y, BitmapFont.ALIGN_RIGHT);
					}
					y += lineHeight;
					digits = GameState.toDigits(hud.firstDone);
					hud.firstProgressLabel.setChar(2, GameState.digitFont.charIndex(digits[0]));
					hud.firstProgressLabel.setChar(3, GameState.digitFont.charIndex(digits[1]));
					digits = GameState.toDigits(hud.firstTarget);
					hud.firstProgressLabel.setChar(5, GameState.digitFont.charIndex(digits[0]));
					hud.firstProgressLabel.setChar(6, GameState.digitFont.charIndex(digits[1]));
					if(hud.firstProgressVisible) {
						hud.firstProgressLabel.draw(g, x, y, BitmapFont.ALIGN_RIGHT);
					}
					y += lineHeight;
				}
				if(hud.hasSecond) {
					digits = GameState.toDigits(hud.secondCount);
					hud.secondLabel.setChar(2, GameState.digitFont.charIndex(digits[0]));
					hud.secondLabel.setChar(3, GameState.digitFont.charIndex(digits[1]));
					if(hud.secondVisible) {
						hud.secondLabel.draw(g, x, y, BitmapFont.ALIGN_RIGHT);
					}
					y += lineHeight;
					digits = GameState.toDigits(hud.secondDone);
					hud.secondProgressLabel.setChar(2, GameState.digitFont.charIndex(digits[0]));
					hud.secondProgressLabel.setChar(3, GameState.digitFont.charIndex(digits[1]));
					digits = GameState.toDigits(hud.secondTarget);
					hud.secondProgressLabel.setChar(5, GameState.digitFont.charIndex(digits[0]));
					hud.secondProgressLabel.setChar(6, GameState.digitFont.charIndex(digits[1]));
					if(hud.secondProgressVisible) {
						hud.secondProgressLabel.draw(g, x, y, BitmapFont.ALIGN_RIGHT);
					}
					y += lineHeight;
				}
				// Extra counters take a row only while their count is above zero.
				for(int k = 0; k < 4; k++) {
					if(hud.extraCounts[k] > 0) {
						digits = GameState.toDigits(hud.extraCounts[k]);
						hud.extraLabels[k].setChar(2, GameState.digitFont.charIndex(digits[0]));
						hud.extraLabels[k].setChar(3, GameState.digitFont.charIndex(digits[1]));
						if(hud.extraVisible[k]) {
							hud.extraLabels[k].draw(g, x, y, BitmapFont.ALIGN_RIGHT);
						}
						y += lineHeight;
					}
				}
			}
			if(hud.cornerLabel != null) {
				hud.cornerLabel.draw(g, 2, height - 2, BitmapFont.ALIGN_MIDDLE);
			}
			if(hud.message != null) {
				// Shown while messageTicks × 66 ms is below messageDuration, unless the duration
				// is 1. A duration of -1 keeps it on screen; otherwise it is cleared.
				if(hud.messageDuration != 1L && hud.messageTicks * 66L < hud.messageDuration || hud.messageDuration == -1L) {
					hud.message.draw(g, width >> 1, height >> 1, BitmapFont.ALIGN_CENTER);
				} else {
					hud.message = null;
				}
			}
		}
		// draw dialog on top for now
		if(dialog != null && menu == null) {
			TextLayout box = dialog;
			if(box.visible) {
				// With a hint line the box rises by one font line plus 3, leaving room for the
				// hint at the bottom right.
				int offset = 1;
				if(box.hint != null) {
					offset = box.font.lineHeight + 3;
				}
				box.layout(width, height, false);
				if(box.icon != null) {
					g.drawImage(box.icon, box.left, box.top - offset, 20);
					if(box.background != null && box.ready) {
						g.drawImage(box.background, box.left + 23, box.top - offset + 29, 20);
					}
				}
				if(box.displayText != null && box.enabled) {
					// Draws only the visible window of lines, from lineStarts[cursorPos] to
					// lineStarts[cursorPos + lineStep].
					box.displayText.slice(box.lineStarts[box.cursorPos], box.lineStarts[box.cursorPos + box.lineStep]).draw(g, box.textX, box.top - offset, BitmapFont.ALIGN_LEFT);
				}
				if(box.hint != null) {
					box.hint.draw(g, width - 2, height - 2, BitmapFont.ALIGN_BOTTOM_RIGHT);
				}
				Menu.drawFrame(g, box.left, box.top - offset - 2, box.innerWidth - 1, box.boxHeight + 2);
				// more text marker or end marker
				if(box.hidden || box.isDone()) {
					int cx = width / 2;
					int cy = box.top - offset + box.boxHeight;
					int color = 0xFFFFFF;
					// selection cycles 0 to 4 in update, so the marker is gray on 2 of every 5
					// frames (values 3 and 4).
					if(box.selection > 2) {
						color = 0x888888;
					}
					g.setColor(0);
					// A hidden page draws a down triangle for more text, and a finished dialog
					// draws a cross. Both are drawn black and then a smaller copy in color on top.
					if(box.hidden) {
						g.fillTriangle(cx - 6, cy, cx + 6, cy, cx - 1, cy + 7);
						g.setColor(color);
						g.fillTriangle(cx - 4, cy + 1, cx + 4, cy + 1, cx, cy + 5);
					} else if(box.isDone()) {
						for(int k = -2; k <= 1; k++) {
							g.drawLine(cx - 3 + k, cy, cx + 3 + k, cy + 6);
							g.drawLine(cx + 3 + k, cy, cx - 3 + k, cy + 6);
						}
						g.setColor(color);
						for(int k = -1; k <= 0; k++) {
							g.drawLine(cx - 2 + k, cy + 1, cx + 2 + k, cy + 5);
							g.drawLine(cx + 2 + k, cy + 1, cx - 2 + k, cy + 5);
						}
					}
				}
			}
		}
		// draw menu
		if(menu != null) {
			menu.paint(g, width, height);
		}
		// A screen switch hands over pendingScreen and skips any pending state change.
		if(switchScreen) {
			Scene.next = pendingScreen;
			return;
		}
		// State changes take effect here, after the frame is drawn. Leaving play by time-out
		// decides the result: 3 if both saved targets are met, else 1.
		if(pendingState != state) {
			// leaving state
			switchScreen = false;
			switch(state) {
			case 2:
				if(pendingState == 3 && timer <= 0) {
					if(GameSession.whiteSaved >= GameSession.whiteNeeded && GameSession.blackSaved >= GameSession.blackNeeded) {
						ending = 3;
					} else {
						ending = 1;
					}
				}
				break;
			default:
				break;
			}
			// entering state
			if(pendingState == -1) {
				state++;
			} else {
				state = pendingState;
			}
			pendingState = state;
			// update HUD
			switch(state) {
			// Entering a stage-walk state opens the current stage's dialog, or hides the box when
			// the stage has none, and stops the HUD clock.
			case 1:
			case 5:
				if (dialog != null) {
					int id;
					if ((id = GameSession.stages.current().dialogId) != -1) {
						dialog.select(id);
						dialog.paused = false;
						dialog.visible = true;
					} else {
						dialog.paused = true;
						dialog.visible = false;
					}
				}
				if(hudPanel != null) hudPanel.running = false;
				break;
			case 2:
				if(hudPanel != null) hudPanel.running = true;
				Game.setMusic(-1);
				break;
			// Result screen: stops and deactivates the player, shows the hint message and sets the
			// result text for ending.
			case 3:
				Game.setMusic(0);
				if(hudPanel != null) {
					hudPanel.running = false;
					hudPanel.setMessage(hintItem);
				}
				if (dialog != null) dialog.visible = false;
				GameSession.player.stop();
				GameSession.player.reset();
				GameSession.player.setActive(false);
				if(ending < menuItems.length && ending >= 0) {
					hudPanel.setScreen(menuItems[ending]);
				}
				// unlock the next map
				if(ending == 3 || ending == 4) {
					if(Game.unlockedLevel <= mapIndex) {
						Game.unlockedLevel = mapIndex + 1;
					}
				}
				MainCanvas.buildLevelMenu();
				// Time used is (score - timer) ticks at 66 ms: score 3000 and timer 1200 give 1800
				// ticks, or 118800. A new best adds text 5 on a new line under the result.
				if(ending == 4) {
					int n = mapIndex;
					int t = (int)((score - timer) * 66.0F);
					boolean signal = false;
					if(t < Game.bestTimes[n]) {
						Game.bestTimes[n] = t;
						signal = true;
					}
					Game.saveProgress();
					if(signal) {
						menuItems[5] = Layout.concat(new Layout("\n", MainCanvas.font), menuItems[5]);
						hudPanel.setScreen(Layout.concat(menuItems[ending], menuItems[5]));
					}
				}
				break;
			default:
				break;
			}
			// Play starts with the full time allowed and the camera following the player.
			// Returning early keeps stateTimers from overwriting timer.
			if(state == 2) {
				timer = score;
				GameSession.focus = GameSession.player;
				return;
			}
			timer = stateTimers[state];
			if(GameSession.focus != null) {
				GameSession.focus.reset();
			}
			GameSession.focus = null;
		}
	}

	/**
	 * true gives a smaller wobble (200) than false (400).
	 */
	public static void setShakeAmount(boolean a) {
		shakeAmount = a ? 200 : 400;
	}

	/**
	 * Camera goes to playerPos, wobbling in z while shakeAmount is positive. It turns by heading +
	 * 180 about z, tilts 20 degrees about x, and backs off cameraHeight along the tilted z. Its
	 * inverse goes to Map.cameraMatrix.
	 */
	public final void updateCamera() {
		float [] position = playerPos;
		// move the camera with small amplitude wobble
		cameraTransform = MainCanvas.cameraTransform;
		cameraTransform.setIdentity();
		cameraTransform.postTranslate(position[0], position[1], position[2] + (shakeAmount > 0 ? Game.sin((int)(frameCount * 113.0F)) * shakeAmount : 0));
		cameraTransform.postRotate(heading + 180, 0, 0, 1);
		cameraTransform.postRotate(20, 1, 0, 0);
		cameraTransform.postTranslate(0, 0, cameraHeight);
		tempTransform.set(cameraTransform);
		tempTransform.invert();
		tempTransform.get(Map.cameraMatrix);
	}

	public final void update() {
		// Waits for a finished loadMap and stops while the pause menu is open.
		if(!loadMapDone && menu == null) {
			GameSession.advance();
			// advance particles
			for(int i = 0 ; i < 16; i++) {
				if(EffectSpawner.slots[i][3][0] > 0) {
					Game.addVec(EffectSpawner.slots[i][0], EffectSpawner.slots[i][1]);
					int id = (int)EffectSpawner.slots[i][1][3]; // animation / atlas frame
					float [] k = EffectSpawner.slots[i][1];
					final float [] dv = EffectSpawner.slots[i][2];
					k[0] += dv[0];
					k[1] += dv[1];
					k[2] += dv[2];
					k[3] += dv[3];
					if(id != (int)EffectSpawner.slots[i][1][3]) EffectSpawner.dirty = true;
					// advance spin
					Game.addVec(EffectSpawner.slots[i][3], EffectSpawner.slots[i][4]);
					if(EffectSpawner.slots[i][3][0] <= 0) {
						// A slot that just expired has its 12 position ints at 2 + 12 * i
						// overwritten with ZEROS.
						System.arraycopy(EffectSpawner.ZEROS, 0, EffectSpawner.vertexBuffer, 2 + 12 * i, 12);
					} else if(EffectSpawner.dirty) {
						System.arraycopy(EffectSpawner.SPRITE_UV[(int) EffectSpawner.slots[i][4][3]][(int) EffectSpawner.slots[i][1][3]], 0, EffectSpawner.vertexBuffer, 194 + (i << 3), 8);
					}
				} else {
					// The scan runs upward, so nextSlot ends on the highest free slot.
					EffectSpawner.nextSlot = i;
				}
			}
			frameCount++;
			// manage shaking
			if(shakeAmount > 0) shakeAmount -= 20;
			float current = heading;
			float target;
			// Target 180 in states 1, 2, 4 and 5. In 0, 3 and 6 the target stays ahead of the
			// current heading, so the view keeps turning.
			if(state != 3 && state != 0 && state != 6) {
				target = 180;
			} else {
				target = current + (state == 6 ? 10 : 100); // spin world when not playing
			}
			float turn;
			// check for spin
			if((turn = target - heading) > 180) {
				turn = -(360 - turn);
			} else if(turn < -180) {
				turn = 360 + turn;
			}
			// turn is first wrapped into -180..180. Each frame moves 20% of it, at most 3 degrees:
			// turn 10 moves 2 degrees, and turn 100 moves 3.
			heading += Math.abs(turn * 0.2F) > 3 ? turn < 0 ? -3 : 3 : turn * 0.2F;
			heading %= 360;
			if(heading < 0) {
				heading = 360 + heading; // wrap back to +
			}
			// update camera height
			if(Math.abs(cameraHeight - speedLimits[state + 1]) > 0.1f) {
				// Eases 1/16 of the way per frame: going from 3000 toward 3750, the first step
				// gives 3046.875.
				cameraHeight = (cameraHeight * 15 + speedLimits[state + 1]) * 0.0625f;
			}
			// update tilt
			tilt = Math.abs(tilt) > 0.1f ? tilt * 15 * 0.0625f : tilt;

			switch(state) {
			case 1:
			case 5:
				if(hudPanel != null) hudPanel.tick(score);
				break;
			case 2:
				if(hudPanel != null) hudPanel.tick(timer);
				break;
			case 3:
				switch(ending) {
				case 0:
				case 2:
					if(hudPanel != null) hudPanel.tick(-2L);
					break;
				default:
					break;
				}
				break;
			default:
				if(hudPanel != null) hudPanel.tick(0L);
				break;
			}
			if(dialog != null) {
				// animate dialog
				final TextLayout box = dialog;
				// selection cycles 0 to 4 and drives the marker color in paint.
				box.selection++;
				if(box.selection > 4) {
					box.selection = 0;
				}
				// While text is still flowing, the background blinks: ready flips after a random 1
				// to 6 frames.
				if(box.background != null) {
					if(!box.hidden && !box.isDone()) {
						box.tick--;
						if(box.tick < 0) {
							box.tick = Game.randomInt(6) + 1;
							box.ready = !box.ready;
						}
					} else {
						box.ready = false;
					}
				}
				// One character is revealed per frame. A line mark grows the visible window, and
				// when frame reaches lineCount the page is hidden until a key press. If lineStep
				// passes lineCount, the window scrolls one line while lines remain.
				if(!box.paused && !box.hidden) {
					box.timestamp += 1L;
					if(box.text != null && box.displayText != null && box.charIndex < box.text.length()) {
						// a line break advances the visible lines
						if(box.text.charAt(box.charIndex) == -1) {
							box.lineStep++;
							box.frame++;
							if(box.frame >= box.lineCount) {
								box.hidden = true;
							}
							if(box.lineStep > box.lineCount && !box.hidden) {
								if(box.cursorPos + box.lineStep < box.lineTotal) {
									box.cursorPos++;
								}
								box.lineStep--; // hold position
							}
						}
						if(!box.hidden) {
							box.displayText.setChar(box.charIndex, box.text.charAt(box.charIndex));
							box.charIndex++;
						}
					}
				}
			}
			// check HUD timer and transitions per state
			if(stateTimers[state] >= 0) {
				if(timer > 0) {
					timer--;
				}
				if(timer <= 0) {
					timer = 0;
					if(state == 2) {
						setNextState(3);
					} else {
						setNextState(-1);
					}
				}
			}
			// Runs on frames where frameCount & 3 is 3. Fewer remaining than needed gives ending
			// 2. All needed colors fully saved gives 4. Otherwise it gives 3 once both targets are
			// met and time is up or saved equals total or remaining. Example: white needed 5,
			// total 8, remaining 6, saved 6, no black needed gives 3.
			if(state == 2 && (frameCount & 3) == 3) { /* check states every 4th frame */
				if(GameSession.blackLeft >= GameSession.blackNeeded && GameSession.whiteLeft >= GameSession.whiteNeeded) {
					if(GameSession.whiteSaved != GameSession.whiteTotal && GameSession.whiteNeeded != 0
							|| GameSession.blackSaved != GameSession.blackTotal && GameSession.blackNeeded != 0) {
						if((GameSession.whiteSaved >= GameSession.whiteNeeded || GameSession.whiteNeeded == 0)
								&& (GameSession.blackSaved >= GameSession.blackNeeded || GameSession.blackNeeded == 0)
								&& (timer <= 0
										|| (GameSession.blackSaved == GameSession.blackTotal || GameSession.blackNeeded == 0) && (GameSession.whiteSaved == GameSession.whiteTotal || GameSession.whiteNeeded == 0)
										|| (GameSession.blackSaved == GameSession.blackLeft || GameSession.blackNeeded == 0) && (GameSession.whiteSaved == GameSession.whiteLeft || GameSession.whiteNeeded == 0))) {
							ending = 3;
							setNextState(3);
						}
					} else {
						ending = 4;
						setNextState(3);
					}
				} else {
					ending = 2;
					setNextState(3);
				}
			}

			// move to player
			float [] finalPos = new float[4];
			if(state != 1 && state != 5 && state != 6) {
				Dog dog = GameSession.player;
				int [] p = dog.position();
				int h = dog.heading;
				int s = 0;
				if(dog.barking) {
					s = FixedMath.UNIT;
				} else {
					int n;
					// Bits 9 to 12 of keys pick one of 16 table entries, e.g. keys 0x0600 gives
					// index 3. A non-zero entry overrides the heading used for the offset.
					if((n = Dog.turnTable[(dog.keys & 0x1E00) >> 9]) != 0) { // check turn
						h = n;
						s = FixedMath.UNIT;
					}
					p[2] -= Cannon.heightOffset;
				}
				p[0] -= (int)((long)Game.cosFixed(-h) * s >> FixedMath.SHIFT);
				p[1] -= (int)((long)Game.sinFixed(-h) * s >> FixedMath.SHIFT);
				Game.toFloats(finalPos, p);
			} else {
				// go to stage
				Game.toFloats(finalPos, GameSession.stages.current().position());
			}
			Game.delta[0] = playerPos[0] - finalPos[0];
			Game.delta[1] = playerPos[1] - finalPos[1];
			Game.delta[2] = playerPos[2] - finalPos[2];
			if((float)Math.sqrt(Game.delta[0] * Game.delta[0] + Game.delta[1] * Game.delta[1] + Game.delta[2] * Game.delta[2]) > 0.1f) {
				// interp
				Game.scale(playerPos, 31);
				Game.addVec(playerPos, finalPos);
				Game.scale(playerPos, 0.03125f);
			}

			// x is held to ±6000 × (0.5 + 0.5 / aspect), 4500 at aspect 2, and y to -6900..6000.
			float f1 = 6000 * (0.5f + 1.0f / (MainCanvas.screenWidth / MainCanvas.screenHeight) * 0.5f); // max area limit
			float f2 = 6000;
			float f3 = 6900;

			playerPos[0] = Math.min(Math.max(-f1, playerPos[0]), f1);
			playerPos[1] = Math.min(Math.max(-f3, playerPos[1]), f2);
			// In stage-walk states, reaching within arriveDistance of a stage with no dialog moves
			// on by itself. Stages with dialog wait for a key.
			if(state == 1 || state == 5 || state == 6) {
				Actor pos1 = new Actor();
				Actor pos2 = new Actor();
				pos1.setPosition(GameSession.stages.current());
				pos2.setXY((int)(playerPos[0] * FixedMath.UNIT), (int)(playerPos[1] * FixedMath.UNIT));
				pos1.sub(pos2);
				float length = pos1.length();
				if(length < Config.arriveDistance && GameSession.stages.current().dialogId == -1) {
					tryAdvance();
				}
			}

			// A single value out of randomInt(300) plays sound 1 or 4 at random.
			if(Game.randomInt(300) == 22) {
				int [] data = {1, 4};
				int n = Game.randomInt(data.length);
				Game.playSound(data[n], 100);
			}
			updateCamera();
		}
	}

	/**
	 * Moves to the next stage and opens its dialog if it has one. At the last stage, state 1
	 * starts play and state 6 calls next again; any other state fades out and switches screens.
	 */
	private void tryAdvance() { // try advancing dialog
		StageList z = GameSession.stages;
		boolean last = (z.index >= z.size() - 1);
		if(!last) {
			GameSession.stages.next();
			int id;
			if((id = GameSession.stages.current().dialogId) != -1 && dialog != null) {
				dialog.select(id);
				dialog.paused = false;
				dialog.visible = true;
			}
			return;
		}
		if(state == 1) {
			setNextState(2);
			dialog.paused = true;
			dialog.visible = false;
			MainCanvas.font.close();
			return;
		}
		if(state == 6) {
			GameSession.stages.next();
			return;
		}
		MainCanvas.startFade();
		switchScreen = true;
	}

	/**
	 * Only the first request is kept until paint applies it, so later calls in the same frame are
	 * ignored.
	 */
	public static void setNextState(int nextState) {
		if(pendingState == state) {
			pendingState = nextState;
		}
	}

	/**
	 * The pause menu takes every key. On the menu map (state 6) this handler ignores keys. Keys 0
	 * to 4 go to the session as 1, 0, 2, 3, 4, except that keys 1 and 4 turn or skip dialog pages
	 * in states 1 and 5.
	 */
	public final void onKeyPressed(int i) {
		// menu takes all keys
		if(menu != null) {
			menu.onKeyPressed(i);
			if(i == 6) {
				lastPauseTime = System.currentTimeMillis();
				return;
			}
		} else if(state != 6) {
			switch (i) {
			case 0:
				GameSession.sendKey(1, true);
				return;
			case 1:
				if(state != 1 && state != 5) {
					GameSession.sendKey(0, true);
					return;
				}
				if(dialog != null) {
					TextLayout box = dialog;
					// show the next page
					if(box.hidden) {
						box.hidden = false;
						box.frame = 0;
						box.cursorPos++;
						box.lineStep--;
						box.displayText.setChar(box.charIndex, box.text.charAt(box.charIndex));
						box.charIndex++;
					}
					if(dialog.isDone()) {
						tryAdvance();
						return;
					}
				}
				break;
			case 2:
				GameSession.sendKey(2, true);
				return;
			case 3:
				GameSession.sendKey(3, true);
				return;
			case 4:
				if(state != 1 && state != 5) {
					GameSession.sendKey(4, true);
					return;
				}
				tryAdvance();
				return;
			case 5:
				switch(state) {
				// Skips the intro or dialog and starts play.
				case 0:
				case 1:
					if(dialog != null) {
						dialog.paused = true;
						dialog.visible = false;
					}
					MainCanvas.font.close();
					// end intro
					setNextState(2);
					break;
				case 3:
					// Any map but the last goes straight on. On the last map a result other than 3
					// or 4 leaves the screen. A 3 or 4 first shows text 6 and sets ending 6, so
					// the next press goes to the records screen.
					if(mapIndex < MainCanvas.mapCount - 1) {
						MainCanvas.startFade();
						switchScreen = true;
						return;
					}
					if(ending != 3 && ending != 4) {
						if(ending == 6) {
							pendingScreen = MainCanvas.records;
							MainCanvas.startFade();
							switchScreen = true;
							return;
						}
						pendingScreen = MainCanvas.levelMenu;
						MainCanvas.startFade();
						switchScreen = true;
						return;
					}
					// The final text replaces the result, and ending 6 sends the next press to the
					// records screen.
					ending = 6;
					hudPanel.setScreen(menuItems[6]);
					return;
				default:
					break;
				}
				break;
			case 6:
				// show ingame menu
				if(state != 5) {
					BitmapFont font = MainCanvas.font;
					(menu = new Menu(new Item[]{
							new MenuItem(new Layout(26, font), 37),
							new MenuItem(new Layout(25, font), 38),
							Game.soundState == 0 ? new MenuItem(new Layout(23, font), 39) : new MenuItem(new Layout(24, font), 40)
						}, ItemMenu.DEFAULT_LINKS)).backItem = new MenuItem(new Layout(27, font));
					menu.onStart();
					MainCanvas.font.close();
					if(hudPanel != null) hudPanel.running = false;
					if(dialog != null) dialog.paused = true;
					GameSession.player.stop();
					GameSession.player.reset();
					if(state == 2) {
						Game.setMusic(0);
					}
					lastPauseTime = System.currentTimeMillis();
					return;
				}
				MainCanvas.startFade();
				switchScreen = true;
				return;
			default:
				break;
			}
		}
	}

	public final void onKeyReleased(int i) {
		// Release mirrors press for keys 0 to 4, with 0 and 1 swapped the same way.
		if(menu == null && state != 6) {
			switch (i) {
			case 0:
				GameSession.sendKey(1, false);
				break;
			case 1:
				GameSession.sendKey(0, false);
				break;
			case 2:
				GameSession.sendKey(2, false);
				break;
			case 3:
				GameSession.sendKey(3, false);
				break;
			case 4:
				GameSession.sendKey(4, false);
				break;
			default:
				break;
			}
		}
		// holding the pause key for five seconds fills the counters
		if(menu != null && i == 6 && System.currentTimeMillis() - lastPauseTime > 5000L) {
			GameSession.whiteSaved = GameSession.whiteLeft;
			GameSession.blackSaved = GameSession.blackLeft;
			// Passing false keeps the music as it was.
			closeMenu(false);
		}
	}

	/**
	 * A negative value is taken as a mode; zero or more is a level index. selectMap(4) sets
	 * mapIndex 4 and mode -1.
	 */
	public static void selectMap(int mode) {
		if(mode < 0) {
			mapMode = mode;
			return;
		}
		mapIndex = mode;
		mapMode = -1;
	}

	/**
	 * Needs an open menu. The HUD clock resumes only during play, and music restarts only when
	 * stop is true and play is running.
	 */
	public static void closeMenu(final boolean stop) {
		menu.onKey(-1);
		menu = null;
		if(hudPanel != null && state == 2) {
			hudPanel.running = true;
		}
		if(dialog != null) {
			dialog.paused = false;
		}
		if(stop && state == 2) {
			Game.setMusic(-1);
		}
	}
}
