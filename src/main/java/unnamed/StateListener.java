/*
 * A listener told of state changes, with a direction flag, and of resets.
 */
package unnamed;

public interface StateListener {
	public void onStateChanged(int newState, boolean forward);
	public void onReset();
}
