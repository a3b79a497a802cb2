package unnamed;

import java.util.Vector;

/**
 * The cannon. It charges, then fires 300 units ahead; what stands there is hit.
 */
public class Cannon extends MapActor {
	public static int baseCharge = 0;
	/** charge per step */
	public static int chargeRate = 1 << 12;
	/** how far the camera looks below the dog */
	public static int heightOffset = 50 << FixedMath.SHIFT;
	private static final int FULL = 4 << FixedMath.SHIFT;
	public int charge = baseCharge;
	/** flips on each shot (recoil model) */
	public boolean recoil;
	private Actor target = new Actor();
	private Actor offset = new Actor();

	public Cannon() {
		type = 2048;
	}

	public void update(Vector actors) {
		super.update(actors);
		charge += chargeRate;
		if (charge - baseCharge < FULL) {
			return;
		}
		charge = baseCharge;
		recoil = !recoil;
		target.setPosition(this);
		target.move(Game.cosFixed(-heading) * 300, Game.sinFixed(-heading) * 300, 0);
		int[] shot = target.position();
		EffectSpawner.spawn(1, shot);
		Game.playSoundAt(3, shot, Map.cameraMatrix, Config.effectRadius);
		for (int i = 0; i < actors.size(); i++) {
			if (actors.elementAt(i) instanceof MapActor) {
				MapActor other = (MapActor) actors.elementAt(i);
				if (other.type == 1 || other.type == 2 || other.type == 4 || other.type == 8) {
					offset.setPosition(other);
					offset.sub(target);
					if (offset.length() < Config.hitRange) {
						other.setMode(1);
					}
				}
			}
		}
	}
}
