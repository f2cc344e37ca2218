// Stand-in for the Popinfo SDK (not served by any registry): its push settings screen, a plain
// on/off switch kept on the device.
package jp.iridge.popinfo.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

public class PopinfoSettings extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Switch push = new Switch(this);
        push.setText("プッシュ通知");
        push.setPadding(32, 32, 32, 32);
        push.setChecked(Popinfo.prefs(this).getBoolean("push_enabled", true));
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                Popinfo.prefs(PopinfoSettings.this).edit().putBoolean("push_enabled", checked).apply();
            }
        });
        setContentView(push);
    }
}
