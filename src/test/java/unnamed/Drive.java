package unnamed;

import static org.junit.Assert.fail;

import com.micazookmobile.MainMIDlet;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** Runs the whole MIDlet in MicroEmulator (once per test class) and presses keys on its canvas. */
class Drive {
	static final int FIRE = -5, UP = -1, DOWN = -2, SOFT_L = -202, SOFT_R = -203;
	static MainCanvas canvas;
	static Thread loop;

	/** Starts the MIDlet; finds the thread of its game loop. */
	static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", MainMIDlet.class.getName() });
		canvas = MainMIDlet.getCanvas();
		until("game loop", () -> {
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				if (Arrays.toString(e.getValue()).contains("MainMIDlet.run(")) {
					loop = e.getKey();
				}
			}
			return loop != null;
		});
	}

	/** From the splash: a key on the title, Yes to the sound question, the root menu. */
	static void toRoot() throws Exception {
		until("title", () -> Scene.current == get(MainCanvas.class, "startTransition"));
		key(FIRE);
		until("start menu", () -> Scene.current instanceof MenuScene);
		key(FIRE);
		until("root menu", () -> Scene.current == menu("rootMenu"));
	}

	static void until(String what, Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.call()) {
			if (System.currentTimeMillis() > end) {
				fail("no " + what);
			}
			Thread.sleep(2);
		}
	}

	/** Presses and releases a key once no scene switch is under way (and no stall paused the game). */
	static void key(int code) throws Exception {
		until("idle", () -> Scene.next == null && (Boolean) get(MainCanvas.class, "rendering"));
		if ((Boolean) get(MainCanvas.class, "paused")) {
			canvas.keyPressed(code);
		}
		canvas.keyPressed(code);
		canvas.keyReleased(code);
	}

	/** Field name of an object, or a static one of a class, private or not. */
	static Object get(Object o, String name) throws Exception {
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Menu menu(String name) throws Exception {
		return (Menu) get(MainCanvas.class, name);
	}

	static int state() throws Exception {
		return (Integer) get(MapScene.class, "state");
	}

	static int timer() throws Exception {
		return (Integer) get(MapScene.class, "timer");
	}

	static TextLayout dialog() throws Exception {
		return (TextLayout) get(MapScene.class, "dialog");
	}

	/** Runs r while the game loop waits for the actors list, so no game step or paint runs meanwhile. */
	static void hold(Callable<?> r) throws Exception {
		synchronized (GameSession.actors) {
			until("loop blocked", Drive::stopped);
			r.call();
		}
	}

	/** Moves n sheep of a kind (world units); returns how many were found. */
	static int herd(int kind, int n, int x, int y) {
		int moved = 0;
		for (Object a : GameSession.actors) {
			if (a instanceof Sheep && ((Sheep) a).kind == kind && moved < n) {
				((Sheep) a).setXY(x << FixedMath.SHIFT, y << FixedMath.SHIFT);
				moved++;
			}
		}
		return moved;
	}

	/** Skips the intro of the level just chosen: play (state 2). */
	static void play() throws Exception {
		until("level", () -> Scene.current == MainCanvas.levelSelect && state() == 0);
		key(SOFT_L);
		until("play", () -> state() == 2);
	}

	/** The loop waits for the lock, or for a paint (by the display's thread) that waits for it. */
	static boolean stopped() {
		Thread.State s = loop.getState();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (s == Thread.State.WAITING && e.getKey().getState() == Thread.State.BLOCKED
					&& Arrays.toString(e.getValue()).contains("MainCanvas.paint(")) {
				s = Thread.State.BLOCKED;
			}
		}
		return s == Thread.State.BLOCKED;
	}

	/** Waits for the end of a level (state 3, entered fully: its timer is off); the ending. */
	static int result() throws Exception {
		until("result", () -> state() == 3 && timer() == -1);
		return MapScene.ending;
	}

	static String text(Layout l) {
		StringBuilder s = new StringBuilder();
		for (byte b : l.glyphs) {
			s.append(b < 0 ? ' ' : l.font.glyphChars[b]);
		}
		return s.toString();
	}

	static String message() {
		return text(MapScene.hudPanel.message);
	}
}
