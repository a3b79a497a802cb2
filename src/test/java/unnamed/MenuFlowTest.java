/*
 * Drives one running MIDlet session through its menus with simulated keys, in name order, so each
 * test starts on the screen the previous one left. launch runs start() once. Each test then polls
 * with until() for the expected Scene.current and reads private fields through get(). Tests a and
 * b end on the root menu with Records still selected, c and d pass through settings, e returns to
 * the root menu, and f leaves the MIDlet. showing, scroll and banner are the shared probes for
 * image scenes, text pages and screen pixels.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Drive.*;

import com.micazookmobile.MainMIDlet;
import java.awt.image.BufferedImage;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

/** The menus of the running MIDlet, in one session: start, records, a text page, the help map, pause, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuFlowTest {
	@BeforeClass
	public static void launch() throws Exception {
		start();
	}

	/**
	 * True only when the current scene is an ImageScene with that imageId; the instanceof test
	 * comes first, so get is never called on another scene type.
	 */
	static boolean showing(int image) throws Exception {
		return Scene.current instanceof ImageScene && (Integer) get(Scene.current, "imageId") == image;
	}

	@Test
	public void a_startShowsSplashTitleAndSoundQuestion() throws Exception {
		assertEquals(3, MainCanvas.mapCount);
		assertEquals(15, Game.players.size());
		until("splash", () -> showing(21));
		until("title", () -> showing(456));
		// After 2.5 s the title must still be shown, so only a key press leaves it.
		Thread.sleep(2500);
		assertTrue("title waits for a key", showing(456));
		key(DOWN);
		until("start menu", () -> Scene.current instanceof MenuScene);
		assertEquals("Play with sound?", text(menu("startMenu").hint));
		key(FIRE);
		until("root menu", () -> Scene.current == menu("rootMenu"));
	}

	@Test
	public void b_recordsShowBestTimesAndAnyKeyReturns() throws Exception {
		// A best time of 83000 on level 1 shows as "1:23" (83 s is 1 min 23 s); levels without a
		// time show "-".
		Game.bestTimes[0] = 83000;
		// Three DOWN presses from the first entry reach Records at index 3, and the root menu
		// keeps that selection for test c.
		for (int i = 0; i < 3; i++) {
			key(DOWN);
		}
		key(FIRE);
		until("records", () -> Scene.current == MainCanvas.records);
		Layout[] rows = (Layout[]) get(MainCanvas.records, "rows");
		assertEquals(3, rows.length);
		assertEquals("Level 1  1:23", text(rows[0]));
		assertEquals("Level 2  -", text(rows[1]));
		// Any key leaves Records; UP is used here.
		key(UP);
		until("root menu", () -> Scene.current == menu("rootMenu"));
	}

	@Test
	public void c_rulesPageScrollsWithinBounds() throws Exception {
		// The root menu still selects Records from test b, so one UP lands on Settings.
		key(UP); // from Records to Settings
		key(FIRE);
		until("settings", () -> Scene.current == menu("settingsMenu"));
		key(FIRE);
		until("rules", () -> Scene.current == menu("rulesPage"));
		TextPage page = (TextPage) menu("rulesPage").items[0];
		// The lowest scroll is minus three quarters of the text height, at lineHeight + 3 pixels a
		// line; with lineHeight 14 and 20 lines it is -(17 * 20 * 3 / 4) = -255.
		int bottom = -(page.layout.font.lineHeight + 3) * page.layout.lineCount * 3 / 4;
		assertTrue(bottom < -80);
		// Each DOWN moves the target 40 pixels, so the first press settles at -40.
		assertEquals(-40, scroll(page, DOWN));
		while (page.scroll > bottom) {
			scroll(page, DOWN);
		}
		assertEquals("stops at the end", bottom, scroll(page, DOWN));
		assertEquals(bottom + 40, scroll(page, UP));
		while (page.scroll < 0) {
			scroll(page, UP);
		}
		assertEquals("stops at the top", 0, scroll(page, UP));
		key(SOFT_R);
		until("settings", () -> Scene.current == menu("settingsMenu"));
	}

	/**
	 * Returns the scroll only after the animation reaches targetScroll, so callers compare settled
	 * positions.
	 */
	static int scroll(TextPage page, int code) throws Exception {
		key(code);
		until("scroll", () -> page.scroll == page.targetScroll);
		return page.scroll;
	}

	@Test
	public void d_tutorialDialogsReturnToSettings() throws Exception {
		key(DOWN);
		key(FIRE);
		// The help scene is a static field of MainCanvas, read by reflection on the class itself.
		Scene help = (Scene) get(MainCanvas.class, "aboutLayer");
		until("help map", () -> Scene.current == help && state() == 5);
		// Five tutorial dialogs follow in turn: dialog i runs at stage i with selection 60 + i,
		// and each FIRE moves on. After the fifth, the game returns to settings.
		for (int i = 0; i < 5; i++) {
			assertEquals(i, GameSession.stages.index);
			assertEquals(60 + i, dialog().selection);
			assertTrue(dialog().visible);
			key(FIRE);
		}
		until("settings", () -> Scene.current == menu("settingsMenu"));
	}

	/** The screen's colour left of the centre, where the pause banner goes. */
	static int banner() {
		J2SEMutableImage screen = (J2SEMutableImage) DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage();
		// The alpha byte is masked off, so only the RGB value is compared with the banner colour;
		// the sample sits at x 2, five pixels above the middle row.
		return ((BufferedImage) screen.getImage()).getRGB(2, MainCanvas.canvasHeight / 2 - 5) & 0xFFFFFF;
	}

	@Test
	public void e_pauseBannerTakesTheNextKey() throws Exception {
		Menu settings = menu("settingsMenu");
		int before = settings.indexOfSelected();
		// hideNotify makes the game lose the screen, which brings up the pause banner.
		canvas.hideNotify();
		until("banner", () -> banner() == 0xFFBB11);
		// The first key after the pause only dismisses the banner: the selection stays the same.
		canvas.keyPressed(DOWN);
		assertEquals(before, settings.indexOfSelected());
		until("no banner", () -> banner() != 0xFFBB11);
		key(DOWN);
		assertEquals(before + 1, settings.indexOfSelected());
		key(SOFT_R);
		until("root menu", () -> Scene.current == menu("rootMenu"));
	}

	@Test
	public void f_menusMoveStopWrapGoBackAndExit() throws Exception {
		Menu root = menu("rootMenu");
		// Three UP presses from the selection left by test e cannot go below index 0.
		key(UP);
		key(UP);
		key(UP);
		assertEquals("root stops at the top", 0, root.indexOfSelected());
		for (int i = 0; i < 5; i++) {
			key(DOWN);
		}
		// The root menu has five entries; extra DOWN presses stop at index 4.
		assertEquals("root stops at the bottom", 4, root.indexOfSelected());
		for (int i = 0; i < 4; i++) {
			key(UP);
		}
		key(FIRE);
		until("map menu", () -> Scene.current == MainCanvas.mapMenu);
		// The map menu loops instead: UP from index 0 wraps to its last entry, 3, and DOWN wraps
		// back to 0.
		key(UP);
		assertEquals("map menu wraps", 3, MainCanvas.mapMenu.indexOfSelected());
		key(DOWN);
		assertEquals(0, MainCanvas.mapMenu.indexOfSelected());
		key(SOFT_R);
		until("root menu", () -> Scene.current == root);
		for (int i = 0; i < 4; i++) {
			key(DOWN);
		}
		key(FIRE);
		until("exit question", () -> Scene.current == menu("exitMenu"));
		// SOFT_R on the exit question returns to the root menu with Exit still selected, so FIRE
		// reopens the question.
		key(SOFT_R);
		until("root menu", () -> Scene.current == root);
		key(FIRE);
		until("exit question", () -> Scene.current == menu("exitMenu"));
		// The MIDlet is taken before the confirming key, so the checks below refer to this
		// instance.
		MainMIDlet midlet = MainCanvas.midlet;
		key(FIRE);
		assertTrue("destroyApp", (Boolean) get(midlet, "destroyed"));
		assertNotSame("notifyDestroyed: the launcher shows", midlet, MIDletBridge.getCurrentMIDlet());
	}
}
