/*
 * Plays levels of the running game in name order, each test starting where the previous left the
 * game. launch goes to the root menu and opens all maps. Outcomes are forced by hold, which runs
 * code while the game loop is stopped, to set private fields or place sheep with herd. The tests
 * then read result() and message(). frame() reads the level scene's frame counter, which the intro
 * test uses to measure steps.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Drive.*;

import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level rules of the running game, all maps open: intro, stage tour, endings 1, 2, 3 and 6. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {
	@BeforeClass
	public static void launch() throws Exception {
		start();
		toRoot();
		Game.unlockedLevel = 2;
	}

	static int frame() throws Exception {
		return (Integer) get(MainCanvas.levelSelect, "frameCount");
	}

	@Test
	public void a_introLasts40StepsThenTheStagesLeadToPlay() throws Exception {
		key(FIRE);
		until("map menu", () -> Scene.current == MainCanvas.mapMenu);
		int[] f = { 0, 0, Integer.MAX_VALUE }; // step before level 1, a step still in state 0, first in 1
		until("fire in a held step", () -> { // the held step ends, so level 1 starts 1 to 3 steps later
			hold(() -> {
				// The stack check makes sure the loop is stopped inside MapScene.update, so FIRE
				// falls inside a held step whose frame is recorded in f[0].
				if (Arrays.toString(loop.getStackTrace()).contains("MapScene.update(")) {
					key(FIRE);
					f[0] = frame();
				}
				return null;
			});
			return f[0] > 0;
		});
		until("stage tour", () -> {
			// The frame is read before and after the state. A state of 0 gives f[1] a frame known
			// to be still in the intro, and a state of 1 gives f[2] an upper frame for the tour's
			// start, lowered each time.
			int n = frame(), s = state(), m = frame();
			f[1] = s == 0 ? n : f[1];
			f[2] = s == 1 ? Math.min(m, f[2]) : f[2];
			return s == 1;
		});
		// The two bounds bracket a 40-step intro after a 1 to 3 step start delay: the last intro
		// step comes at most 45 steps after f[0], and the tour no sooner than 41.
		assertTrue(f[1] - f[0] + " steps", f[1] - f[0] <= 45);
		assertTrue(f[2] - f[0] + " steps", f[2] - f[0] >= 41);
		assertEquals(0, GameSession.stages.index);
		assertEquals(50, dialog().selection);
		// Waits until the first page is fully shown, then FIRE moves to stage 1, whose dialog
		// selection is 51.
		until("full page", () -> dialog().hidden && text(dialog().displayText).startsWith("Spring has"));
		key(FIRE);
		assertEquals(1, GameSession.stages.index);
		assertEquals(51, dialog().selection);
		until("next dialog types on", () -> dialog().charIndex > 1);
		until("last stage", () -> {
			// DOWN is sent only once a dialog is fully shown or done, so each press moves one
			// stage until index 2.
			if (dialog().hidden || dialog().isDone()) {
				key(DOWN);
			}
			return GameSession.stages.index == 2;
		});
		assertEquals(1, state());
		key(FIRE);
		until("play", () -> state() == 2);
	}

	@Test
	public void b_timeUpShort() throws Exception {
		// With the loop held, a timer of 3 leads to result 1, time up.
		hold(() -> {
			set(MapScene.class, "timer", 3);
			return null;
		});
		assertEquals(1, result());
		assertEquals("Time is up!", message());
	}

	@Test
	public void c_firstRequestKeptThenTooManyLost() throws Exception {
		key(SOFT_L);
		until("level menu", () -> Scene.current == MainCanvas.levelMenu);
		key(FIRE); // Next level
		until("level 2", () -> Scene.current == MainCanvas.levelSelect && state() == 0);
		assertEquals(1, MapScene.mapIndex);
		hold(() -> {
			// Two requests within one held step: the first, 2, is kept and still holds 200 ms
			// after the switch.
			MapScene.setNextState(2);
			MapScene.setNextState(1);
			return null;
		});
		until("switch", () -> state() != 0);
		Thread.sleep(200);
		assertEquals(2, state());
		// Sheep placed at these coordinates are lost, giving result 2 with two white sheep left.
		hold(() -> herd(1, 3, 2450, 2750)); // where the cannon fires
		assertEquals(2, result());
		assertEquals("Too many sheep lost!", message());
		assertEquals(2, GameSession.whiteLeft);
	}

	@Test
	public void d_lastMapDoneShowsTheEndThenRecords() throws Exception {
		key(SOFT_L);
		until("level menu", () -> Scene.current == MainCanvas.levelMenu);
		key(FIRE);
		until("level 3", () -> Scene.current == MainCanvas.levelSelect && MapScene.mapIndex == 2);
		play();
		hold(() -> {
			set(MapScene.class, "timer", 10);
			// Sheep are placed on pen cells with the timer at 10, which gives result 3 with three
			// saved.
			return herd(1, 3, -2750, 2750) + herd(2, 2, -2250, 2250); // pen cells
		});
		assertEquals(3, result());
		assertEquals("Well done!", message());
		assertEquals(3, GameSession.whiteSaved);
		// After the last map is won, SOFT_L shows ending 6, and a second SOFT_L goes to the
		// records.
		key(SOFT_L);
		assertEquals(6, MapScene.ending);
		assertEquals("You herded every flock!", message());
		key(SOFT_L);
		until("records", () -> Scene.current == MainCanvas.records);
	}
}
