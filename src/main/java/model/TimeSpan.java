/*
 * Mutable named span holding start, end and length as separate longs. length is stored on its own
 * and never derived from start and end, so callers must keep the three consistent.
 */
package model;

public class TimeSpan {
    public String name;
	public long start;
    public long end;
    public long length;

	public void setName(String name) {
		this.name = name;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public String getName() {
		return name;
	}

	public long getLength() {
		return length;
	}

	public void setStart(long value) {
		this.start = value;
	}

	public void setEnd(long value) {
		this.end = value;
	}

	public void setLength(long value) {
		this.length = value;
	}
}
