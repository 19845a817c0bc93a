/*
 * Named byte payload; clone gets its own copy of the array, while getData returns the stored array
 * itself.
 */
package unnamed;

public class BinaryPayload extends BasePayload {
	public final byte[] data;
	public final String name;

	public BinaryPayload(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	@Override
	public BinaryPayload clone() {
		return new BinaryPayload(this.name, this.data.clone());
	}

	public byte[] getData() {
		return this.data;
	}
}
