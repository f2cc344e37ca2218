// Stand-in for the Popinfo SDK (push delivery and segments; not served by any registry).
// It keeps this install's Popinfo id, push token and tracked events on the device.
package jp.iridge.popinfo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

import jp.iridge.popinfo.sdk.data.PopinfoEventItem;

public class Popinfo {
    static final String TAG = "Popinfo";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("popinfo_sdk", Context.MODE_PRIVATE);
    }

    /** Makes this install's Popinfo id, once. */
    public static synchronized void init(Context context) {
        if (!prefs(context).contains("popinfo_id")) {
            prefs(context).edit().putString("popinfo_id", UUID.randomUUID().toString()).commit();
        }
    }

    public static void start(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getSimpleName());
    }

    /** The Popinfo id, or null before init. */
    public static String getPopinfoId(Context context) {
        return prefs(context).getString("popinfo_id", null);
    }

    /** Keeps the push token that messages are delivered to. */
    public static void setToken(Context context, String token) {
        prefs(context).edit().putString("token", token).commit();
    }

    /** Records an event with its items. */
    public static synchronized void trackEvent(Context context, String event, List<PopinfoEventItem> items) {
        try {
            JSONObject values = new JSONObject();
            for (PopinfoEventItem item : items) {
                values.put(item.name, item.value);
            }
            JSONArray events = new JSONArray(prefs(context).getString("events", "[]"));
            events.put(new JSONObject().put("event", event).put("items", values));
            prefs(context).edit().putString("events", events.toString()).commit();
            Log.i(TAG, "event " + event + " " + values);
        } catch (Exception e) {
            Log.w(TAG, "event " + event, e);
        }
    }
}
