/*
 * Response holding a single Weblogid object, which is null until the setter runs.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.Weblogid;

public class GetWeblogidResponse extends Yaodian100APIResponse{

    private Weblogid weblogid;

	public Weblogid getWeblogid() {
		return weblogid;
	}

	public void setWeblogid(Weblogid weblogid) {
		this.weblogid = weblogid;
	}
}
