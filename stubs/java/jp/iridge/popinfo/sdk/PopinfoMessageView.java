// Stand-in for the Popinfo SDK (not served by any registry): the screen of one message, given
// by the extra "id"; showing it marks it read.
package jp.iridge.popinfo.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import jp.iridge.popinfo.sdk.data.PopinfoMessage;

public class PopinfoMessageView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("id");
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        for (PopinfoMessage message : PopinfoUtils.getPopinfoAllMessages(this)) {
            if (String.valueOf(message.id).equals(id)) {
                view.setText(message.title + "\n\n" + message.text);
                Set<String> read = new HashSet<>(Popinfo.prefs(this).getStringSet("read", new HashSet<String>()));
                read.add(id);
                Popinfo.prefs(this).edit().putStringSet("read", read).commit();
            }
        }
        setContentView(view);
    }
}
