/*
 * Unit tests of world actors, EffectSpawner, StageList and Map.load on one map file. The map,
 * actors, player, stages, effect buffers and camera matrix are static fields that the tests
 * change, so loadMap resets them all before each test and reloads the map. Positions are world
 * units held in actors as 16.16 fixed point. find picks a map actor by type, and sheep places a
 * white sheep relative to an actor.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * The world rules on map08 (12x12 cells of 500, pen at cells 0-1/0-1, tractor 2750,-1500, smasher
 * 1250,1250, wolf -1250,1750, cannon -2750,2750 facing +x), EffectSpawner, StageList, Map.load.
 */
public class WorldRulesTest {
	/**
	 * Copied once at class load, so each test can restore a matrix that an earlier test changed.
	 */
	static final float[] CAMERA = Map.cameraMatrix.clone();

	@Before
	public void loadMap() {
		GameSession.actors.removeAllElements();
		GameSession.player = null;
		GameSession.stages = new StageList();
		EffectSpawner.vertexBuffer = new int[323];
		EffectSpawner.slots = new float[16][5][4];
		EffectSpawner.nextSlot = 0;
		Map.cameraMatrix = CAMERA.clone();
		assertTrue(Map.load("/map08.map"));
	}

	/**
	 * Returns the first actor of that type in the list, or null.
	 */
	static MapActor find(int type) {
		for (Object o : GameSession.actors) {
			if (((MapActor) o).type == type) {
				return (MapActor) o;
			}
		}
		return null;
	}

	/** A white sheep at a's place moved by dx, dy world units. */
	static Sheep sheep(Actor a, int dx, int dy) {
		Sheep s = new Sheep(1);
		// World units become fixed point by << 16; 200 units are 13107200.
		s.setPosition(a.x + (dx << 16), a.y + (dy << 16), 0);
		GameSession.actors.addElement(s);
		return s;
	}

	@Test
	public void tractorKillsNearSheepOnly() {
		MapActor tractor = find(512);
		// One sheep 200 units from the tractor and one 400 units away: a single update kills only
		// the near one, lowers whiteLeft by one and appends an Angel of kind 2 << 4 = 32.
		Sheep near = sheep(tractor, 200, 0), far = sheep(tractor, -400, 0);
		int count = GameSession.whiteLeft;
		tractor.update(GameSession.actors);
		assertFalse(near.isAlive());
		assertTrue(far.isAlive());
		assertEquals(count - 1, GameSession.whiteLeft);
		assertEquals(2 << 4, ((Angel) GameSession.actors.lastElement()).getKind());
	}

	@Test
	public void wolfMakesNearSheepBolt() {
		MapActor wolf = find(8);
		// The dog stands far off. After one step, the sheep 300 from the wolf has moved in +x, and
		// the one 1500 away has kept its x.
		GameSession.addPlayer(2500, -2500);
		Sheep near = sheep(wolf, 300, 0), far = sheep(wolf, 1500, 0);
		int nearX = near.x, farX = far.x;
		wolf.update(GameSession.actors);
		near.update(GameSession.actors);
		far.update(GameSession.actors);
		assertTrue(near.x > nearX);
		assertEquals(farX, far.x);
	}

	@Test
	public void sheepFleesTheDog() {
		GameSession.addPlayer(0, -2250);
		// A sheep at +300, +300 from the dog moves away on both axes.
		Sheep s = sheep(GameSession.player, 300, 300);
		int x = s.x, y = s.y;
		s.update(GameSession.actors);
		assertTrue(s.x > x && s.y > y);
	}

	@Test
	public void sheepOnThePenIsSaved() {
		// The map spans -3000 to 3000, so cell 0 covers -3000 to -2500 and -2750, -2750 is its
		// centre, on the pen. advance counts the sheep as saved, not lost, and removes it.
		Sheep s = sheep(new Actor(), -2750, -2750);
		int count = GameSession.whiteLeft;
		GameSession.advance();
		assertEquals(1, GameSession.whiteSaved);
		assertEquals(count, GameSession.whiteLeft);
		assertFalse(GameSession.actors.contains(s));
	}

