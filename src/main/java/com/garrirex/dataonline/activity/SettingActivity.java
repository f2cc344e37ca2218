/*
 * Fetches the user's popinfo segment choices for four categories (gender, age, prefecture, game),
 * shows them as tappable fields with pickers, and sends the chosen values back as segments.
 * onCreate wires the listeners, the main and worker handlers and preferences, and prepareData
 * clears the first-setting flag at once. The first onResume calls loadData. It fetches all
 * segments on the popinfo worker thread, splits them into one sorted list per category and finds
 * the stored choice's index in each. Picker results come back through onItemClick, and Send runs
 * sendSegments on the same worker. The index fields are shared by both threads, and worker results
 * reach the views only through mainHandler posts.
 */
package com.garrirex.dataonline.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrirex.dataonline.BaseApplication;
import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.R;
import com.garrirex.dataonline.databinding.ActivitySettingBinding;
import com.garrirex.dataonline.model.Setting;
import com.garrirex.dataonline.utility.FragmentUtil;
import com.garrirex.dataonline.utility.Logger;
import com.garrirex.dataonline.view.MessageDialogFragment;
import com.garrirex.dataonline.view.PickerDialogFragment;
import com.garrirex.dataonline.view.SimpleProgressDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import jp.iridge.popinfo.sdk.PopinfoSettings;
import jp.iridge.popinfo.sdk.PopinfoUtils;

