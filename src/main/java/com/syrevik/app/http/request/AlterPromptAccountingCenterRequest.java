/*
 * Sends a product id, spec id, amount, address and pay type to the checkdirect.do endpoint on the
 * context's server and maps the reply to AlterPromptAccountingCenterResponse. Callers fill the
 * five string fields through the full constructor or the setters before the request is built.
 * getTextParams and getCacheRelativePathOrURL read the fields each time they are called, so a
 * later setter call changes both the parameters and the cache path. The cache path uses all five
 * values, so each distinct combination gets its own path.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.AlterPromptAccountingCenterResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class AlterPromptAccountingCenterRequest extends Yaodian100APIPost<AlterPromptAccountingCenterResponse> {

    private String productId;
    private String productspectId;
    private String amount;
    private String addressed;
    private String payType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductspectId() {
        return productspectId;
    }

    public void setProductspectId(String productspectId) {
        this.productspectId = productspectId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAddressed() {
        return addressed;
    }

    public void setAddressed(String addressed) {
        this.addressed = addressed;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public AlterPromptAccountingCenterRequest() {
        super();
    }

    /**
     * Stores each argument as given, with no checks, so null or empty values pass straight into
     * the request parameters.
     */
    public AlterPromptAccountingCenterRequest(String productId,
            String productspectId, String amount, String addressed,
            String payType) {
        super();
        this.productId = productId;
        this.productspectId = productspectId;
        this.amount = amount;
        this.addressed = addressed;
        this.payType = payType;
    }

    @Override
    public Map<String, String> getTextParams(Yaodian100APIContext context) {
        // HashMap accepts null values, so an unset field still appears as a key mapped to null.
        Map<String, String> params = new HashMap<String, String>();

        params.put("productid", productId);
        // The field productspectId is sent under the key "productspecid", so the key does not
        // match the field name.
        params.put("productspecid", productspectId);
        params.put("amount", amount);
        params.put("addressed", addressed);
        params.put("paytype", payType);

        return params;
    }

    @Override
    public String getRequestURL(Yaodian100APIContext context) {
        // The endpoint name is appended to the server string with no separator added.
        return context.getServer() + "checkdirect.do";
    }

    @Override
    public Class<AlterPromptAccountingCenterResponse> getResponseClass() {
        return AlterPromptAccountingCenterResponse.class;
    }

    @Override
    public String getCacheRelativePathOrURL() {
        // Passes all five fields in constructor order; two requests differing in any one value
        // give different path arguments.
        return makeCachePath("checkdirect.do", productId, productspectId,
                amount, addressed, payType);
    }

    @Override
    public long getCacheTime() {
        // Returns the library constant Cache.EXPIRED instead of the numeric times of 10 or 60 that
        // the read requests here return.
        return Cache.EXPIRED;
    }

}
