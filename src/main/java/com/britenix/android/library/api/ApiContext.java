/*
 * Gives requests named parameter values and an Android Context.
 */
package com.britenix.android.library.api;

import android.content.Context;

public interface ApiContext {

	public String getParam(String name);
	
	public Context getContext();
	
}
