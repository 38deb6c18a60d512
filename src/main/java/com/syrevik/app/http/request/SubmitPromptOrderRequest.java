/*
 * Describes a direct checkout POST. Callers fill the string fields through setters, then the
 * overridden ApiRequest methods supply the form parameters, the endpoint URL, the response class
 * and the cache key. getTextParams and getCacheRelativePathOrURL read the same fields, so those
 * values must be set before either method is called.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.SubmitPromptOrderResponse;
import com.syrevik.app.yaodian.AppConstant;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class SubmitPromptOrderRequest extends Yaodian100APIPost<SubmitPromptOrderResponse> {

    private String productId;

    private String productspecId;

    private String addonProductId;

    private String addonProductspecId;

    private String npmProductId;

    private String npmProductspecId;

    private String amount;

    private String addressed;

    private String codtype;

    private String invoice;

    private String bonus;

    private String couponId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductspecId() {
        return productspecId;
    }

    public void setProductspecId(String productspecId) {
        this.productspecId = productspecId;
    }

    public String getAddonProductId() {
        return addonProductId;
    }

    public void setAddonProductId(String addonProductId) {
        this.addonProductId = addonProductId;
    }

    public String getAddonProductspecId() {
        return addonProductspecId;
    }

    public void setAddonProductspecId(String addonProductspecId) {
        this.addonProductspecId = addonProductspecId;
    }

    public String getNpmProductId() {
        return npmProductId;
    }

    public void setNpmProductId(String npmProductId) {
        this.npmProductId = npmProductId;
    }

    public String getNpmProductspecId() {
        return npmProductspecId;
    }

    public void setNpmProductspecId(String npmProductspecId) {
        this.npmProductspecId = npmProductspecId;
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

    public String getCodtype() {
        return codtype;
    }

    public void setCodtype(String codtype) {
        this.codtype = codtype;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    @Override
    public Map<String, String> getTextParams(Yaodian100APIContext c) {
        // Each value is trimmed of surrounding whitespace, so productId, productspecId, amount,
        // addressed, codtype and bonus must be non-null before this runs, or trim() throws a
        // NullPointerException. Invoice alone is optional, and its key is left out entirely when
        // it is null.
        Map<String, String>map = new HashMap<String, String>();
        map.put("productid", productId.trim());
        map.put("productspecid", productspecId.trim());
        map.put("amount", amount.trim());
        map.put("addressed", addressed.trim());
        map.put("codtype", codtype.trim());
        if(invoice != null) map.put("invoice", invoice.trim());
        map.put("bonus", bonus.trim());

        // Source_ID is added on every call from AppConstant, regardless of which fields the caller
        // set.
        map.put("Source_ID", AppConstant.SOURCE_ID);
        return map;
    }

    @Override
    public String getRequestURL(Yaodian100APIContext c) {
        // The endpoint name is appended directly to the server string with no separator inserted,
        // so the server value must already end where the path begins.
        return c.getServer() + "checkoutdirect.do";
    }

    @Override
    public Class<SubmitPromptOrderResponse> getResponseClass() {
        return SubmitPromptOrderResponse.class;
    }

    @Override
    public String getCacheRelativePathOrURL() {
        // The cache key uses the untrimmed values and leaves out bonus. Null or empty parts, such
        // as a missing invoice, become the segment "empty", so a null invoice and an empty invoice
        // produce the same key.
        return makeCachePath("checkoutdirect.do", productId, productspecId, amount, addressed, codtype, invoice);
    }

    @Override
    public long getCacheTime() {
        return Cache.EXPIRED;
    }
}
