/*
 * Unit tests of Menu key handling on a bare device, without running the MIDlet. Each test builds a
 * small menu from empty Items and calls performAction with the action numbers in the class
 * comment. It then checks the selection index, Scene.next, Game.hints or a TextPage's scroll.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** ItemMenu.performAction on a Menu (DEFAULT_LINKS: 0 previous, 1 next, 4 choose, 6 back; LINKS: 0 up, 1 down). */
public class MenuRulesTest {
	@BeforeClass
	public static void device() throws Exception {
		Bare.start();
	}

	static Item item() {
		return new Item(null);
	}

	@Test
	public void nextAndPreviousWrapOnlyWhenLooping() {
		Menu m = new Menu(new Item[] {item(), item(), item()}, ItemMenu.DEFAULT_LINKS);
		// Loop is on by default: previous from index 0 wraps to 2, and next from 2 wraps to 0.
		m.performAction(0);
		assertEquals(2, m.indexOfSelected());
		m.performAction(1);
		assertEquals(0, m.indexOfSelected());
		m.loop = false;
		// With loop off, previous at 0 stays at 0, and three nexts from 0 stop at the last index,
		// 2.
		m.performAction(0);
		assertEquals(0, m.indexOfSelected());
		for (int i = 0; i < 3; i++) {
			m.performAction(1);
		}
		assertEquals(2, m.indexOfSelected());
	}

	@Test
	public void lockedEntryRefuses() {
		Scene target = new Scene();
		Item hints = new MenuItem(null, target, 24);
		hints.locked = true;
		Menu m = new Menu(new Item[] {hints, item()}, ItemMenu.DEFAULT_LINKS);
		Scene.next = null;
		Game.hints = false;
		// While the entry is locked, choosing it sets no next scene, leaves Game.hints off and
		// keeps the selection; once unlocked, the same action sets both.
		m.performAction(4);
		assertNull(Scene.next);
		assertFalse(Game.hints);
		assertEquals(0, m.indexOfSelected());
		hints.locked = false;
		m.performAction(4);
		assertSame(target, Scene.next);
		assertTrue(Game.hints);
	}

	@Test
	public void backGoesToTheParentThatLinkChildrenSet() {
		Scene other = new Scene();
		Menu child = new Menu(new Item[] {item(), new MenuItem(null, other)}, ItemMenu.DEFAULT_LINKS);
		Menu root = new Menu(new Item[] {new MenuItem(null, child)}, ItemMenu.DEFAULT_LINKS);
		// linkChildren gives the child's unlinked item its parent, root, as link, while the item
		// already linked to other keeps that target; back then goes to root.
		root.linkChildren(null);
		assertSame(root, child.items[0].link);
		assertSame(other, child.items[1].link);
		Scene.next = null;
		child.performAction(6);
		assertSame(root, Scene.next);
	}

	@Test
	public void textPageScrollsAndStopsAtBothEnds() {
		TextPage page = new TextPage(new Layout("Rules", Bare.font), 15, 176);
		Menu m = new Menu(new Item[] {page}, ItemMenu.LINKS);
		int bottom = -(Bare.font.lineHeight + 3) * page.layout.lineCount * 3 / 4;
		assertTrue(bottom < -80);
		m.onStart();
		// Next sets the target to -40, and twenty updates let scroll reach it.
		m.performAction(1);
		for (int i = 0; i < 20; i++) {
			m.update();
		}
		assertEquals(-40, page.scroll);
		page.scroll = -20;
		// Near the top, previous clamps the target at 0 instead of +20; near the bottom, next
		// clamps at bottom instead of bottom - 20.
		m.performAction(0);
		assertEquals(0, page.targetScroll);
		page.scroll = bottom + 20;
		m.performAction(1);
		assertEquals(bottom, page.targetScroll);
	}
}