/**
 * Listens to its own buttons and fields, and receives picker results as (category type, chosen
 * index) pairs.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, PickerDialogFragment.OnItemClickListener {
    public static final String TAG = "SettingActivity";
    /**
     * Fragment tag of the current message dialog, used by dismissMessageDialog to find and remove
     * it before a new one is shown.
     */
    public static final String TAG_SETTING = "SETTING_DIALOG";
    public static final String TAG_PROGRESS = "PROGRESS_DIALOG";
    /**
     * Marks "nothing chosen" for every index field. It must stay -1, the index that
     * PickerDialogFragment reports for a cleared picker.
     */
    private static final int INVALID = -1;
    /**
     * Placeholder text shown in any field whose index is INVALID.
     */
    private static final String INVALID_TEXT = "選択してください";
    /**
     * View binding created in onCreate; every view access goes through it.
     */
    private ActivitySettingBinding binding;
    private FragmentManager fragmentManager;
    private MessageDialogFragment messageDialog;
    private SimpleProgressDialogFragment progressDialog;
    /**
     * Created in onCreate on the main thread, so its posts run on the main looper; every view
     * update from the worker thread is sent through here.
     */
    private Handler mainHandler;
    /**
     * Runs the popinfo SDK calls off the main thread, one at a time in post order, so a send
     * queued after the load runs only once the load has finished.
     */
    private Handler popinfoHandler;
    private SharedPreferences sp;

    /**
     * Makes loadData run only on the first onResume, not each time the screen returns from another
     * activity.
     */
    private boolean isFirstLoad = true;

    // Gender
    private ArrayList<Setting> genderList = new ArrayList<>(0);
    private int genderIndex = INVALID;
    /**
     * Key name of the gender rows, passed to the picker as its title; all rows in genderList share
     * it because they are filtered by key name.
     */
    private String genderKeyName = "";
    private ArrayList<String> genderValueNameList = new ArrayList<>(0);
    /**
     * Position of value id Setting.DEFAULT_VALUE_GENDER within the sorted genderList. It stays
     * INVALID if no such row exists.
     */
    private int defaultIndex = INVALID;

    // Age
    private ArrayList<Setting> ageList = new ArrayList<>(0);
    private int ageIndex = INVALID;
    private String ageKeyName = "";
    private ArrayList<String> ageValueNameList = new ArrayList<>(0);

    // Prefecture
    private int prefectureIndex = INVALID;
    private ArrayList<Setting> prefsList = new ArrayList<>(0);
    /**
     * Chosen position within the sorted prefsList, or INVALID.
     */
    private int prefsIndex = INVALID;
    private String prefsKeyName = "";
    private ArrayList<String> prefsValueList = new ArrayList<>(0);

    // Game
    private ArrayList<Setting> gameList = new ArrayList<>(0);
    private int gameIndex = INVALID;
    private String gameKeyName = "";
    private ArrayList<String> gameValueNameList = new ArrayList<>(0);

    // flag
    private boolean isResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // listeners
        binding.btBack.setOnClickListener(this);
        binding.btPopinfoSetting.setOnClickListener(this);
        binding.tvGender.setOnClickListener(this);
        binding.tvAge.setOnClickListener(this);
        binding.tvPrefecture.setOnClickListener(this);
        binding.tvGame.setOnClickListener(this);
        binding.btSkip.setOnClickListener(this);
        binding.btSend.setOnClickListener(this);

        // Stays false until onResume, so dialogs posted before the screen is resumed are not
        // shown.
        isResumed = false;

        // main thread handler
        mainHandler = new Handler();

        // popinfo thread
        HandlerThread popinfoThread = new HandlerThread("setting_popinfo");
        popinfoThread.start();

        // popinfo thread looper
        popinfoHandler = new Handler(popinfoThread.getLooper());
        // Reads preferences shared with SplashActivity, which checks SP_FIRST_SETTING.
        fragmentManager = getSupportFragmentManager();
        sp = BaseApplication.getAppPreferences();

        // prepare data
        prepareData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // first load
        if (isFirstLoad) {
            // Runs here rather than in onCreate, so the progress dialog it posts finds isResumed
            // already true.
            loadData();
        }
        isResumed = true;
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        messageDialog = null;
        // quitSafely lets messages that are already due finish, drops later ones and ends the
        // worker thread.
        popinfoHandler.getLooper().quitSafely();
        super.onDestroy();
    }

    /**
     * Empties the category lists, shows or hides the back and popinfo buttons by the first-setting
     * flag, then clears that flag.
     */
    private void prepareData() {
        // Gender
        genderList.clear();

        // Age
        ageList.clear();

        // Game
        gameList.clear();

        // setting
        boolean isFirst = sp.getBoolean(BaseConst.SP_FIRST_SETTING, true);

        // On the first launch only Skip and Send lead away from this screen, because the back and
        // popinfo-settings buttons are hidden.
        if (isFirst) {
            binding.btBack.setVisibility(View.GONE);
            binding.btPopinfoSetting.setVisibility(View.GONE);
        } else {
            binding.btBack.setVisibility(View.VISIBLE);
            binding.btPopinfoSetting.setVisibility(View.VISIBLE);
        }

        // The flag is cleared before anything is loaded or sent, so after the first visit
        // SplashActivity goes to the main screen, even if the user skipped.
        finishFirstSetting();
    }

    private void loadData() {
        // Cleared before the async work starts, so a quick pause and resume cannot queue a second
        // load.
        isFirstLoad = false;

        // loading
        showProgress(getString(R.string.get_setting_data));

        // download from popinfo
        popinfoHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty result is the only case treated as a load failure; the user then gets a
                // dialog that leads to the main screen.
                ArrayList<HashMap<String, String>> array = PopinfoUtils.getSegmentsAll(getApplicationContext());
                if (array.size() == 0) {
                    onFailureLoading();
                    return;
                }

                // The progress is hidden as soon as data arrives; the fields are filled only after
                // parsing, through setData.
                onSuccessLoading();

                for (HashMap<String, String> map : array) {
                    // Integer.parseInt throws NumberFormatException if the id is missing or not a
                    // number, while Boolean.parseBoolean below returns false for null or for any
                    // text other than "true" in any case.
                    int keyId = Integer.parseInt(map.get(Setting.KEY_ID));
                    String keyName = map.get(Setting.KEY_NAME);
                    int valueId = Integer.parseInt(map.get(Setting.VALUE_ID));
                    String valueName = map.get(Setting.VALUE_NAME);
                    boolean isSet = Boolean.parseBoolean(map.get(Setting.IS_SET));
                    boolean isDefault = Boolean.parseBoolean(map.get(Setting.IS_DEFAULT));
                    boolean isMultiple = Boolean.parseBoolean(map.get(Setting.IS_MULTIPLE));

                    Setting setting = new Setting(keyId, keyName, valueId, valueName, isSet, isDefault, isMultiple);

                    // Rows whose key name matches none of the four categories are dropped.
                    if (keyName.equals(Setting.KEY_GENDER)) {
                        genderList.add(setting);
                    } else if (keyName.equals(Setting.KEY_AGE)) {
                        ageList.add(setting);
                    } else if (keyName.equals(Setting.KEY_PREFS)) {
                        prefsList.add(setting);
                    } else if (keyName.equals(Setting.KEY_GAME)) {
                        gameList.add(setting);
                    }
                }

                // Gender
                Collections.sort(genderList);
                genderValueNameList.clear();
                // Reset before the scan: if several rows are marked set, the last one wins; if
                // none is, the field shows the placeholder.
                genderIndex = INVALID;
                int i = 0;
                for (Setting setting : genderList) {
                    // value id of the gender chosen when the picker is cleared
                    if (setting.getValueId() == Setting.DEFAULT_VALUE_GENDER) {
                        // Only ever assigned here, so it keeps its value from an earlier load if
                        // the row is missing now.
                        defaultIndex = i;
                    }

                    if (setting.isSet()) {
                        genderIndex = i;
                    }

                    genderKeyName = setting.getKeyName();
                    genderValueNameList.add(setting.getValueName());
                    i++;
                }

                // Age
                Collections.sort(ageList);
                ageValueNameList.clear();
                ageIndex = INVALID;
                i = 0;
                for (Setting setting : ageList) {
                    if (setting.isSet()) {
                        ageIndex = i;
                    }

                    ageKeyName = setting.getKeyName();
                    ageValueNameList.add(setting.getValueName());
                    i++;
                }

                // Prefecture
                prefectureIndex = sp.getInt(BaseConst.SP_PREFECTURE, INVALID);

                // Prefecture
                Collections.sort(prefsList);
                prefsValueList.clear();
                prefsIndex = INVALID;
                i = 0;
                for (Setting setting : prefsList) {
                    if (setting.isSet()) {
                        prefsIndex = i;
                    }

                    // Example: with a stored index of 3, SP_SEND_PREFECTURE false, and
                    // Setting.prefectures[3] equal to the name of the row at sorted position 5,
                    // prefsIndex becomes 5 even if another row is marked set.
                    if (0 <= prefectureIndex) {
                        // The stored prefecture overrides the server's mark only while
                        // SP_SEND_PREFECTURE is false.
                        boolean isSend = sp.getBoolean(BaseConst.SP_SEND_PREFECTURE, false);
                        if (!isSend && Setting.prefectures[prefectureIndex].equals(setting.getValueName())) {
                            Logger.v("FOUND");
                            prefsIndex = i;
                        }
                    }

                    prefsKeyName = setting.getKeyName();
                    prefsValueList.add(setting.getValueName());
                    i++;
                }

                // Game
                Collections.sort(gameList);
                gameValueNameList.clear();
                gameIndex = INVALID;
                i = 0;
                for (Setting setting : gameList) {
                    if (setting.isSet()) {
                        gameIndex = i;
                    }

                    gameKeyName = setting.getKeyName();
                    gameValueNameList.add(setting.getValueName());
                    i++;
                }

                // Both updates are posted to the main thread in this order, so the fields are
                // filled before the Send button state is set.
                setData();
                validateData();
            }
        });
    }

    /**
     * Copies each category's index into its text view, using the placeholder for INVALID; it runs
     * on the main thread through mainHandler.
     */
    private void setData() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (genderIndex != INVALID) {
                    binding.tvGender.setText(genderList.get(genderIndex).getValueName());
                } else {
                    binding.tvGender.setText(INVALID_TEXT);
                }

                if (ageIndex != INVALID) {
                    binding.tvAge.setText(ageList.get(ageIndex).getValueName());
                } else {
                    binding.tvAge.setText(INVALID_TEXT);
                }

                if (prefsIndex != INVALID) {
                    binding.tvPrefecture.setText(prefsList.get(prefsIndex).getValueName());
                } else {
                    binding.tvPrefecture.setText(INVALID_TEXT);
                }

                if (gameIndex != INVALID) {
                    binding.tvGame.setText(gameList.get(gameIndex).getValueName());
                } else {
                    binding.tvGame.setText(INVALID_TEXT);
                }
            }
        });
    }

    /**
     * Send is usable only when all four categories have a choice.
     */
    private void validateData() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: gender 1, age 0, prefecture INVALID, game 2 means Send stays disabled
                // and dimmed to 0.4 alpha, with no ripple.
                if ((genderIndex != INVALID) && (ageIndex != INVALID) && (prefsIndex != INVALID) && (gameIndex != INVALID)) {
                    binding.btSend.setClickable(true);
                    binding.btSend.setFocusable(true);
                    binding.btSend.setEnabled(true);
                    binding.btSend.setForeground(getDrawable(R.drawable.ripple));
                    binding.btSend.setAlpha(1.0f);
                } else {
                    binding.btSend.setClickable(false);
                    binding.btSend.setFocusable(false);
                    binding.btSend.setEnabled(false);
                    binding.btSend.setForeground(null);
                    binding.btSend.setAlpha(0.4f);
                }
            }
        });
    }

    /**
     * type (BaseConst.SETTING_*) must match the cases in onItemClick. A call while a picker is
     * open (however it is later closed) is ignored.
     */
    private void showPicker(final int type, final String keyName, final int settingIndex, final ArrayList<String> valueNameList) {
        // Ignores repeated taps while a picker is open, so two pickers cannot stack.
        if (fragmentManager.findFragmentByTag(PickerDialogFragment.TAG) != null) {
            return;
        }

        PickerDialogFragment dialog = PickerDialogFragment.newInstance(type, keyName, settingIndex, valueNameList);
        dialog.setOnItemClickListener(this);
        // showNow commits at once, so the tag lookup above finds this picker on the very next tap.
        dialog.showNow(fragmentManager, PickerDialogFragment.TAG);
    }

    /**
     * On the worker thread, writes each category under its key id. A chosen value is sent as a
     * one-item array; an INVALID choice is sent as an empty array under the key id of the
     * category's first row.
     */
    private void sendSegments() {
        popinfoHandler.post(new Runnable() {
            @Override
            public void run() {
                // Gender
                boolean isGender = false;
                if (genderIndex != INVALID) {
                    Logger.v("GENDER: " + genderIndex);

                    Setting setting = genderList.get(genderIndex);
                    // The key and value ids are sent as decimal strings.
                    isGender = PopinfoUtils.setSegments(getApplicationContext(), String.valueOf(setting.getKeyId()), new String[] {String.valueOf(setting.getValueId())});
                } else {
                    Logger.v("GENDER: INVALID");

                    Setting setting = genderList.get(0);
                    isGender = PopinfoUtils.setSegments(getApplicationContext(), String.valueOf(setting.getKeyId()), new String[] {});
                }

                // Age
                boolean isAge = false;
                if (ageIndex != INVALID) {
                    Logger.v("AGE: " + ageIndex);

                    Setting setting = ageList.get(ageIndex);
                    isAge = PopinfoUtils.setSegments(getApplicationContext(), String.valueOf(setting.getKeyId()), new String[] {String.valueOf(setting.getValueId())});
                } else {
                    Logger.v("AGE: INVALID");

                    Setting setting = ageList.get(0);
                    isAge = PopinfoUtils.setSegments(getApplicationContext(), String.valueOf(setting.getKeyId()), new String[] {});
                }

                // Prefecture
                boolean isPrefecture = false;
                if (prefsIndex != INVALID) {
                    Logger.v("PREFS: " + prefsIndex);

                    Setting setting = prefsList.get(prefsIndex);
                    isPrefecture = PopinfoUtils.setSegments(getApplicationContext(), String.valueOf(setting.getKeyId()), new String[] {String.valueOf(setting.getValueId())});
                } else {
                    Logger.v("PREFS: INVALID");

                    Setting setting = prefsList.get(0);
                    isPrefecture = PopinfoUtils.setSegments(getApplicationContext(), String.valueOf(setting.getKeyId()), new String[] {});
                }

                // game
                boolean isGame = false;
                if (gameIndex != INVALID) {
                    Logger.v("GAME: " + gameIndex);

                    Setting setting = gameList.get(gameIndex);
                    isGame = PopinfoUtils.setSegments(getApplicationContext(), String.valueOf(setting.getKeyId()), new String[] {String.valueOf(setting.getValueId())});
                } else {
                    Logger.v("GAME: INVALID");

                    Setting setting = gameList.get(0);
                    isGame = PopinfoUtils.setSegments(getApplicationContext(), String.valueOf(setting.getKeyId()), new String[] {});
                }

                Logger.v("RESULT:" + isGender + "," + isAge + "," + isGame);

                // Success needs all four writes to succeed; otherwise nothing is stored and the
                // failure dialog is shown.
                if (isGender && isAge && isPrefecture && isGame) {
                    Logger.v("SUCCESS");

                    SharedPreferences.Editor editor = sp.edit();
                    // Stores the sorted-list index and marks the settings as sent.
                    editor.putInt(BaseConst.SP_PREFECTURE, prefsIndex);
                    editor.putBoolean(BaseConst.SP_SEND_SETTING, true);
                    // commit writes synchronously, which is acceptable here because this runs on
                    // the worker thread.
                    editor.commit();

                    onSuccessSendSegments();
                } else {
                    Logger.v("FAILURE");

                    onFailureSendSegments();
                }
            }
        });
    }

    /**
     * Called from the worker thread, so it reaches the UI only by posting.
     */
    private void onSuccessLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    private void onFailureLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                dismissMessageDialog();

                // Any earlier message dialog is removed first. Closing this one leaves the screen
                // for the main screen, since there is nothing to edit without data.
                messageDialog = MessageDialogFragment.newInstance(getString(R.string.setting_title), getString(R.string.setting_failure_loading));
                messageDialog.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        messageDialog.dismiss();
                        goToMain();
                    }
                });
                // If the screen is not resumed when this runs, the dialog is not shown and the
                // user stays on this screen.
                if (isResumed && messageDialog != null) {
                    messageDialog.show(getSupportFragmentManager(), TAG_SETTING);
                }
            }
        });
    }

    private void onSuccessSendSegments() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                dismissMessageDialog();

                messageDialog = MessageDialogFragment.newInstance(getString(R.string.setting_title), getString(R.string.setting_success));
                messageDialog.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        messageDialog.dismiss();
                        goToMain();
                    }
                });
                if (isResumed && messageDialog != null) {
                    messageDialog.show(getSupportFragmentManager(), TAG_SETTING);
                }
            }
        });
    }

    /**
     * Unlike the success and load-failure dialogs, closing this one keeps the user here, so they
     * can change a choice or send again.
     */
    private void onFailureSendSegments() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                dismissMessageDialog();

                messageDialog = MessageDialogFragment.newInstance(getString(R.string.setting_title), getString(R.string.setting_failure));
                messageDialog.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        messageDialog.dismiss();
                    }
                });
                if (isResumed && messageDialog != null) {
                    messageDialog.show(getSupportFragmentManager(), TAG_SETTING);
                }
            }
        });
    }

    /**
     * Removes the message dialog by its tag, so a new message never stacks on top of an old one.
     */
    private void dismissMessageDialog() {
        if (messageDialog != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SETTING);
            if (fragment != null) {
                FragmentUtil.removeFragment(getSupportFragmentManager(), fragment);
            }
        }
    }

    private void showProgress(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A dialog that is still showing is dismissed before its reference is replaced;
                // otherwise it would no longer be reachable by hideProgress.
                if (progressDialog != null) {
                    if (progressDialog.getDialog() != null) {
                        if (progressDialog.getDialog().isShowing()) {
                            progressDialog.getDialog().dismiss();
                        }
                    }
                }
                // A new fragment is made each time, but it is shown only while resumed, so a hide
                // that comes later may find a dialog that was never shown.
                progressDialog = SimpleProgressDialogFragment.newInstance("", message);
                if (isResumed && progressDialog != null) {
                    progressDialog.show(getSupportFragmentManager(), TAG_PROGRESS);
                }
            }
        });
    }

    /**
     * Posts once more even when already on the main thread, so it always runs after any show
     * posted earlier.
     */
    private void hideProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.getDialog() != null) {
                        progressDialog.getDialog().dismiss();
                    }
                }
            }
        });
    }

    /**
     * commit writes synchronously on the main thread, so the flag is stored before loading begins.
     */
    private void finishFirstSetting() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(BaseConst.SP_FIRST_SETTING, false);
        editor.commit();
    }

    /**
     * Finishes this screen, so Back from the main screen does not return here.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Does not finish, so Back returns here, and because isFirstLoad is already false the data is
     * not loaded again.
     */
    private void goToPopinfoSetting() {
        Intent intent = new Intent(this, PopinfoSettings.class);
        startActivity(intent);
    }

    /**
     * which == INVALID means the picker was cleared. Gender then falls back to defaultIndex, while
     * the other categories return to INVALID.
     */
    @Override
    public void onItemClick(int type, int which) {
        // Each case updates its view directly rather than posting, then validateData decides the
        // Send state.
        switch (type) {
            case BaseConst.SETTING_GENDER: {
                genderIndex = which;
                // Example: clearing the gender picker sets the index to defaultIndex (say 2, the
                // position of the default gender value); only if no such row exists does the field
                // show the placeholder.
                if (genderIndex == INVALID) {
                    genderIndex = defaultIndex;
                }

                if (genderIndex != INVALID) {
                    binding.tvGender.setText(genderList.get(genderIndex).getValueName());
                } else {
                    binding.tvGender.setText(INVALID_TEXT);
                }
                break;
            }
            case BaseConst.SETTING_AGE: {
                // Unlike gender, clearing these pickers leaves the index INVALID, which disables
                // Send.
                ageIndex = which;
                if (ageIndex != INVALID) {
                    binding.tvAge.setText(ageList.get(ageIndex).getValueName());
                } else {
                    binding.tvAge.setText(INVALID_TEXT);
                }
                break;
            }
            case BaseConst.SETTING_PREFECTURE: {
                prefsIndex = which;
                if (prefsIndex != INVALID) {
                    binding.tvPrefecture.setText(prefsList.get(prefsIndex).getValueName());
                } else {
                    binding.tvPrefecture.setText(INVALID_TEXT);
                }
                break;
            }
            case BaseConst.SETTING_GAME: {
                gameIndex = which;
                if (gameIndex != INVALID) {
                    binding.tvGame.setText(gameList.get(gameIndex).getValueName());
                } else {
                    binding.tvGame.setText(INVALID_TEXT);
                }
                break;
            }
            default: {
                break;
            }
        }

        validateData();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity with the binding's fields, so views not listed here do
        // nothing.
        if (view == binding.btBack) {
            goToMain();
        } else if (view == binding.btPopinfoSetting) {
            goToPopinfoSetting();
        } else if (view == binding.tvGender) {
            showPicker(BaseConst.SETTING_GENDER, genderKeyName, genderIndex, genderValueNameList);
        } else if (view == binding.tvAge) {
            showPicker(BaseConst.SETTING_AGE, ageKeyName, ageIndex, ageValueNameList);
        } else if (view == binding.tvPrefecture) {
            // The prefecture picker takes its title from Setting.getPrefectureTitle, not from the
            // loaded key name.
            showPicker(BaseConst.SETTING_PREFECTURE, Setting.getPrefectureTitle(), prefsIndex, prefsValueList);
        } else if (view == binding.tvGame) {
            showPicker(BaseConst.SETTING_GAME, gameKeyName, gameIndex, gameValueNameList);
        } else if (view == binding.btSkip) {
            goToMain();
        } else if (view == binding.btSend) {
            // The progress post is queued before the send task, and the handler the send result
            // triggers hides it.
            showProgress(getString(R.string.connecting));
            sendSegments();
        }
    }
}
