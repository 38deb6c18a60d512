/*
 * Extends the library's API context with the app key and server address.
 */
package com.syrevik.app.http;

import com.britenix.android.library.api.ApiContext;

public interface Yaodian100APIContext extends ApiContext {

	String getAppkey();
	String getServer();
}
