package unnamed;

/**
 * A stage point of StageList, with the text shown there.
 */
public class StagePoint extends Actor {
	/** text id, -1 none */
	public int dialogId = -1;
}
