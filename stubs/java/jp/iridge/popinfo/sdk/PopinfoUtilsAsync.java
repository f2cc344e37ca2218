// Stand-in for the Popinfo SDK (not served by any registry): fetching new messages.
package jp.iridge.popinfo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import jp.iridge.popinfo.sdk.callback.PopinfoAsyncCallback;

/**
 * The callback runs on the calling thread before this method returns, outside the lock; any
 * failure reports false, and one before the commit stores nothing.
 */
public class PopinfoUtilsAsync {

    /** Takes the messages of the outbox not received yet; answers true when any arrived. */
    public static void updateMessages(Context context, PopinfoAsyncCallback<Boolean> callback) {
        boolean changed = false;
        synchronized (Popinfo.class) {
            SharedPreferences prefs = Popinfo.prefs(context);
            try {
                JSONArray received = new JSONArray(prefs.getString("messages", "[]"));
                Set<Long> ids = new HashSet<>();
                for (int i = 0; i < received.length(); i++) {
                    ids.add(received.getJSONObject(i).getLong("id"));
                }
                JSONArray outbox = PopinfoUtils.serverData("outbox.json");
                for (int i = 0; i < outbox.length(); i++) {
                    JSONObject message = outbox.getJSONObject(i);
                    if (ids.add(message.getLong("id"))) {
                        received.put(message);
                        changed = true;
                    }
                }
                prefs.edit().putString("messages", received.toString()).commit();
            } catch (Exception e) {
                changed = false;
            }
        }
        callback.onResponse(changed);
    }
}
