/*
 * Holds an address-list answer's AddressInfo list. The setter keeps the caller's list itself, not
 * a copy.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.AddressInfo;

import java.util.List;

public class AddressListResponse extends Yaodian100APIResponse {

	private List<AddressInfo> addressInfos;

	public List<AddressInfo> getAddressInfos() {
		return addressInfos;
	}

	public void setAddressInfos(List<AddressInfo> addressInfos) {
		this.addressInfos = addressInfos;
	}
}
