/*
 * Base for GET requests: subclasses supply parameters, URL and response class, while the HTTP
 * method is fixed here as HttpGet.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.response.Yaodian100APIResponse;

import org.apache.http.client.methods.HttpGet;

public abstract class Yaodian100APIGet<R extends Yaodian100APIResponse> extends Yaodian100APIRequest<R> {

    @SuppressWarnings("unchecked")
    @Override
    public Class<HttpGet> getHttpRequestClass() {
        return HttpGet.class;
    }

}