	@Test
	public void smasherBlocksACellOnItsCycleThenFreesIt() {
		MapActor smasher = find(1024);
		Cell shut = null;
		int x = 0, y = 0;
		for (int i = 0; i < 1000 && shut == null; i++) {
			smasher.update(GameSession.actors);
			// c % 3 - 1 and c / 3 - 1 give offsets of -1, 0 or 1 cell; c = 5 is one cell in +x on
			// the smasher's row.
			for (int c = 0; c < 9 && shut == null; c++) {
				x = (smasher.x >> 16) + (c % 3 - 1) * 500;
				y = (smasher.y >> 16) + (c / 3 - 1) * 500;
				shut = Map.cellAt(x, y).isOpen() ? null : Map.cellAt(x, y);
			}
		}
		assertNotNull(shut);
		Dog dog = new Dog();
		// The dog stands 260 units below the shut cell's centre and walks up. It stays put while
		// the cell is shut and moves once the cycle opens it.
		dog.setPosition(x << 16, (y - 260) << 16, 0);
		dog.sendKey(1, true); // up: +y, into the shut cell
		int dogY = dog.y;
		dog.update(GameSession.actors);
		assertEquals(dogY, dog.y);
		for (int i = 0; i < 1000 && !shut.isOpen(); i++) {
			smasher.update(GameSession.actors);
		}
		assertTrue(shut.isOpen());
		dog.update(GameSession.actors);
		assertTrue(dog.y > dogY);
	}

	@Test
	public void smasherLeavesItsBlockOpenWhileItsCentreIsOpen() {
		MapActor smasher = find(1024);
		int x = smasher.x >> 16, y = smasher.y >> 16;
		// With the centre flagged and one corner shut from outside, 19 steps leave the centre and
		// the opposite corner open.
		Map.cellAt(x, y).addFlag(2);
		Map.cellAt(x + 500, y + 500).setBlocked(true); // a corner of its block, shut from outside
		for (int i = 0; i < 19; i++) {
			smasher.update(GameSession.actors);
		}
		assertTrue(Map.cellAt(x, y).isOpen());
		assertTrue(Map.cellAt(x - 500, y - 500).isOpen());
	}

	@Test
	public void paint3DDrawsTheCellsAroundTheViewOnAMapTallerThanWide() throws Exception {
		GameSession.actors.removeAllElements();
		Map.cells = new Cell[30][6];
		for (Cell[] row : Map.cells) {
			for (int i = 0; i < row.length; i++) {
				row[i] = new Cell();
				row[i].tileId = 1;
			}
		}
		Map.originX = 3 * 500;
		// The origin and a zeroed playerPos place the view at column 3, row 15 of a 30-row,
		// 6-column map.
		Map.originY = 15 * 500;
		java.lang.reflect.Field view = MapScene.class.getDeclaredField("playerPos");
		view.setAccessible(true);
		Arrays.fill((float[]) view.get(null), 0, 3, 0); // column 3, row 15
		Figure tile = FigureRegistry.get(1).figure;
		int[] drawn = {0};
		// Counts only renders of tile 1's figure: 5 columns by 18 rows give 90.
		new MapScene().paint3D(new Graphics3D() {
			public void renderFigure(Figure f, int x, int y, FigureLayout layout, Effect3D effect) {
				drawn[0] += f == tile ? 1 : 0;
			}
		}, new javax.microedition.m3g.Transform());
		assertEquals(5 * 18, drawn[0]); // columns 0 to 4, rows 7 to 24
	}

	@Test
	public void cannonFiresAfterChargingAndHits300Ahead() {
		Cannon cannon = (Cannon) find(2048);
		// The cannon faces +x, so one sheep stands 300 ahead and one on the cannon's own spot. The
		// first update kills neither; once recoil is set, only the sheep ahead is dead.
		Sheep ahead = sheep(cannon, 300, 0), beside = sheep(cannon, 0, 0);
		cannon.update(GameSession.actors);
		assertTrue(ahead.isAlive());
		for (int i = 0; i < 1000 && !cannon.recoil; i++) {
			cannon.update(GameSession.actors);
		}
		assertFalse(ahead.isAlive());
		assertTrue(beside.isAlive());
	}

