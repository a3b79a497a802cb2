/*
 * A full-screen game canvas that builds the menu tree, loads sounds and sets up the M3G camera and
 * background in initialize. It then drives the game from gameLoop: elapsed time builds up, fixed
 * 66 ms update steps are taken from it, and each step updates the overlay and the current scene,
 * runs down any fade and ramps the music volume. After the steps, gameLoop switches to Scene.next
 * when one is set, then paints. paint clears with the M3G background, draws the 3D parts, the 2D
 * scene, a fade and the pause banner. The static rendering flag, toggled through Spinner, gates
 * both painting and key handling.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.micazookmobile.MainMIDlet;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Transform;
import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MainCanvas extends GameCanvas {

	public static MainMIDlet midlet;

	/**
	 * Rebuilt on each paint as the inverse of the camera transform rotated 180 degrees about x and
	 * scaled by 3.
	 */
	public static Transform worldTransform = new Transform();
	/**
	 * Created in initialize(true), and paint binds it, so initialize must run before the first
	 * paint.
	 */
	private static Graphics3D graphics3D = null;

	/**
	 * These are refreshed from getWidth and getHeight on every gameLoop pass, so 100 only holds
	 * until the first pass.
	 */
	static float screenWidth = 100;
	static float screenHeight = 100;
	
	public static MapScene overlay;
	private static Image loadingIcon;


	/**
	 * Milliseconds of elapsed time not yet used up by 66 ms update steps; it can go negative and
	 * carries over between frames.
	 */
	private float timeBudget = 0;


	
	private static Camera camera = new Camera();
	static Transform cameraTransform = new Transform();


	private static Background background = new Background();

	/**
	 * Used to measure the gap between gameLoop passes; it is reset after a scene switch so that
	 * loading time does not count as a gap.
	 */
	private static long lastFrameTime = System.currentTimeMillis();

	/**
	 * While false, gameLoop neither paints nor flushes, and key events are dropped; Spinner clears
	 * it while loading and stopSpinner sets it again.
	 */
	private static boolean rendering = false;
	/**
	 * Set by pause and cleared by the next key press, which goes no further than unpausing.
	 */
	private static boolean paused = false;

	private static Image tileImage;
	/**
	 * Moved one step toward zero on each update step; paint divides it by 3 to pick the fade
	 * stage.
	 */
	private static int fadeFrames;
	private static boolean fadeDone;
	private static Layout pausedText;
	private static Layout helpText;
	private static Layout levelText;
	private static Layout itemHint;
	




	/**
	 * Numbers of the map files, checked in this order when counting the maps.
	 */
	
	public static final byte[] mapIds = new byte[] { 7*1+1, 0 , 7*1    , 7*2   , 7*2+1, 7*1+4, 7*1+5, 7*1+6, 7*1+2, 7*0+3, 7*1+3, 7*0+2, 7*0+4, 7*0+1, 7*0+5, 7*0+6 };
	/**
	 * Raw key codes that toGameKey turns into game keys 5 and 6; the constructor replaces these
	 * defaults based on the device.
	 */
	private int softKeyLeft = -6;
	private int softKeyRight = -7;



	public MainCanvas(MainMIDlet midlet) {
		super(false);
		setFullScreenMode(true);
		MainCanvas.midlet = midlet;

		// pick the soft key codes from the key code the device reports for FIRE
		switch (Math.abs(getKeyCode(FIRE))) {
		case 20:
			softKeyLeft = -21;
			softKeyRight = -22;
			break;
		case 53:
			softKeyLeft = -6;
			softKeyRight = -7;
			break;
		case 5:
			if (isKeyNamed(-202) && isKeyNamed(-203)) {
				// the device names the keys -202 and -203, so use them as soft keys
				softKeyLeft = -202;
				softKeyRight = -203;
			} else {
				// treat it as default
				softKeyLeft = -6;
				softKeyRight = -7;
			}
			break;
		case 26:
			softKeyLeft = -1;
			softKeyRight = -4;
			break;
		case 14:
			softKeyLeft = -20;
			softKeyRight = -21;
			break;
		// Any FIRE code not listed above falls back to the same pair as case 53.
		default:
			softKeyLeft = -6;
			softKeyRight = -7;
			break;

		}
	}

	/**
	 * Returns true only when getKeyName gives a non-null name; a code the device rejects with an
	 * exception counts as unnamed.
	 */
	private boolean isKeyNamed(int keyNum) {
		try {
			String keyName = getKeyName(keyNum);
			return keyName != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * On the first call, counts the maps and loads the font, the menus, the
	 * scenes and the sounds.
	 */
	public final void initialize(boolean firstTime) {
		// Everything below runs once; a call with false does nothing.
		if (firstTime) {

			{
				// count the number of map files in the JAR resources
				boolean ended = false;
				// i counts maps in mapIds order up to the first missing resource, so a missing
				// file hides every later map; for example, id 3 is looked up as "/map03.map" and
				// id 12 as "/map12.map".
				short i = 0;
				while (! ended) {
					if (i < mapIds.length) {
						String mapName = "/map";
						byte mapNum = mapIds[i];
						if (mapNum < 10) { mapName = mapName + "0"; }
						mapName = mapName + mapNum + ".map";
						InputStream s = getClass().getResourceAsStream(mapName);
						if (s != null) {
							i++;
							try {
								s.close();
							} catch (Exception e) {
							}
						} else {
							ended = true;
						}
					} else {
						ended = true;
					}
				}
				mapCount = i;
			}

			Game.setMusic(false);

			// set up the screen

			Transform trans = new Transform();
			// Each post call multiplies on the right, so points are first moved 360 along z, then
			// tilted 60 degrees about x, then moved -50 along z.
			trans.postTranslate(0, 0, -50);
			trans.postRotate(60, 1, 0, 0);
			trans.postTranslate(0, 0, 360);
			cameraTransform.set(trans);

			// An image id of -1 means a plain white clear with no background image.
			setBackground(0xffffff, -1);

			canvasWidth = getWidth();
			canvasHeight = getHeight();
			updatePerspective();
			graphics3D = new Graphics3D();
			

			/*
			 * Load menus etc.
			 */
			new Spinner();

			font = new BitmapFont("/text.ftxt");
			pausedText = new Layout(3, font);
			helpText = new Layout(18, font);
			levelText = new Layout(36, font);
			itemHint = new Layout(37, font);
			logoImage = Game.loadImage(469);
			levelSelect = new MapScene();
			overlay = null;
			
			records = new RecordsScene(canvasWidth, canvasHeight, font);

			// At this point rootMenu is still null, so buildMapMenu skips relinking, and the root
			// menu picks up mapMenu directly when it is built below.
			buildMapMenu(Game.unlockedLevel);

			Item[] selectItems = new Item[] { new MenuItem(new Layout(1, font), 26), new MenuItem(new Layout(2, font)), };
			exitMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);

			// - Settings -

			selectItems = new Item[] { new TextPage(new Layout(1, font), 16, getWidth()), };
			aboutPage = new Menu(selectItems, ItemMenu.LINKS);
			aboutLayer = new MapScene();

			selectItems = new Item[] { new TextPage(new Layout(1, font), 15, getWidth()), };
			rulesPage = new Menu(selectItems, ItemMenu.LINKS);

			selectItems = new Item[] { new MenuItem(new Layout(12, font), rulesPage, 34), new MenuItem(new Layout(13, font), aboutLayer, 35), new MenuItem(new Layout(14, font), aboutPage, 36), new MenuItem(new Layout(0, font)), };
			settingsMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);

			// - Options -

			selectItems = new Item[] { new MenuItem(new Layout(1, font), 24), new MenuItem(new Layout(2, font)), };
			hintsMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);

			selectItems = new Item[] { new MenuItem(new Layout(1, font), 22), new MenuItem(new Layout(2, font), 23), };
			vibrationMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);

			selectItems = new Item[] { new MenuItem(new Layout(1, font), 25), new MenuItem(new Layout(2, font), 21), };
			soundMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);

			selectItems = new Item[] { new MenuItem(new Layout(9, font), soundMenu), new MenuItem(new Layout(10, font), vibrationMenu), new MenuItem(new Layout(11, font), hintsMenu), new MenuItem(new Layout(0, font)), };
			optionsMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);

			// - Root menu -
			selectItems = new Item[] { new MenuItem(new Layout(4, font), mapMenu, 28), new MenuItem(new Layout(5, font), optionsMenu, 29), new MenuItem(new Layout(6, font), settingsMenu,
					30), new MenuItem(new Layout(7, font), records, 31), new MenuItem(new Layout(8, font), exitMenu), };
			rootMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);
			rootMenu.loop = false;

			// Has to follow the root menu's creation, because the level menu's last entry links
			// back to rootMenu.
			buildLevelMenu();
			selectItems = new Item[] { new MenuItem(new Layout(1, font), rootMenu, 25), new MenuItem(new Layout(2, font), rootMenu, 21), };
			startMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);
			startMenu.hint = helpText;

			// The start menu is wrapped in an image scene, and nextTransition leads into it;
			// setting Scene.next below makes the first gameLoop pass switch to nextTransition.
			startTransition = new ImageScene(456, new MenuScene(startMenu), true);
			nextTransition = new ImageScene(21, startTransition, false);

			// Back links: records returns to the root menu, and both map scenes open their
			// follow-up menus.
			records.menu = rootMenu;
			levelSelect.pendingScreen = levelMenu;
			aboutLayer.pendingScreen = settingsMenu;

			// Join the menu structure (records, etc) into one scene tree
			rootMenu.linkChildren(null);

			new Scene();
			Scene.next = nextTransition;

			/*
			 * Load sounds etc.
			 */
			Game.preloadSound("/menu.mid", 1);

			Game.preloadSound("/birds.amr", 1);
			Game.preloadSound("/brook.amr", 1);
			Game.preloadSound("/canoninsert.amr", 1);
			Game.preloadSound("/hen.amr", 1);
			Game.preloadSound("/sheeepsingle.amr", 1);

			Game.preloadSound("/sheepmultiple.amr", 1);
			Game.preloadSound("/smash.amr", 1);
			Game.preloadSound("/traktor.amr", 1);
			Game.preloadSound("/trampoline.amr", 1);
			Game.preloadSound("/watercross.amr", 1);

			Game.preloadSound("/watersplash.amr", 1);
			Game.preloadSound("/smasher.amr", 1);
			Game.preloadSound("/wolf.amr", 1);
			Game.preloadSound("/mlask.amr", 1);

			if (Game.isFirstRun()) {
				Game.menuState = 1;
				Game.pendingState = 0;
				Game.setMusic(0);
			} else {
				Game.setSaveState(Game.currentSaveState());
			}

			Game.setSaveState(Game.currentSaveState());

			// A fade count of zero with fadeDone set means no fade is in progress.
			fadeFrames = 0;
			fadeDone = true;
			// tileImage supplies the fade tiles in paint, and loadingIcon is drawn by drawLoading.
			try {
				tileImage = Game.loadImage(112);
				loadingIcon = Game.loadImage(111);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void sizeChanged(int w, int h) {
		// Uses the same 80 degree field of view and 20 to 6300 clip range as updatePerspective.
		camera.setPerspective(80, (float) w / h, 20, 6300);
		canvasWidth = w;
		canvasHeight = h;
		updatePerspective();
	}

	static private void updatePerspective() {
		camera.setPerspective(80, (float) canvasWidth / canvasHeight, 20, 6300);
	}

	/**
	 * An imageId of -1 means no image; any other id is loaded through Game.loadImage.
	 */
	public static void setBackground(int color, int imageId) {
		if (imageId != -1) {
			applyBackground(color, Game.loadImage(imageId));
		} else {
			applyBackground(color, null);
		}
	}

	/**
	 * Without an image, only the color is cleared; with an image, the image is set and depth
	 * clearing is turned off.
	 */
	private static void applyBackground(int color, Image image) {
		if (image == null) {
			background.setImage(null);
			background.setColorClearEnable(true);
			background.setColor(color);
		} else {
			try {
				background.setColorClearEnable(true);
				Image2D background2D = new Image2D(Image2D.RGB, image);
				background.setImage(background2D);
				updatePerspective();
				background.setDepthClearEnable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Builds the map menu with one entry per map; entries up to numDone get
	 * locked set to false, the rest true.
	 */
	public static void buildMapMenu(int numDone) {
		if (mapMenu != null) {
			mapMenu = null;
		}

		// One extra slot holds the closing entry after the numbered maps.
		Item[] selectItems = new Item[mapCount + 1];

		for (int i = 0; i < mapCount; i++) {
			// Labels are 1-based, so map 0 is shown as " 1".
			String levelName = " " + (i + 1);
			Layout levelLayout = Layout.concat(new Layout(17, font), new Layout(levelName, font));
			selectItems[i] = new MenuItem(levelLayout, levelSelect, 41);
			// For example, numDone 2 with 5 maps gives entries 0-2 locked false and entries 3-4
			// true.
			if (i <= numDone) {
				selectItems[i].locked = false;
			} else {
				selectItems[i].locked = true;
			}
		}
		selectItems[mapCount] = new MenuItem(new Layout(0, font));

		mapMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);
		// Before rootMenu exists this step is skipped; on a rebuild the root menu's first entry is
		// pointed at the new map menu and the links are redone.
		if (rootMenu != null) {
			rootMenu.items[0].link = mapMenu;
			rootMenu.linkChildren(null);
		}
		mapMenu.loop = true;
		mapMenu.hint = itemHint;
	}

	public static void buildLevelMenu() {

		levelMenu = null;

		Item[] selectItems = null;
		// The extra first entry appears only when the current map is below the unlocked level and
		// is not the last map; for example, with mapCount 5 and mapIndex 4, the check 4 < 4 fails
		// and the menu has two entries.
		if (MapScene.mapIndex < Game.unlockedLevel && MapScene.mapIndex < mapCount-1) {
			selectItems = new Item[] { new MenuItem(new Layout(20, font), levelSelect, 42), new MenuItem(new Layout(21, font), levelSelect, 43), new MenuItem(new Layout(19, font), rootMenu), };
		} else {
			selectItems = new Item[] { new MenuItem(new Layout(21, font), levelSelect, 43), new MenuItem(new Layout(19, font), rootMenu), };
		}
		levelMenu = new Menu(selectItems, ItemMenu.DEFAULT_LINKS);

		levelText = null;
		// The level number is shown 1-based, the same as in the map menu.
		String levelNameStr = ": " + (MapScene.mapIndex + 1);
		levelText = Layout.concat(new Layout(36, font), new Layout(levelNameStr, font));
		// During the first initialize this runs before levelSelect's pendingScreen is set there,
		// and the same menu is assigned in both places.
		if (levelSelect != null) {
			levelSelect.pendingScreen = levelMenu;
		}
		if (rootMenu != null) {
			rootMenu.linkChildren(null);
		}
		levelMenu.hint = levelText;
		levelMenu.loop = true;
	}

	/**
	 * This is the main game loop. It handles the progression of the game as
	 * well as drawing the screen. If there's been a gap of more than 3 seconds
	 * since the last frame, it assumes the game has been exited and shows the
	 * pause screen.
	 */
	public final void gameLoop() {
		try {
			long curTime = System.currentTimeMillis();
			// The gap is measured before lastFrameTime is overwritten, and it feeds both the
			// update budget and the pause check.
			long gap = curTime - lastFrameTime;
			lastFrameTime = curTime;
			Graphics g = getGraphics();
			screenWidth = getWidth();
			screenHeight = getHeight();

			// start the render
			try {
				timeBudget += gap;
				// The cap allows at most three update steps per pass: 198 gives steps at 198, 132
				// and 66, then stops at 0. A budget of 10 takes one step and leaves -56, so the
				// next step needs more than 56 ms of further time.
				timeBudget = Math.min(timeBudget, 198.0F);
				// do a discrete-time update
				while (timeBudget > 0) {
					// The overlay is updated here only when it is not itself the current scene and
					// the about layer is not showing, so it is never updated twice in one step.
					if (MainCanvas.overlay != null && Scene.current != MainCanvas.overlay && Scene.current != aboutLayer) {
						MainCanvas.overlay.update();
					}
					Scene.current.update();

					// fadeFrames moves one step toward zero from either sign, and the fade counts
					// as done once it reaches zero.
					if (!fadeDone) {
						// count the fade down to zero
						if (fadeFrames < 0) {
							fadeFrames++;
						}

						if (fadeFrames > 0) {
							fadeFrames--;
						}

						if (fadeFrames == 0) {
							fadeDone = true;
						}
					}

					if (Game.targetVolume != Game.volume) {
						// The volume moves 4 per step and is clamped at the target; for example,
						// from 50 toward 60 it goes 54, 58, then 60.
						int step = 4;
						if (Game.targetVolume - Game.volume > 0) {
							Game.volume += step;
							if (Game.volume >= Game.targetVolume) {
								Game.volume = Game.targetVolume;
							}
						} else {
							Game.volume -= step;
							if (Game.volume <= Game.targetVolume) {
								Game.volume = Game.targetVolume;
								// Only a fade down that reaches zero saves progress and, if
								// Game.loaded is set, finishes the load and plays the last slot.
								if (Game.volume == 0) {
									Game.saveProgress();
									if (Game.loaded) {
										Game.finishLoad();
										Game.playSlot(Game.lastSlot, 100);
									}
								}
							}
						}

						// Each started player's level is the global volume minus that player's
						// shortfall from 100, with a floor of 0; for example, volume 80 and holder
						// volume 70 give 80 - 30 = 50.
						for (int i = 0; i < Game.players.size(); i++) {
							PlayerHolder holder = (PlayerHolder) Game.players.elementAt(i);
							Player player = holder.player;
							if (player != null && player.getState() == Player.STARTED) {
								((VolumeControl) ((Controllable) player).getControl("VolumeControl")).setLevel(Math.max(0, Game.volume - (100 - holder.volume)));
							}
						}
					}

					timeBudget -= 66.0F;
				}

				// The switch runs after the update steps. It calls onResume and onKey(-1) on the
				// outgoing scene, then shows the spinner while the next scene's onStart runs, then
				// turns rendering back on through stopSpinner.
				if (Scene.next != null) {
					Scene prev = Scene.current;
					prev.onResume();
					new Spinner();
					if (prev.subScene != null) {
						prev.subScene.onResume();
					}
					prev.onKey(-1);
					Scene.next.onStart();
					Spinner.stopSpinner();
					Scene.next.inTransition = false;
					Scene.current = Scene.next;
					Scene.next = null;

					font.close();
					// Resetting the clock here stops the switch time from being counted as a long
					// gap that would pause the game or fill the update budget.
					lastFrameTime = System.currentTimeMillis();
				} else if (gap > 3000L) {
					pause();
				}

				if (rendering) {
					this.paint(g);
					g.setColor(0x80ff80);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			if (rendering) {
				flushGraphics();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onResume is called on the current scene, and on the overlay when there is one, before
	 * progress is saved; the paused flag then makes paint show the banner.
	 */
	public static void pause() {
		Scene.current.onResume();
		if (MainCanvas.overlay != null) {
			overlay.onResume();
		}
		Game.saveProgress();
		paused = true;
	}

	/**
	 * Called when the canvas leaves the screen, which pauses and saves the game.
	 */
	public final void hideNotify() {
		pause();
	}

	public final void showNotify() {
	}

	/**
	 * Draw the screen. The actual drawing of the screen is dependent on the
	 * Scene.draw() and subscene draw() methods. This method sets up any 3d
	 * stuff as well as displaying the pause screen if required.
	 */
	public final void paint(Graphics g) {
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		Background background = MainCanvas.background;
		
		{
			javax.microedition.m3g.Graphics3D graphics3D = javax.microedition.m3g.Graphics3D.getInstance();
			// The target is released in finally, so it is freed even when the clear fails.
			try {
				graphics3D.bindTarget(g);
				graphics3D.clear(background);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				graphics3D.releaseTarget();
			}
		}

		// onPause is called on every paint before drawing, and on the overlay under the same
		// condition used in gameLoop.
		Scene.current.onPause();
		if (MainCanvas.overlay != null && Scene.current != MainCanvas.overlay && Scene.current != aboutLayer) {
			MainCanvas.overlay.onPause();
		}

		try {
			int centerX = canvasWidth/2;
			int centerY = canvasHeight/2;
			// The figure projection is centred on the screen.
			FigureModel.layout.setCenter(centerX, centerY);
			FigureModel.layout.setPerspective(60, 32767, 750);
			
			
			graphics3D.bind(g);

			worldTransform.setIdentity();
			// The result is the inverse of camera times a 180 degree x rotation times a uniform
			// scale of 3.
			worldTransform.postMultiply(cameraTransform);
			worldTransform.postRotate(180, 1, 0, 0);

			float zoom = 3;
			worldTransform.postScale(zoom, zoom, zoom);
			worldTransform.invert();



			/*
			 * Draw the overlay and the current scene in 3D.
			 */

			if (MainCanvas.overlay != null && Scene.current != MainCanvas.overlay && Scene.current != aboutLayer) {
				// The overlay is drawn first, so the current scene's 3D content is drawn over it.
				MainCanvas.overlay.paint3D(graphics3D, cameraTransform);
			} 
	
			Scene.current.paint3D(graphics3D, cameraTransform);

			graphics3D.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releasing in finally keeps the Graphics free for the 2D drawing that follows.
			graphics3D.release(g);
		}

		/*
		 * Draw the 2D part of the scene.
		 */
		Scene.current.paint(g, canvasWidth, canvasHeight);




		/*
		 * Fade: fill the screen black, or cover it with 22x22 tiles from the
		 * fade image.
		 */
		int fadeAmount;
		// With startFade's 15, the screen goes fully black at 15; values 12 to 14 give stage 4,
		// which uses the tile 66 px into the image, down to 3 to 5 giving stage 1 at 0 px. Values
		// 0 to 2, and any negative value, draw nothing.
		if ((fadeAmount = fadeFrames / 3) > 0) {
			if (fadeAmount > 4) {
				g.setColor(0x00000000);
				g.fillRect(0, 0, canvasWidth, canvasHeight);
			} else {
				// The +1 covers the part-tile at each edge; a width of 176 gives 8 + 1 = 9
				// columns, covering 198 px.
				for (int x = 0; x < canvasWidth / 22 + 1; x++) {
					int displayX = x * 22;
					for (int y = 0; y < canvasHeight / 22 + 1; y++) {
						g.drawRegion(tileImage, (fadeAmount - 1) * 22, 0, 22, 22, 0, displayX, y * 22, 0);
					}
				}
			}
		}

		if (paused) {
			int centerY = canvasHeight / 2;
			g.setColor(0xFFBB11);
			// The banner is a 20 px strip centred vertically, with black lines on its top and
			// bottom edges.
			g.fillRect(0, centerY - 10, canvasWidth, 20);

			g.setColor(0x0);
			g.drawLine(0, centerY - 10, canvasWidth, centerY - 10);
			g.drawLine(0, centerY + 10, canvasWidth, centerY + 10);
			pausedText.draw(g, canvasWidth / 2, canvasHeight / 2, BitmapFont.ALIGN_CENTER);

		}
	}

	protected final void keyPressed(int keyCode) {
		// Keys pressed while loading, with rendering off, are dropped.
		if (!rendering) {
			return;
		}

		int gameKey = toGameKey(keyCode);

		// The first key after a pause only unpauses and clears the transition flags; it does not
		// reach the scene.
		if (paused) {
			paused = false;
			Scene.current.inTransition = false;

			if (MainCanvas.overlay != null) {
				MainCanvas.overlay.inTransition = false;
			}

		} else {
			Scene.current.onKeyPressed(gameKey);
		}
	}

	protected final void keyReleased(int keyCode) {
		if (!rendering) {
			return;
		}

		int gameKey = toGameKey(keyCode);
		Scene.current.onKeyReleased(gameKey);
	}

	/**
	 * The soft keys are checked before getGameAction, so a soft key code that also maps to a game
	 * action still gives 5 or 6; keys with no mapped action give 7.
	 */
	private int toGameKey(int keyCode) {
		if (keyCode == softKeyLeft) {
			return 5;
		} else if (keyCode == softKeyRight) {
			return 6;
		} else {
			switch (getGameAction(keyCode)) {
			case LEFT:
				return 2;
			case RIGHT:
				return 3;
			case UP:
				return 0;
			case DOWN:
				return 1;
			case FIRE:
				return 4;
			default:
				return 7;
			}
		}

	}

	/*
	 * Turns drawing of the game screen on or off.
	 */
	public static synchronized void setRendering(boolean rendering) {
		MainCanvas.rendering = rendering;
	}

	/*
	 * Draws the loading icon with a hand pointing at the given angle.
	 */
	public final void drawLoading(int angle) {
		// Draws straight to the canvas and flushes, outside paint; Spinner calls it every 200 ms
		// with the angle stepped by 30.
		if (showLoading) {
			Graphics g = getGraphics();
			g.drawImage(loadingIcon, getWidth() / 2 - 13, getHeight() / 2 - 19, 0);

			g.setColor(0x0);
			// The hand is 8 px long; its x offset uses Game.sin(angle) and its y offset uses
			// Game.sin(angle - 90).
			g.drawLine(getWidth() / 2, getHeight() / 2, (int) (getWidth() / 2 + Game.sin(angle) * 8), (int) (getHeight() / 2 + Game.sin(angle - 90) * 8));
			flushGraphics();
		}
	}

	/**
	 * Sets 15 frames, which paint shows as full black first and then the tile stages down to none
	 * as the update steps count down.
	 */
	public static void startFade() {
		fadeFrames = 15;
		fadeDone = false;
	}

	public static Image logoImage;
	public static MapScene levelSelect;
	public static Menu levelMenu;
	public static RecordsScene records;

	public static Menu mapMenu;
	private static Menu exitMenu;
	private static Menu aboutPage;
	private static MapScene aboutLayer;
	private static Menu rulesPage;
	private static Menu settingsMenu;
	private static Menu hintsMenu;
	private static Menu vibrationMenu;
	private static Menu soundMenu;
	private static Menu optionsMenu;
	private static Menu rootMenu;
	private static Menu startMenu;
	private static ImageScene startTransition;
	private static ImageScene nextTransition;
	public static int canvasWidth;
	public static int canvasHeight;
	/**
	 * Set once in initialize, and bounds both the map menu and the check for the next-level entry.
	 */
	public static short mapCount;
	public static boolean showLoading;
	public static BitmapFont font;
}
