/*
 * Sends one AddressInfo to setaddress.do as POST parameters and reads an
 * AddressAddOrUpdateResponse.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.AddressAddOrUpdateResponse;
import com.syrevik.app.pojo.AddressInfo;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class AddressAddOrUpdateRequest extends
		Yaodian100APIPost<AddressAddOrUpdateResponse> {

	private AddressInfo addressInfo;

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();
		// With no addressInfo the map comes back empty and no parameters are sent.
		if (addressInfo != null) {
			params.put("addressid", addressInfo.getAddressId());
			params.put("receiver", addressInfo.getReceiver());
			params.put("province", addressInfo.getProvince());
			params.put("city", addressInfo.getCity());
			params.put("district", addressInfo.getDistrict());
			params.put("address", addressInfo.getAddress());
			params.put("zip", addressInfo.getZip());
			params.put("telarea", addressInfo.getTelarea());
			params.put("tel", addressInfo.getTel());
			params.put("ext", addressInfo.getExt());
			params.put("mobileno", addressInfo.getMobileno());
			// The wire key is "default" while the value comes from getIsDefault; the other keys
			// are lower-case forms of the getter names, for example mobileno from getMobileno.
			params.put("default", addressInfo.getIsDefault());
		}
		return params;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "setaddress.do";
	}

	@Override
	public Class<AddressAddOrUpdateResponse> getResponseClass() {
		return AddressAddOrUpdateResponse.class;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// Unlike getTextParams, this reads addressInfo with no null check, so it must be set
		// before the cache path is requested; only the id and the receiver feed the path.
		return makeCachePath("setaddress.do", addressInfo.getAddressId(),
				addressInfo.getReceiver());
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}
}
