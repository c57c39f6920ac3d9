/*
 * Mutable rectangle of four int edges, all starting at zero, with plain getters and setters.
 * Nothing enforces an ordering between edges, such as left not exceeding right, so a caller can
 * store any values.
 */
package model;

import app.protocol.PacketReader;

public class Bounds {
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;

	public Bounds() {
		super();
	}

	public Bounds(PacketReader reader) {
	}

	public int getBottom() {
		return bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setRight(int right) {
		this.right = right;
	}
}
