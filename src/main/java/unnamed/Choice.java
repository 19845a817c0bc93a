/*
 * Holds one node of a tree of choices: a display name, a list of values and child choices.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Choice<T> implements PropertyChoice<T> {

	private static final long serialVersionUID = 1L;
	public String displayName;
	public List<T> value;
	public List<PropertyChoice<T>> choices;
	@Override
	public List<PropertyChoice<T>> getChildren() {
		// Creates an empty list on first access, so this never returns null, even after
		// setChoices(null).
		if(this.choices==null) {
			this.choices = new ArrayList<PropertyChoice<T>>();
		}
		return choices;
	}
	public void setChoices(List<PropertyChoice<T>> choice) {
		this.choices = choice;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setValue(List<T> value) {
		this.value = value;
	}
	@Override
	public String getDisplayName() {
		return displayName;
	}
	@Override
	public List<T> getValue() {
		if(value==null) {
			value = new ArrayList<T>();
		}
		return value;
	}
	@Override
	public String toString() {
		// Reads the fields directly, so lists that were never fetched or set print as null.
		return "Choice [displayName=" + displayName + ", value=" + value + ", choice=" + choices + "]";
	}
	
}
