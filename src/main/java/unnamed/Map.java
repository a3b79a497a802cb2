package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Transform;

/**
 * The map of the level: a grid of cells with world 0,0 at its centre.
 */
public final class Map {
	/** cells[row][column] */
	public static Cell[][] cells;
	public static int cellSize = 1;
	public static int originX;
	public static int originY;
	/** tile blocks a side */
	public static int cellCount = 1;
	public static int[][][] tileCommands;
	/** 90, 180 and 270 degrees about z */
	public static Transform[] orientations = new Transform[3];
	public static Transform tileTransform = new Transform();
	public static float[] viewPoint = new float[4];
	/** ticks allowed, start x, start y */
	public static int[] startData = new int[3];
	/** world to camera, row-major */
	public static float[] cameraMatrix = new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	static {
		for (int i = 0; i < 3; i++) {
			orientations[i] = new Transform();
			orientations[i].postRotate(90 * (i + 1), 0, 0, 1);
		}
	}

	/** The cell at world x, y; points off the map give the nearest edge cell. */
	public static Cell cellAt(int x, int y) {
		int column = Math.max(0, Math.min(cells[0].length - 1, (x + originX) / cellSize));
		int row = Math.max(0, Math.min(cells.length - 1, (y + originY) / cellSize));
		return cells[row][column];
	}

	public static void prepare(int blocksX, int blocksY) {
		cellCount = Math.min(blocksX, blocksY);
		tileCommands = null;
	}

	/**
	 * Reads a map: size, time and start, limits, cells, actors, then the stage list into
	 * GameSession.stages. False when it is missing or bad.
	 */
	public static boolean load(String path) {
		DataInputStream in = Game.openStream(path);
		if (in == null) {
			return false;
		}
		try {
			int width = in.readShort();
			int height = in.readShort();
			cellSize = in.readShort();
			originX = width * cellSize / 2;
			originY = height * cellSize / 2;
			for (int i = 0; i < 3; i++) {
				startData[i] = in.readInt();
			}
			GameSession.whiteNeeded = in.readByte();
			GameSession.blackNeeded = in.readByte();
			cells = new Cell[height][width];
			for (int row = 0; row < height; row++) {
				for (int column = 0; column < width; column++) {
					Cell cell = cells[row][column] = new Cell();
					cell.height = in.readShort();
					cell.tileId = in.readShort();
					cell.orientation = in.readByte();
					cell.flags = in.readByte();
				}
			}
			GameSession.whiteTotal = 0;
			GameSession.blackTotal = 0;
			GameSession.whiteSaved = 0;
			GameSession.blackSaved = 0;
			for (int count = in.readShort(); count > 0; count--) {
				int type = in.readShort();
				Actor at = new Actor();
				at.setPosition(in.readInt() << FixedMath.SHIFT, in.readInt() << FixedMath.SHIFT, 0);
				int kind = in.readByte();
				MapActor actor;
				switch (type) {
				case 2:
					actor = new Sheep(kind);
					if (kind == 1) {
						GameSession.whiteTotal++;
					} else {
						GameSession.blackTotal++;
					}
					break;
				case 4:
					actor = new Creature(4);
					break;
				case 8:
					actor = new Wolf(at);
					break;
				case 512:
					// kind is the tractor's speed
					actor = new Tractor(at);
					actor.speed = kind << FixedMath.SHIFT;
					break;
				case 1024:
					actor = new Smasher(at);
					break;
				case 2048:
					// kind is the cannon's heading in quarter turns
					actor = new Cannon();
					actor.heading = kind * 90 << FixedMath.SHIFT;
					break;
				default:
					actor = new MapActor();
					actor.type = type;
					break;
				}
				actor.setPosition(at);
				GameSession.actors.addElement(actor);
			}
			GameSession.whiteLeft = GameSession.whiteTotal;
			GameSession.blackLeft = GameSession.blackTotal;
			boolean loaded = GameSession.stages.load(in);
			in.close();
			return loaded;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void clear() {
		cells = null;
		tileCommands = null;
	}
}
