/*
 * Mutable pair of a string name and a long value with plain accessors; nothing checks the name for
 * null.
 */
package model;

public class NamedValue {
	public String name;
	public long value;

	public NamedValue(String name, long value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public long getValue() {
		return this.value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
