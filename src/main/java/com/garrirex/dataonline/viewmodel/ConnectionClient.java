/*
 * Sends OkHttp requests asynchronously and hands each outcome back on the main thread through the
 * nested Callback, so listeners may touch views and LiveData directly. Any HTTP reply, error codes
 * included, reaches onSuccess with its body already read as text; only a transport failure reaches
 * onFailure.
 */
package com.garrirex.dataonline.viewmodel;

import android.os.Handler;
import android.os.Looper;

import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.utility.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP通信。結果はメインスレッドで Callback に届く。
 */
public class ConnectionClient {

    public interface Callback {
        /**
         * HTTPの応答があった(ステータスコードは response.code() で判定する)
         */
        void onSuccess(Response response, String text);

        /**
         * 応答がなかった(response は null、statusCode は BaseConst.API_ERROR_CONNECTION)
         */
        void onFailure(Response response, Throwable t, int statusCode);
    }

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whatever thread OkHttp
     * calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void call(final Request request, final Callback callback) {
        Logger.v(request.method() + " " + request.url());
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(null, e, BaseConst.API_ERROR_CONNECTION);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on OkHttp's worker thread because reading may block on the
                // network; only the finished string crosses to the main thread.
                final String text = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(response, text);
                    }
                });
            }
        });
    }
}
