/*
 * Three root states of a device; getAll returns them in declaration order as a new array each
 * call.
 */
package unnamed;

public enum RootStatus
{
	// ************************ Enum Type Declarations ***************************

	ROOT_INFO_NOT_EXIST,
	ROOTED_DEVICE,
	NON_ROOTED_DEVICE;

	private RootStatus()
	{
	}

	public static RootStatus[] getAll()
	{
		return (new RootStatus[] {
		    ROOT_INFO_NOT_EXIST, ROOTED_DEVICE, NON_ROOTED_DEVICE
		});
	}

}
