/*
 * Base for POST requests: subclasses supply parameters, URL and response class, while the HTTP
 * method is fixed here as HttpPost.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.response.Yaodian100APIResponse;

import org.apache.http.client.methods.HttpPost;

public abstract class Yaodian100APIPost<R extends  Yaodian100APIResponse> extends Yaodian100APIRequest<R> {

    @SuppressWarnings("unchecked")
    @Override
    public Class<HttpPost> getHttpRequestClass() {
        return HttpPost.class;
    }

}
