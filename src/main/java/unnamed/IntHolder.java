/*
 * A package-private holder whose one field refers to an int array.
 */
package unnamed;

final class IntHolder {
	int[] values;
}
