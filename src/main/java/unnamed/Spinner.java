package unnamed;

import com.micazookmobile.MainMIDlet;

public final class Spinner implements Runnable {
	private static volatile Thread thread;
	private static int spinI = 0;

	/**
	 * This creates a spinner thread that overwrites the canvas and tells it
	 * not to draw (because the spinner draws to it directly, rather).
	 */
	public Spinner() {
		// thread is static, so stopSpinner stops whichever Spinner was created last.
		thread = new Thread(this);
		MainMIDlet.getCanvas().setRendering(false);
		thread.start();
	}

	public final void run() {
		while (thread == Thread.currentThread()) {
			try {
				Thread.sleep(200);
				// The hand moves 30 degrees every 200 ms, making one turn in 2.4 s.
				spinI = (spinI + 30) % 360;
				MainMIDlet.getCanvas().drawLoading(spinI);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void stopSpinner() {
		MainMIDlet.getCanvas().setRendering(true);
		thread = null;
		System.gc();
	}
}
