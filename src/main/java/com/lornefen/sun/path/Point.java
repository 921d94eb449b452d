package com.lornefen.sun.path;

/**
 * One position on the sun or moon path, in the pixels of the sky view.
 */
public class Point {

	private float x;
	private float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
