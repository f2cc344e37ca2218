// Stand-in for the Popinfo SDK (not served by any registry): the callback of its async calls.
package jp.iridge.popinfo.sdk.callback;

public interface PopinfoAsyncCallback<T> {
    void onResponse(T result);
}
