package com.micazookmobile;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

/**
 * The start class: shows the game canvas and runs its loop about every 30 ms until destroyed.
 */
public class MainMIDlet extends MIDlet implements Runnable {
	private static MainCanvas canvas;
	private boolean destroyed;

	public static MainCanvas getCanvas() {
		return canvas;
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new MainCanvas(this);
			// shown once initialized: MainCanvas.paint needs a current scene
			canvas.initialize(true);
			Display.getDisplay(this).setCurrent(canvas);
			// the loading icon is loaded now, so the Spinner may draw it
			MainCanvas.showLoading = true;
			new Thread(this).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		destroyed = true;
	}

	public void close() {
		destroyApp(true);
		notifyDestroyed();
	}

	public void run() {
		while (!destroyed) {
			canvas.gameLoop();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
