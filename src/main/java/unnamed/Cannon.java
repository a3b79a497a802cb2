package unnamed;

import java.util.Vector;

/**
 * The cannon. It charges, then fires 300 units ahead; what stands there is hit.
 */
public class Cannon extends MapActor {
	public static int baseFrame = 0;
	/** charge per step */
	public static int rate = 1 << 12;
	/** how far the camera looks below the dog */
	public static int heightOffset = 50 << FixedMath.SHIFT;
	private static final int FULL = 4 << FixedMath.SHIFT;
	public int frameCount = baseFrame;
	/** flips on each shot (recoil model) */
	public boolean switchFlag;
	private Actor target = new Actor();
	private Actor offset = new Actor();

	public Cannon() {
		type = 2048;
	}

	public void update(Vector actors) {
		super.update(actors);
		frameCount += rate;
		if (frameCount - baseFrame < FULL) {
			return;
		}
		frameCount = baseFrame;
		switchFlag = !switchFlag;
		target.setPosition(this);
		target.move(Game.cosFixed(-heading) * 300, Game.sinFixed(-heading) * 300, 0);
		int[] shot = target.position();
		EffectSpawner.spawn(1, shot);
		Game.spawnEffect(3, shot, Map.cameraMatrix, Config.effectRadius);
		for (int i = 0; i < actors.size(); i++) {
			if (actors.elementAt(i) instanceof MapActor) {
				MapActor other = (MapActor) actors.elementAt(i);
				if (other.type == 1 || other.type == 2 || other.type == 4 || other.type == 8) {
					offset.setPosition(other);
					offset.sub(target);
					if (offset.length() < Config.nearRange) {
						other.setMode(1);
					}
				}
			}
		}
	}
}
