/*
 * Callback interface whose single method receives an int id and an int value.
 */
package unnamed;

public abstract interface ChangeListener
{
	public abstract void onChange(int id, int value);
}
