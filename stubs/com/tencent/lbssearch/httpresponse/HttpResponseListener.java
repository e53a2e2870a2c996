/*
 * Stand-in for the Tencent search SDK's HttpResponseListener (com.tencent.lbssearch.httpresponse):
 * hears a search's answer, on the main thread.
 */
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T result);

    void onFailure(int statusCode, String message, Throwable throwable);
}
