/*
 * Holds a name together with its Target in two public, mutable fields.
 */
package unnamed;

public class TypedName
{
	public String name;
	public Target target;

	public TypedName(String name, Target type)
	{
		super();
		this.name = name;
		this.target = type;
	}
}
