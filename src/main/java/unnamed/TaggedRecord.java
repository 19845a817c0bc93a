/*
 * Wraps a required DocRecord together with a priority, an int index that starts at -1, and an
 * optional tag. The three-argument constructor runs the two-argument one first, so the null check
 * and the priority rule also apply there.
 */
package unnamed;

public final class TaggedRecord {

	public DocRecord	record;
	public EventPriority priority;
	public int userData = -1;
	public String tag;

	public TaggedRecord(DocRecord record, EventPriority priority) {
		this.record = Preconditions2.checkNotNull(record, "record cannot be null");
		// UNSPECIFIED is never stored; it is replaced by NORMAL.
		if (priority != EventPriority.UNSPECIFIED) {
			this.priority = priority;
		} else {
			this.priority = EventPriority.NORMAL;
		}
	}

	public TaggedRecord(DocRecord record, EventPriority priority, String tag) {
		this(record, priority);
		this.tag = tag;
	}
	
	public EventPriority getPriority() {
		return priority;
	}

	public DocRecord getRecord() {
		return record;
	}

	public int getIndex() {
		return userData;
	}

	public String getTag() {
		return tag;
	}

	public boolean hasTag() {
		// An empty tag counts as no tag.
		return tag != null && !tag.isEmpty();
	}

	public void setIndex(int userData) {
		this.userData = userData;
	}
}
