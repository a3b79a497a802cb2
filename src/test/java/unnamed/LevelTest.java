/*
 * Drives one session of the running MIDlet by key presses; tests run in name order because each
 * starts on the screen the previous one left, e.g. d starts on the level menu that c reaches.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Drive.*;

import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One session of the running MIDlet: the map menu, sound, the in-game menu, a level won and lost, a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
	@BeforeClass
	public static void launch() throws Exception {
		// Started once for the whole class; the root menu is where a_ begins.
		start();
		toRoot();
	}

	@Test
	public void a_mapMenuRefusesLockedLevels() throws Exception {
		key(FIRE);
		until("map menu", () -> Scene.current == MainCanvas.mapMenu);
		Item[] levels = MainCanvas.mapMenu.items;
		assertEquals(4, levels.length);
		assertFalse(levels[0].locked);
		assertTrue(levels[1].locked && levels[2].locked);
		// DOWN selects the locked second level; FIRE on it must switch nothing, checked after a
		// 300 ms wait.
		key(DOWN);
		key(FIRE);
		Thread.sleep(300);
		assertSame(MainCanvas.mapMenu, Scene.current);
		assertNull(Scene.next);
		key(UP);
		key(FIRE);
		until("level 1", () -> Scene.current == MainCanvas.levelSelect);
		assertEquals(0, MapScene.mapIndex);
		assertEquals(-1, MapScene.mapMode);
		assertEquals(0, state());
	}

	@Test
	public void b_soundOnMusicFadesSoundOffInGame() throws Exception {
		assertEquals(1, Game.soundState); // Yes in the start menu
		until("music up", () -> Game.volume == 100);
		int[] seen = { 100, 0 }; // lowest volume, a step between
		key(SOFT_L); // play: the music slot changes
		// Passes only once the volume has reached 0 and is back at 100.
		until("fade out and in", () -> {
			int v = Game.volume;
			seen[0] = Math.min(seen[0], v);
			seen[1] |= v > 0 && v < 100 ? 1 : 0;
			return seen[0] == 0 && v == 100;
		});
		assertEquals(1, seen[1]);
		assertFalse(Game.loaded);
		assertEquals(-1, Game.lastSlot);
		// SOFT_R opens the in-game menu; its third entry reads Sound off while sound is on, and
		// two DOWNs reach it.
		key(SOFT_R);
		assertEquals("Sound off", text(((Menu) get(MapScene.class, "menu")).items[2].label));
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertEquals(0, Game.soundState);
		assertEquals(0, Game.targetVolume);
		assertNull(get(MapScene.class, "menu"));
	}

	@Test
	public void c_inGameMenuResumesAndQuits() throws Exception {
		assertEquals(2, state());
		key(SOFT_R);
		assertNotNull(get(MapScene.class, "menu"));
		assertFalse(MapScene.hudPanel.running);
		// The timer counts down: it holds still while the menu is open and drops by more than 3
		// after resuming.
		int t = timer();
		Thread.sleep(300);
		assertEquals("time stands", t, timer());
		key(FIRE);
		assertNull(get(MapScene.class, "menu"));
		assertTrue(MapScene.hudPanel.running);
		until("time runs", () -> timer() < t - 3);
		key(SOFT_R);
		key(DOWN);
		key(FIRE);
		until("level menu", () -> Scene.current == MainCanvas.levelMenu);
		assertEquals("level left", -3, MapScene.mapMode);
		assertEquals("Retry", text(MainCanvas.levelMenu.items[0].label));
	}

	@Test
	public void d_levelWonUnlocksAndOffersNext() throws Exception {
		key(FIRE);
		play();
		// The game loop is held while 5 white and 2 black sheep are moved; the test expects both
		// spots to save them all.
		hold(() -> herd(1, 5, -2750, -2750) + herd(2, 2, -2250, -2250));
		assertEquals(4, result());
		Thread.sleep(300);
		assertSame("result shows", MainCanvas.levelSelect, Scene.current);
		assertEquals("All sheep saved! New best time!", message());
		assertEquals(5, GameSession.whiteSaved);
		assertEquals(2, GameSession.blackSaved);
		assertEquals(1, Game.unlockedLevel);
		// The best time must be positive and under 1800 steps of 66 ms, that is 118800 ms.
		assertTrue(Game.bestTimes[0] > 0 && Game.bestTimes[0] < 1800 * 66);
		key(SOFT_L);
		until("level menu", () -> Scene.current == MainCanvas.levelMenu);
		assertEquals("Next level", text(MainCanvas.levelMenu.items[0].label));
		key(FIRE);
		until("level 2", () -> Scene.current == MainCanvas.levelSelect && MapScene.mapIndex == 1);
	}

	@Test
	public void e_tractorRunsOverTheDog() throws Exception {
		play();
		hold(() -> {
			for (Object a : GameSession.actors) {
				if (a instanceof Tractor) {
					Actor tractor = (Actor) a;
					// The dog is put 100 world units from a tractor, which the test expects to be
					// inside hitRange, so Tractor.update sets its mode 1.
					GameSession.player.setXY(tractor.x, tractor.y - (100 << FixedMath.SHIFT));
				}
			}
			return null;
		});
		assertEquals(0, result());
		assertEquals("Run over!", message());
		assertFalse(GameSession.player.alive);
	}

	@Test
	public void f_restartReadsSavedProgress() throws Exception {
		int best = Game.bestTimes[0];
		// Progress in memory is wiped before initialize(true), so matching values after toRoot can
		// only come from what was saved.
		Game.unlockedLevel = 0;
		Arrays.fill(Game.bestTimes, Integer.MAX_VALUE);
		hold(() -> {
			canvas.initialize(true);
			return null;
		});
		toRoot();
		assertEquals(1, Game.unlockedLevel);
		assertEquals(best, Game.bestTimes[0]);
		key(FIRE);
		until("map menu", () -> Scene.current == MainCanvas.mapMenu);
		assertFalse(MainCanvas.mapMenu.items[1].locked);
		assertTrue(MainCanvas.mapMenu.items[2].locked);
	}
}
