/*
 * Drives the settings screen through Robolectric by building SettingActivity, waiting for its rows
 * to fill, and answering each row's picker dialog. Each test then checks the row texts, whether
 * the send button is enabled, the stored preferences and the activity started next. Two tests
 * point the "popinfo.data" system property at a path that does not exist, which makes the load or
 * the send fail. restoreData clears that property after every test. The send button stays disabled
 * until the fourth row has a value.
 */
package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrirex.dataonline.activity.MainActivity;
import com.garrirex.dataonline.activity.SettingActivity;
import com.garrirex.dataonline.view.PickerDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.iridge.popinfo.sdk.PopinfoSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Replaced on each open, so the helpers always act on the screen built most recently.
     */
    private SettingActivity activity;

    @After
    public void restoreData() {
        // Runs after every test, including failing ones, so a failing data path set by one test
        // never reaches the next.
        System.clearProperty("popinfo.data");
    }

    /** Opens the screen; loaded: waits for the four rows. */
    private void open(boolean loaded) {
        // setup() takes the activity through create, start and resume, so its data load is already
        // under way when the wait begins.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        if (loaded) {
            // The game row is the marker: the rows count as loaded once its text is non-empty.
            // Ui.until fails after 10 seconds of looping.
            Ui.until(() -> !text(R.id.tv_game).isEmpty());
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a row's picker and picks the value at this position (-1: the clear button). */
    private void pick(int row, int position) {
        activity.findViewById(row).performClick();
        // Ui.dialog keeps idling the main looper until the fragment under this tag has a dialog
        // that is showing.
        AlertDialog picker = Ui.dialog(activity, PickerDialogFragment.TAG);
        if (position < 0) {
            Ui.click(picker, DialogInterface.BUTTON_NEGATIVE);
        } else {
            // The first NumberPicker in the dialog's tree is set directly, so position is a wheel
            // index. For example, 12 on the prefecture row later reads "東京都" and is stored as the
            // int 12.
            Ui.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(position);
            Ui.click(picker, DialogInterface.BUTTON_POSITIVE);
        }
    }

    private String nextActivity() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so successive calls
        // return successive starts in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pickingAllFourEnablesSendAndSendingStoresTheChoices() {
        open(true);
        // Before any pick, a row shows the placeholder text and send is disabled.
        assertEquals("選択してください", text(R.id.tv_gender));
        assertFalse(activity.findViewById(R.id.bt_send).isEnabled());

        pick(R.id.tv_gender, 1);
        pick(R.id.tv_age, 2);
        pick(R.id.tv_prefecture, 12);
        // Three of the four rows picked is not enough to enable send.
        assertFalse(activity.findViewById(R.id.bt_send).isEnabled());
        pick(R.id.tv_game, 0);
        assertEquals("女性", text(R.id.tv_gender));
        assertEquals("東京都", text(R.id.tv_prefecture));
        assertTrue(activity.findViewById(R.id.bt_send).isEnabled());

        activity.findViewById(R.id.bt_send).performClick();
        AlertDialog done = Ui.dialog(activity, SettingActivity.TAG_SETTING);
        assertEquals(activity.getString(R.string.setting_success),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        SharedPreferences sp = BaseApplication.getAppPreferences();
        // The prefecture is stored as the wheel position that was picked, 12.
        assertEquals(12, sp.getInt(BaseConst.SP_PREFECTURE, -1));
        assertTrue(sp.getBoolean(BaseConst.SP_SEND_SETTING, false));
        // This is the Popinfo SDK's own preference file, where mode 0 is MODE_PRIVATE. The segment
        // values are compared exactly as the code expects them.
        SharedPreferences popinfo = RuntimeEnvironment.getApplication().getSharedPreferences("popinfo_sdk", 0);
        assertEquals("1079", popinfo.getString("segment_101", null));
        assertEquals("1213", popinfo.getString("segment_103", null));

        // Only the OK on the success dialog moves on to MainActivity.
        Ui.click(done, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextActivity());

        // the choices come back on the next visit, which shows back and the Popinfo settings
        open(true);
        // A second screen built in the same test reads the preferences written by the send, so the
        // earlier picks come back.
        assertEquals("女性", text(R.id.tv_gender));
        assertEquals("30代", text(R.id.tv_age));
        activity.findViewById(R.id.bt_popinfo_setting).performClick();
        assertEquals(PopinfoSettings.class.getName(), nextActivity());
        activity.findViewById(R.id.bt_back).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity());
    }

    @Test
    public void clearingPickersFallsBackToGenderDefaultAndDisablesSend() {
        open(true);
        pick(R.id.tv_gender, -1);
        assertEquals("回答しない", text(R.id.tv_gender));
        pick(R.id.tv_age, 3);
        pick(R.id.tv_age, -1);
        assertEquals("選択してください", text(R.id.tv_age));
        assertFalse(activity.findViewById(R.id.bt_send).isEnabled());

        // Skip leaves for MainActivity without sending, with send still disabled.
        activity.findViewById(R.id.bt_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity());
    }

    @Test
    public void aPickerClosedWithBackKeepsThePickAndLetsTheNextPickerOpen() {
        open(true);
        activity.findViewById(R.id.tv_age).performClick();
        // onBackPressed cancels the picker without a pick.
        Ui.dialog(activity, PickerDialogFragment.TAG).onBackPressed();
        // Dismissal runs on the main looper, so the test waits until the fragment is gone.
        // Otherwise the next pick could find the old dialog under the same tag.
        Ui.until(() -> activity.getSupportFragmentManager().findFragmentByTag(PickerDialogFragment.TAG) == null);
        assertEquals("選択してください", text(R.id.tv_age));

        // Position 0 counts as a real pick: four zero picks still enable send.
        pick(R.id.tv_gender, 0);
        pick(R.id.tv_age, 0);
        pick(R.id.tv_prefecture, 0);
        pick(R.id.tv_game, 0);
        assertTrue(activity.findViewById(R.id.bt_send).isEnabled());
    }

    @Test
    public void unloadableSegmentsShowFailureDialogLeadingToMain() {
        // Set before open so the first load fails. open(false) is used because the rows never fill
        // and the failure dialog is awaited instead.
        System.setProperty("popinfo.data", "/nonexistent");
        open(false);
        AlertDialog failure = Ui.dialog(activity, SettingActivity.TAG_SETTING);
        assertEquals(activity.getString(R.string.setting_failure_loading),
                ((TextView) failure.findViewById(android.R.id.message)).getText().toString());
        Ui.click(failure, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextActivity());
    }

    @Test
    public void failedSendShowsFailureDialogAndStays() {
        open(true);
        pick(R.id.tv_gender, 0);
        pick(R.id.tv_age, 0);
        pick(R.id.tv_prefecture, 0);
        pick(R.id.tv_game, 0);
        // Set after the load, so the screen is filled and only the send fails.
        System.setProperty("popinfo.data", "/nonexistent");   // the server no longer knows the keys
        activity.findViewById(R.id.bt_send).performClick();
        AlertDialog failure = Ui.dialog(activity, SettingActivity.TAG_SETTING);
        assertEquals(activity.getString(R.string.setting_failure),
                ((TextView) failure.findViewById(android.R.id.message)).getText().toString());
        Ui.click(failure, DialogInterface.BUTTON_POSITIVE);
        // OK on the failure dialog keeps the screen open and leaves SP_SEND_SETTING false.
        assertFalse(activity.isFinishing());
        assertFalse(BaseApplication.getAppPreferences().getBoolean(BaseConst.SP_SEND_SETTING, false));
    }
}
