/*
 * Declares nothing of its own; the inherited result fields carry the data.
 */
package com.syrevik.app.http.response;

public class ShopcarEditSubmitListResponse extends Yaodian100APIResponse {
}
