/*
 * Base response for the API calls here. Its result flag, title and description accessors delegate
 * to one QueryResult that is created with the object and never replaced.
 */
package com.syrevik.app.http.response;

import com.britenix.android.library.api.ApiResponse;

public class Yaodian100APIResponse extends ApiResponse {


    private QueryResult queryResult = new QueryResult();

    public boolean isResult() {
        return queryResult.isResult();
    }

    public void setResult(boolean result) {
        queryResult.setResult(result);
    }

    public String getTitle() {
        return queryResult.getTitle();
    }

    public void setTitle(String tile) {
        queryResult.setTitle(tile);
    }

    public String getDesc() {
        return queryResult.getDesc();
    }

    public void setDesc(String desc) {
        queryResult.setDesc(desc);
    }

}
