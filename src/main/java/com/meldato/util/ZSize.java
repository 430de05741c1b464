/*
 * An immutable pair of int width and height.
 */
package com.meldato.util;

public class ZSize {
	public final int width;
	public final int height;

	public ZSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
