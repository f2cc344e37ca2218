/*
 * Builds the requests for the Wi-Fi API and the GICS server, sends each through one
 * ConnectionClient and mirrors its progress in statusLiveData: CONNECTING when sent, then SUCCESS
 * or FAILURE once the answer reaches the main thread, just before the caller's own callback runs.
 * A second LiveData holds the Wi-Fi connection step, which screens set and observe. Endpoints come
 * from BuildConfig, so its system properties redirect every call.
 */
package com.garrirex.dataonline.viewmodel;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.BuildConfig;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Wi-Fi API・GICSとの通信と、その状態(アクティビティ単位で共有)
 */
public class ConnectionViewModel extends ViewModel {

    /**
     * Starts with no value, so observers see nothing until the first request is sent.
     */
    private final MutableLiveData<ConnectionStatus> statusLiveData = new MutableLiveData<>();
    /**
     * Starts at INIT so a new observer gets a value at once.
     */
    private final MutableLiveData<WifiStatus> wifiStatusLiveData = new MutableLiveData<>(WifiStatus.INIT);
    private final ConnectionClient client = new ConnectionClient();

    public LiveData<ConnectionStatus> statusLiveData() {
        return statusLiveData;
    }

    public LiveData<WifiStatus> wifiStatusLiveData() {
        return wifiStatusLiveData;
    }

    public void setWifiStatus(WifiStatus status) {
        set(wifiStatusLiveData, status);
    }

    /** 施設情報 */
    public void getFacility(ConnectionClient.Callback callback) {
        call(new Request.Builder().url(BuildConfig.API_URL + "/wifi/facility"), callback);
    }

    /** GICS(リダイレクト先にMACアドレスが入る) */
    public void getRedirect(ConnectionClient.Callback callback) {
        call(new Request.Builder().url(BuildConfig.GICS_URL + "/"), callback);
    }

    /** ユーザ登録の有無 */
    public void getUser(String identifier, ConnectionClient.Callback callback) {
        call(new Request.Builder().url(BuildConfig.API_URL + "/wifi/users/" + identifier), callback);
    }

    /** デバイス登録の有無 */
    public void getDevice(String hwaddr, ConnectionClient.Callback callback) {
        call(new Request.Builder().url(BuildConfig.API_URL + "/wifi/devices/" + hwaddr), callback);
    }

    /** ユーザ登録 */
    public void postUser(String identifier, String hwaddr, String dateOfBirth, String sex, ConnectionClient.Callback callback) {
        // A null dateOfBirth or sex is left out of the form rather than sent empty.
        call(new Request.Builder().url(BuildConfig.API_URL + "/wifi/users")
                .post(form("identifier", identifier, "hwaddr", hwaddr, "date_of_birth", dateOfBirth, "sex", sex)), callback);
    }

    /** 利用開始(現在地)報告 */
    public void putStart(String identifier, String hwaddr, ConnectionClient.Callback callback) {
        call(new Request.Builder().url(BuildConfig.API_URL + "/wifi/start")
                .put(form("identifier", identifier, "hwaddr", hwaddr)), callback);
    }

    /** ポータル */
    public void postPortal(int facilityId, ConnectionClient.Callback callback) {
        call(new Request.Builder().url(BuildConfig.API_URL + "/wifi/portal")
                .post(form("facility_id", String.valueOf(facilityId))), callback);
    }

    /** ポータルのクリック計測 */
    public void postClick(int id, ConnectionClient.Callback callback) {
        call(new Request.Builder().url(BuildConfig.API_URL + "/wifi/click")
                .post(form("id", String.valueOf(id))), callback);
    }

    /**
     * platform=2 と、値のある項目だけのフォーム (name, value, name, value, ...)
     */
    private RequestBody form(String... pairs) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add(BaseConst.PARAM_PLATFORM, String.valueOf(BaseConst.PLATFORM));
        // Stepping by two pairs each name with the value after it; the i + 1 bound ignores a
        // trailing name without a value, so five arguments give two pairs and the fifth is
        // dropped. The platform field is added before the loop, so every form carries it.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                builder.add(pairs[i], pairs[i + 1]);
            }
        }
        return builder.build();
    }

    private void call(Request.Builder request, final ConnectionClient.Callback callback) {
        set(statusLiveData, ConnectionStatus.CONNECTING);
        client.call(request.build(), new ConnectionClient.Callback() {
            @Override
            public void onSuccess(Response response, String text) {
                // A plain setValue is enough because ConnectionClient delivers both callbacks on
                // the main thread; the status changes first, so the caller's callback already sees
                // SUCCESS.
                statusLiveData.setValue(ConnectionStatus.SUCCESS);
                callback.onSuccess(response, text);
            }

            @Override
            public void onFailure(Response response, Throwable t, int statusCode) {
                // Same order for failures: FAILURE is set before the caller hears of it.
                statusLiveData.setValue(ConnectionStatus.FAILURE);
                callback.onFailure(response, t, statusCode);
            }
        });
    }

    // LiveData.setValue is for the main thread only; other threads post the value
    private static <T> void set(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
