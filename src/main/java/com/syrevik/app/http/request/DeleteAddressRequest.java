/*
 * Sends one address id to deladdress.do and maps the reply to DeleteAddressResponse. The id comes
 * from the one-argument constructor or setAddressid. It is read again both for the single request
 * parameter and for the cache path.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.DeleteAddressResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class DeleteAddressRequest extends
    Yaodian100APIPost<DeleteAddressResponse> {

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    /**
     * Read at call time by getTextParams and getCacheRelativePathOrURL, so it must be set before
     * either runs.
     */
    private String addressid;

    public DeleteAddressRequest() {
        super();
    }

    public DeleteAddressRequest(String addressid) {
        super();
        this.addressid = addressid;
    }

    @Override
    public Map<String, String> getTextParams(Yaodian100APIContext context) {
        // Typed as HashMap locally but returned as the Map the override declares.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("addressid", addressid);

        return params;
    }

    @Override
    public String getRequestURL(Yaodian100APIContext context) {
        return context.getServer() + "deladdress.do";
    }

    @Override
    public Class<DeleteAddressResponse> getResponseClass() {
        return DeleteAddressResponse.class;
    }

    @Override
    public String getCacheRelativePathOrURL() {
        // The endpoint literal is repeated from getRequestURL, so both must change together to
        // stay in step.
        return makeCachePath("deladdress.do", addressid);
    }

    @Override
    public long getCacheTime() {
        return Cache.EXPIRED;
    }
}
