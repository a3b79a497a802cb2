package unnamed;

import java.util.Hashtable;

/**
 * The model of each tile and actor id, "/m<id>.mbac", loaded once.
 */
public final class FigureRegistry {
	private static Hashtable models = new Hashtable();

	/** The model, or null when there is none. */
	public static FigureModel get(int id) {
		Integer key = new Integer(id);
		FigureModel model = (FigureModel) models.get(key);
		if (model == null) {
			model = new FigureModel();
			model.load("/m" + id + ".mbac");
			models.put(key, model);
		}
		return model.figure != null ? model : null;
	}
}
