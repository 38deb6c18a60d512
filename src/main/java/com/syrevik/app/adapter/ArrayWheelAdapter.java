package com.syrevik.app.adapter;

/**
 * The wheel adapter over an array, under the name the quantity wheels use; AddressListAdapter
 * does the work.
 */
public class ArrayWheelAdapter<T> extends AddressListAdapter<T> {

	public ArrayWheelAdapter(T[] items) {
		super(items);
	}
}
