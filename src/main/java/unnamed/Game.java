package unnamed;

import com.mascotcapsule.micro3d.v3.Figure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Resources, math, sound, settings and saved progress.
 */
public final class Game {
	private static final String STORE = "progress";
	private static Random random = new Random();

	/** the model archive opened last */
	public static byte[] extCache;

	public static float[] delta = new float[3];

	/** one PlayerHolder per preloaded sound, in preload order */
	public static Vector players = new Vector();
	/** 1 sound on, 0 off */
	public static int soundState = 0;
	public static int volume = 0;
	public static int targetVolume = 0;
	public static boolean muted;
	/** a music slot waits for the fade out to end */
	public static boolean loaded;
	public static int lastSlot = -1;

	public static boolean vibration;
	public static boolean hints;
	public static boolean shadows;
	public static int menuState;
	public static int pendingState;

	/** maps up to this index are open */
	public static int unlockedLevel = 0;
	/** best time of each map in ms, MAX_VALUE when none */
	public static int[] bestTimes = new int[MainCanvas.mapIds.length];

	static {
		for (int i = 0; i < bestTimes.length; i++) {
			bestTimes[i] = Integer.MAX_VALUE;
		}
	}

	// resources

	/** The resource, or null when it is missing. */
	public static DataInputStream openStream(String path) {
		InputStream in = Game.class.getResourceAsStream(path);
		return in == null ? null : new DataInputStream(in);
	}

	/** Image "/id.png", or null. */
	public static Image loadImage(int id) {
		try {
			return Image.createImage(Game.class.getResourceAsStream("/" + id + ".png"));
		} catch (Exception e) {
			System.out.println("no image " + id + ": " + e);
			return null;
		}
	}

	/** Reads a model archive into extCache: int count, then per model int length and its bytes. */
	public static void openExt(String path) throws IOException {
		DataInputStream in = openStream(path);
		if (in == null) {
			throw new IOException("missing " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		extCache = out.toByteArray();
	}

	/** Model n, from 1, of the archive in extCache. */
	public static FigureModel readModel(int n) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(extCache));
		int count = in.readInt();
		if (n < 1 || n > count) {
			throw new IOException("no model " + n);
		}
		for (int i = 1; i < n; i++) {
			in.skipBytes(in.readInt());
		}
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		FigureModel model = new FigureModel();
		model.figure = new Figure(data);
		return model;
	}

	// math

	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	public static float sin(int degrees) {
		return (float) Math.sin(Math.toRadians(degrees));
	}

	/** Sine of a fixed-point angle in degrees, in fixed point. */
	public static int sinFixed(int degrees) {
		return (int) (Math.sin(Math.toRadians(degrees / (double) FixedMath.UNIT)) * FixedMath.UNIT);
	}

	public static int cosFixed(int degrees) {
		return (int) (Math.cos(Math.toRadians(degrees / (double) FixedMath.UNIT)) * FixedMath.UNIT);
	}

	public static void setVec(float[] v, float x, float y, float z) {
		v[0] = x;
		v[1] = y;
		v[2] = z;
	}

	public static void copyVec(float[] dst, float[] src) {
		setVec(dst, src[0], src[1], src[2]);
	}

	/** a += b */
	public static void addVec(float[] a, float[] b) {
		setVec(a, a[0] + b[0], a[1] + b[1], a[2] + b[2]);
	}

	public static void scale(float[] v, float f) {
		setVec(v, v[0] * f, v[1] * f, v[2] * f);
	}

	public static float vecLength(float[] v) {
		return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
	}

	/** out = m * (in, 1), m a row-major 4x4 matrix; out may be in. */
	public static void transformVec(float[] out, float[] m, float[] in) {
		float x = in[0], y = in[1], z = in[2];
		for (int row = 0; row < 3; row++) {
			out[row] = m[row * 4] * x + m[row * 4 + 1] * y + m[row * 4 + 2] * z + m[row * 4 + 3];
		}
	}

	/** Fixed-point x, y, z to floats. */
	public static void toFloats(float[] out, int[] fixed) {
		setVec(out, fixed[0] / (float) FixedMath.UNIT, fixed[1] / (float) FixedMath.UNIT, fixed[2] / (float) FixedMath.UNIT);
	}

	// sound

	/** Adds a holder for the sound; its player stays null when the host refuses the type. */
	public static void preloadSound(String path, int loops) {
		Player player = null;
		try {
			player = Manager.createPlayer(Game.class.getResourceAsStream(path), path.endsWith(".mid") ? "audio/midi" : "audio/amr");
			if (player != null) {
				player.realize();
				player.setLoopCount(loops);
			}
		} catch (Exception e) {
			System.out.println("no sound " + path + ": " + e);
			player = null;
		}
		players.addElement(new PlayerHolder(player));
	}

	/** Plays sound index at vol percent of the current volume, when sound is on. */
	public static void playSound(int index, int vol) {
		if (soundState != 1 || index < 0 || index >= players.size()) {
			return;
		}
		PlayerHolder holder = (PlayerHolder) players.elementAt(index);
		holder.volume = vol;
		if (holder.player != null) {
			try {
				VolumeControl control = (VolumeControl) holder.player.getControl("VolumeControl");
				if (control != null) {
					control.setLevel(Math.max(0, volume - (100 - vol)));
				}
				holder.player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Plays a music slot; -1 is none. */
	public static void playSlot(int slot, int vol) {
		if (slot >= 0) {
			playSound(slot, vol);
		}
	}

	public static void setMusic(boolean on) {
		if (on) {
			soundState = 1;
			targetVolume = 100;
		} else {
			soundState = 0;
			targetVolume = 0;
			stopPlayers();
		}
	}

	/** Fades out; once silent, MainCanvas.gameLoop calls finishLoad and plays the slot. */
	public static void setMusic(int slot) {
		lastSlot = slot;
		loaded = true;
		targetVolume = 0;
	}

	public static void finishLoad() {
		stopPlayers();
		loaded = false;
		if (soundState == 1) {
			targetVolume = 100;
		}
	}

	private static void stopPlayers() {
		for (int i = 0; i < players.size(); i++) {
			Player player = ((PlayerHolder) players.elementAt(i)).player;
			try {
				if (player != null) {
					player.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Plays the sound louder the nearer pos (fixed point) is to the camera, silent past radius. */
	public static void playSoundAt(int sound, int[] pos, float[] cameraMatrix, int radius) {
		float[] p = new float[3];
		toFloats(p, pos);
		transformVec(p, cameraMatrix, p);
		float distance = vecLength(p);
		if (distance < radius) {
			playSound(sound, (int) (100 * (radius - distance) / radius));
		}
	}

	// settings

	public static void setVibration(boolean on) {
		vibration = on;
	}

	/** A short buzz, when vibration is on. */
	public static void vibrate() {
		if (vibration) {
			Display.getDisplay(MainCanvas.midlet).vibrate(100);
		}
	}

	public static void setHint(boolean on) {
		hints = on;
	}

	public static void setShadow(boolean on) {
		shadows = on;
	}

	// progress

	public static boolean isFirstRun() {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (STORE.equals(names[i])) {
				return false;
			}
		}
		return true;
	}

	/** The stored progress record, or null. */
	public static byte[] currentSaveState() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** Applies a progress record: unlockedLevel, then the best times. */
	public static void setSaveState(byte[] data) {
		if (data == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			unlockedLevel = in.readInt();
			for (int i = 0; i < bestTimes.length; i++) {
				bestTimes[i] = in.readInt();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveProgress() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(unlockedLevel);
			for (int i = 0; i < bestTimes.length; i++) {
				out.writeInt(bestTimes[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
