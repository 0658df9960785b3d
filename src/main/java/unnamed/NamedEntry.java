/*
 * Base type holding a name, a label and a count for its subclasses.
 */
package unnamed;

public abstract class NamedEntry
{
  public String name;
  public String label;
  public int    count;
}
