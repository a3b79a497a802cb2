package unnamed;

import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.m3g.Transform;

/**
 * A creature drawn with the registry's model of its type.
 */
public class Creature extends MapActor {

	public Creature(int type) {
		this.type = type;
	}

	public void paint(Graphics3D g, Transform t) {
		FigureModel model = FigureRegistry.get(type);
		if (model != null) {
			model.render(g, t);
		}
	}
}
