// Stand-in for the Popinfo SDK (not served by any registry). The Popinfo server's side is two
// data files in the folder named by the system property popinfo.data (default stubs/popinfo):
// segments.json (the segment keys and their values) and outbox.json (the messages sent). What
// this install chose, received and read is kept on the device.
package jp.iridge.popinfo.sdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.iridge.popinfo.sdk.data.PopinfoMessage;

public class PopinfoUtils {

    /** A data file of the server's side, or an empty array when it can't be read. */
    static JSONArray serverData(String name) {
        try {
            File file = new File(System.getProperty("popinfo.data", "stubs/popinfo"), name);
            return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static List<String> chosen(Context context, String keyId) {
        String value = Popinfo.prefs(context).getString("segment_" + keyId, "");
        return value.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(value.split(","));
    }

    /** Every value of every segment key, with is_set from this install's choices. */
    public static ArrayList<HashMap<String, String>> getSegmentsAll(Context context) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        JSONArray keys = serverData("segments.json");
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.optJSONObject(i);
            String keyId = key.optString("key_id");
            List<String> chosen = chosen(context, keyId);
            JSONArray values = key.optJSONArray("values");
            for (int j = 0; j < values.length(); j++) {
                JSONObject value = values.optJSONObject(j);
                HashMap<String, String> row = new HashMap<>();
                row.put("key_id", keyId);
                row.put("key_name", key.optString("key_name"));
                row.put("value_id", value.optString("value_id"));
                row.put("value_name", value.optString("value_name"));
                row.put("is_set", String.valueOf(chosen.contains(value.optString("value_id"))));
                row.put("is_default", String.valueOf(value.optBoolean("is_default")));
                row.put("is_multiple", String.valueOf(key.optBoolean("is_multiple")));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Stores this install's choice for a key; an empty array clears it. False for an unknown key or value. */
    public static boolean setSegments(Context context, String keyId, String[] valueIds) {
        JSONArray keys = serverData("segments.json");
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.optJSONObject(i);
            if (!key.optString("key_id").equals(keyId)) {
                continue;
            }
            Set<String> known = new HashSet<>();
            JSONArray values = key.optJSONArray("values");
            for (int j = 0; j < values.length(); j++) {
                known.add(values.optJSONObject(j).optString("value_id"));
            }
            if (!known.containsAll(Arrays.asList(valueIds))) {
                return false;
            }
            return Popinfo.prefs(context).edit().putString("segment_" + keyId, String.join(",", valueIds)).commit();
        }
        return false;
    }

    /** The last known fix of GPS or network, when a location permission is granted. */
    public static Location getLatestLocation(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /** The received messages, newest first. */
    public static List<PopinfoMessage> getPopinfoAllMessages(Context context) {
        SharedPreferences prefs = Popinfo.prefs(context);
        Set<String> read = prefs.getStringSet("read", Collections.<String>emptySet());
        List<PopinfoMessage> messages = new ArrayList<>();
        try {
            JSONArray received = new JSONArray(prefs.getString("messages", "[]"));
            for (int i = 0; i < received.length(); i++) {
                JSONObject o = received.getJSONObject(i);
                PopinfoMessage message = new PopinfoMessage();
                message.id = o.getLong("id");
                message.title = o.optString("title");
                message.text = o.optString("text");
                message.icon = o.optString("icon");
                message.sentTime = o.getLong("sentTime");
                message.read = read.contains(String.valueOf(message.id));
                messages.add(message);
            }
        } catch (Exception e) {
            return messages;
        }
        Collections.sort(messages, (a, b) -> Long.compare(b.sentTime, a.sentTime));
        return messages;
    }

    /** A placeholder icon: the SDK would load the message's icon image. */
    public static void setIcon(Context context, ImageView view, String icon) {
        view.setImageResource(android.R.drawable.ic_dialog_email);
    }
}
