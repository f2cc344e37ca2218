/*
 * Sets up the app when the process starts and gives the rest of the code static access to the app
 * and its settings. In onCreate it starts the date-time backport, opens the private preference
 * file, starts Popinfo, passes the Firebase messaging token to Popinfo when it arrives, and, on a
 * background thread, sends the stored prefecture choice to Popinfo's server-side segments. The
 * instance and preferences live in static fields, so getInstance, getAppPreferences and
 * getAppEditor work only after the constructor and onCreate have run. Before that they return
 * null, or in getAppEditor's case throw. UUID picks a per-install key, and the Analytics tracker
 * is created lazily under the class lock.
 */
package com.garrirex.dataonline;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garrirex.dataonline.model.Setting;
import com.garrirex.dataonline.utility.Logger;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.util.ArrayList;
import java.util.HashMap;

import jp.iridge.popinfo.sdk.Popinfo;
import jp.iridge.popinfo.sdk.PopinfoUtils;

public class BaseApplication extends Application {

    /**
     * インスタンス
     */
    private static BaseApplication instance;

    /**
     * プリファレンス
     */
    private static SharedPreferences sp;

    /**
     * 統計トラッカー
     */
    private static Tracker mTracker;

    /**
     * Handler bound to the worker thread that sendPopinfoSettings starts; it is assigned only when
     * a prefecture upload is needed.
     */
    private Handler popinfoHandler;

