/*
 * Callbacks reporting a request's outcome by its tag: cached object, success with code, failure
 * with message, invalid login or version.
 */
package com.zalrozo.wanney.we_here.contract;

public interface NetworkHandlerContract {
    void networkCodeCacheWithResponseObject(Object act, String tag);
    void networkCodeSuccessDealWithModel(Object act, String tag, int code);
    void networkCodeFailureDealWithMsg(int code, String msg, String tag);
    void networkCodeLoginInvalid(String tag);
    void networkCodeVersionInvalid(String tag);
}