	@Test
	public void spawnTakesAFreeSlotAndDropsWhenAllAreBusy() {
		float[][][] slots = EffectSpawner.slots;
		// A slot is busy while slots[i][3][0] > 0. With slot 0 busy, spawn takes slot 1 and writes
		// its UVs at words 202 to 209.
		slots[0][3][0] = 1;
		EffectSpawner.spawn(1, new int[3]);
		assertTrue(slots[1][3][0] > 0);
		assertArrayEquals(EffectSpawner.SPRITE_UV[1][0], Arrays.copyOfRange(EffectSpawner.vertexBuffer, 202, 210));
		// With all 16 slots busy, spawn changes neither the buffer nor any slot.
		for (float[][] slot : slots) {
			slot[3][0] = 1;
		}
		int[] words = EffectSpawner.vertexBuffer.clone();
		EffectSpawner.spawn(0, new int[3]);
		assertArrayEquals(words, EffectSpawner.vertexBuffer);
		for (float[][] slot : slots) {
			assertEquals(1, slot[3][0], 0);
		}
	}

	@Test
	public void slotExpiresInDisplayUpdate() throws Exception {
		GameSession.addPlayer(0, -2250);
		EffectSpawner.spawn(0, new int[3]);
		// Updates run until slot 0 expires, which must zero its corner words 2 to 13.
		Arrays.fill(EffectSpawner.vertexBuffer, 2, 14, 7); // slot 0's corners, as paint leaves them
		MapScene level = new MapScene();
		java.lang.reflect.Field waiting = MapScene.class.getDeclaredField("loadMapDone"); // as loadMap leaves it
		waiting.setAccessible(true);
		waiting.setBoolean(level, false);
		level.update();
		assertTrue(EffectSpawner.slots[0][3][0] > 0);
		for (int i = 0; i < 1000 && EffectSpawner.slots[0][3][0] > 0; i++) {
			level.update();
		}
		assertFalse(EffectSpawner.slots[0][3][0] > 0);
		assertArrayEquals(new int[12], Arrays.copyOfRange(EffectSpawner.vertexBuffer, 2, 14));
	}

	/**
	 * Builds a small stage stream whose second int is the given tag, with two stage entries and a
	 * chunk of size 7 that load must skip.
	 */
	static DataInputStream stages(int tag) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		for (int v : new int[] {0, tag, 0, 2, 0, 7, 0x42434144, 5, -1, 0x42435053}) { // 7: unknown chunk
			d.writeInt(v);
		}
		for (int v = 1; v <= 6; v++) {
			d.writeFloat(v * 100);
		}
		d.writeInt(0x42434E44);
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void stageListReadsChunksAndWraps() throws IOException {
		StageList list = new StageList();
		// Six floats give two points; the second's position is 400, 500, 600 in fixed point.
		assertTrue(list.load(stages(0x42434850)));
		assertEquals(2, list.size());
		StagePoint second = (StagePoint) list.elementAt(1);
		assertEquals(5, list.current().dialogId);
		assertEquals(-1, second.dialogId);
		assertArrayEquals(new int[] {400 << 16, 500 << 16, 600 << 16}, second.position());
		// next returns false when moving onto the last point, and true when it wraps back to index
		// 0.
		assertFalse(list.next());
		assertSame(second, list.current());
		assertTrue(list.next());
		assertEquals(0, list.index);
		// A stream with another tag is refused, and the list is left empty.
		assertFalse(list.load(stages(0x42434851)));
		assertEquals(0, list.size());
	}

	@Test
	public void missingOrCutMapIsRefused() throws Exception {
		// A missing resource is refused, and so is the map cut at half its length or four bytes
		// short.
		assertFalse(Map.load("/map99.map"));
		byte[] map = Files.readAllBytes(Paths.get(getClass().getResource("/map08.map").toURI()));
		for (int cut : new int[] {map.length / 2, map.length - 4}) {
			Bare.put("cut.map", Arrays.copyOf(map, cut));
			assertFalse(Map.load("/cut.map"));
		}
	}
}