    public BaseApplication() {
        // Storing the instance in the constructor, before onCreate, lets getInstance work as soon
        // as the application object exists.
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AndroidThreeTen.init(this);

        // Must run before sendPopinfoSettings and before any getAppPreferences caller, since both
        // read the static sp field.
        sp = getSharedPreferences(BaseConst.SP_NAME, MODE_PRIVATE);

        //PopInfo SDKの初期化
        Popinfo.init(this);

        //Firebase Cloud Messaging のトークンの取得を行い、
        //取得したトークンを PopInfo に設定する
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed token fetch is ignored here and is not retried in this method.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        //PopInfo へ FCM Token の紐づけ
                        Popinfo.setToken(getApplicationContext(), token);
                    }
                });

        //プッシュ通知設定
        sendPopinfoSettings();

        // Calling UUID here also creates and stores the fallback key on first launch if Popinfo
        // has no id yet.
        Logger.v("POPINFO ID:"+Popinfo.getPopinfoId(this));
        Logger.v("UUID:"+UUID());
        Logger.v("VERSION:2.0.1");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * このアプリケーションのインスタンスを取得する
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * プリファレンスを取得する
     */
    public static SharedPreferences getAppPreferences() {
        return sp;
    }

    /**
     * プリファレンスを編集する
     */
    public static SharedPreferences.Editor getAppEditor() {
        return sp.edit();
    }

    /**
     * コンテキストを取得する
     */
    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    /**
     * トラッカーを取得する
     */
    synchronized public static Tracker getDefaultTracker() {
        // The tracker is built once from the R.xml.global_tracker configuration and then reused;
        // the synchronized static lock stops two threads from each building one.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(getAppContext())
                    .newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * 統計情報を送信する
     *
     * @param screenName 画面名
     */
    synchronized public static void sendTracker(String screenName) {
        // Both methods hold the same class lock, and Java locks are reentrant, so the nested call
        // to getDefaultTracker does not block.
        if(mTracker==null){
            mTracker = getDefaultTracker();
        }

        mTracker.setScreenName(screenName);
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Logger.v("GA:"+screenName);
    }

    /**
     * アプリ内ユニークキーを取得する
     * Popinfo->プリファレンス内→生成の順
     */
    public static String UUID() {
        String uuid = "";
        // A non-empty Popinfo id always wins, so once Popinfo issues an id, the returned key
        // changes from the stored fallback to that id.
        String pid = Popinfo.getPopinfoId(instance);
        // POPINFOが取得できている場合
        if (!TextUtils.isEmpty(pid)) {
            uuid = pid;
        } else {
            // The empty default makes a missing entry behave the same as an empty stored value.
            uuid = BaseApplication.getAppPreferences().getString(BaseConst.SP_UUID, "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = java.util.UUID.randomUUID().toString();
                // "+" and the epoch milliseconds of its creation are appended once, and the key is
                // stored with them, so later calls return the same key.
                uuid = String.format("%s+%d", uuid, System.currentTimeMillis());
                // commit writes synchronously, so the key is saved before it is returned.
                BaseApplication.getAppEditor().putString(BaseConst.SP_UUID, uuid).commit();
            }
        }
        return uuid;
    }

    /**
     * プッシュ通知セグメントを送信する
     */
    private void sendPopinfoSettings() {
        print("sendPopinfoSettings:0");

        // prefectureIndex is SETTING_DEFAULT (-1) when the key is absent, and the flag records a
        // past successful upload; for example, index 12 with the flag false starts the upload,
        // while the flag true or an index of -1 skips it.
        int prefectureIndex = sp.getInt(BaseConst.SP_PREFECTURE, BaseConst.SETTING_DEFAULT);
        boolean isSendPrefecture = sp.getBoolean(BaseConst.SP_SEND_PREFECTURE, false);
        if (!isSendPrefecture && prefectureIndex != BaseConst.SETTING_DEFAULT) {
            // A dedicated HandlerThread keeps the PopinfoUtils calls off the main thread that runs
            // onCreate; both return paths of the runnable call quitSafely so the thread ends after
            // its queued messages.
            HandlerThread handlerThread = new HandlerThread("send_popinfo");
            handlerThread.start();
            popinfoHandler = new Handler(handlerThread.getLooper());
            popinfoHandler.post(new Runnable() {
                @Override
                public void run() {
                    print("sendPopinfoSettings:1");
                    //サーバ残存セグメントの取得
                    ArrayList<HashMap<String, String>> remoteSettingList = PopinfoUtils.getSegmentsAll(getApplicationContext());
                    // Returning here leaves SP_SEND_PREFECTURE false, so the next run of onCreate
                    // tries again.
                    if (remoteSettingList.size() == 0) {
                        // サーバ側のセグメントが未登録であることが考えられる
                        handlerThread.quitSafely();
                        return;
                    }

                    //ローカルセグメント再表現
                        int prefKId = -1;
                        int prefVId = -1;
                        // Keeps the key and value ids of the entry whose key name is
                        // Setting.KEY_PREFS and whose value name equals the chosen prefecture; if
                        // several entries match, the last one wins, and -1 means none matched.
                        for (HashMap<String, String> m : remoteSettingList) {
                            // Integer.parseInt reads the ids as base-10 ints and throws
                            // NumberFormatException on a missing or non-numeric value.
                            int keyId = Integer.parseInt(m.get(Setting.KEY_ID));
                            String keyName = m.get(Setting.KEY_NAME);
                            int valueId = Integer.parseInt(m.get(Setting.VALUE_ID));
                            String valueName = m.get(Setting.VALUE_NAME);

                            if (keyName.equals(Setting.KEY_PREFS)) {
                                //サーバーの都道府県と設定中の都道府県が一致
                                if (Setting.prefectures[prefectureIndex].equals(valueName)) {
                                    prefKId = keyId;
                                    prefVId = valueId;
                                }
                            }
                        }
                        print("prefs:" + prefKId + "," + prefVId);

                    //ローカルセグメントをサーバーへ反映させる
                        if (prefKId != -1 && prefVId != -1) {
                            // The flag is set only when setSegments reports success, so a failed
                            // upload is tried again on a later onCreate.
                            if (PopinfoUtils.setSegments(getApplicationContext(), String.valueOf(prefKId), new String[]{String.valueOf(prefVId)})) {
                                print("sendPopinfoSettings: prefs");
                                //プリファレンス反映
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean(BaseConst.SP_SEND_PREFECTURE, true);
                                editor.commit();
                            }
                        }
                    handlerThread.quitSafely();
                }
            });

        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so messages from onCreate are logged on
     * the main looper and messages from the worker runnable on that HandlerThread's looper, each
     * after the current message finishes.
     */
    private void print(final String message) {

        new Handler().post(new Runnable() {
            public void run() {
                Logger.v(message);
            }
        });
    }
}
