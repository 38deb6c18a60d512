/*
 * Shows an array as a wheel of strings: getItem returns an element's toString, or null for a
 * position outside the array, and getMaximumLength returns the length given to the constructor, or
 * -1 when none is given.
 */
package com.syrevik.app.adapter;

public class AddressListAdapter<T> implements WheelAdapter {
	private T[] items;
	private int length;
	public static final int DEFAULT_LENGTH = -1;

	public AddressListAdapter(T[] objects, int maximumLength) {
		this.items = objects;
		this.length = maximumLength;
	}

	public AddressListAdapter(T[] objects) {
		this(objects, DEFAULT_LENGTH);
	}

	public String getItem(int i) {
		if (i >= 0 && i < items.length) {
			return items[i].toString();
		}
		return null;
	}

	public int getItemsCount() {
		return items.length;
	}

	public int getMaximumLength() {
		return length;
	}

}
