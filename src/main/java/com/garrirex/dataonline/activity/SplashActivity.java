package com.garrirex.dataonline.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.garrirex.dataonline.BaseApplication;
import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.R;

/**
 * Launch screen that opens the settings (first launch) or the main screen after a fixed pause.
 */
public class SplashActivity extends AppCompatActivity {
    private SharedPreferences sp;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sp = BaseApplication.getAppPreferences();

        // show the splash screen for a moment, then open the settings on the very first launch, else the main screen
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sp.getBoolean(BaseConst.SP_FIRST_SETTING, true)) {
                    goToSetting();
                } else {
                    goToMain();
                }
            }
        }, BaseConst.SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 閉じられた(作り直された)画面からは遷移しない
        handler.removeCallbacksAndMessages(null);
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        finish();
    }
}
