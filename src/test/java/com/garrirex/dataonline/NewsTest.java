/*
 * Robolectric tests of the news tab, which lists Popinfo messages: order, date and unread colour,
 * a tap opening the message and marking it read, the empty-list cell and a refresh on the update
 * broadcast, and the prompt shown while settings are unsent. A test may point the Popinfo data at
 * a temporary folder through the popinfo.data system property, which is cleared after each test.
 */
package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrirex.dataonline.activity.MainActivity;
import com.garrirex.dataonline.activity.SettingActivity;
import com.garrirex.dataonline.view.MessageDialogFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import jp.iridge.popinfo.sdk.PopinfoMessageView;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @After
    public void restoreData() {
        System.clearProperty("popinfo.data");
    }

    /** The Popinfo server's side in a folder of its own, with this outbox. */
    private File outbox(String json) throws Exception {
        // Each call makes a fresh folder under the rule's temporary directory, removed after the
        // test, and writes the outbox as UTF-8.
        File data = folder.newFolder();
        Files.write(new File(data, "outbox.json").toPath(), json.getBytes("UTF-8"));
        System.setProperty("popinfo.data", data.getPath());
        return data;
    }

    private RecyclerView openNews() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab4).performClick();
        // The list exists only once the news fragment's view is created, so the test waits for it
        // before returning.
        Ui.until(() -> activity.findViewById(R.id.recyclerView) != null);
        return activity.findViewById(R.id.recyclerView);
    }

    private static TextView title(RecyclerView list, int row) {
        // Rows are read by child position, so row 0 is the topmost laid-out row.
        return list.getChildAt(row).findViewById(R.id.popinfo_list_title);
    }

    private int color(int id) {
        return activity.getResources().getColor(id, null);
    }

    @Test
    public void messagesAreListedNewestFirstAndATapOpensTheMessageWhichMarksItRead() {
        // SEND_SETTING true keeps the settings prompt away, which the test confirms before reading
        // the list.
        BaseApplication.getAppPreferences().edit().putBoolean(BaseConst.SP_SEND_SETTING, true).commit();
        RecyclerView list = openNews();
        // With no popinfo.data set, the list must settle at two rows.
        Ui.until(() -> list.getChildCount() == 2);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG));
        assertEquals("新台入替のお知らせ", title(list, 0).getText().toString());
        // The time column shows the send date as month and day.
        assertEquals("12月17日", ((TextView) list.getChildAt(0).findViewById(R.id.popinfo_list_time)).getText().toString());
        assertEquals("年末年始の営業時間のお知らせ", title(list, 1).getText().toString());
        assertEquals(color(jp.iridge.popinfo.sdk.R.color.popinfo_list_text_unread_title), title(list, 0).getCurrentTextColor());

        // A tap must start PopinfoMessageView with the message id as a string extra; the test then
        // builds that activity itself, since Robolectric only records the started intent.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopinfoMessageView.class.getName(), open.getComponent().getClassName());
        assertEquals("5002", open.getStringExtra("id"));
        Robolectric.buildActivity(PopinfoMessageView.class, open).setup();

        // shown again: the list is rebuilt with the message read
        activity.findViewById(R.id.tab1).performClick();
        activity.findViewById(R.id.tab4).performClick();
        // Only the opened message turns to the read colour; the second stays unread.
        Ui.until(() -> title(list, 0).getCurrentTextColor() == color(jp.iridge.popinfo.sdk.R.color.popinfo_list_text_read_title));
        assertEquals(color(jp.iridge.popinfo.sdk.R.color.popinfo_list_text_unread_title), title(list, 1).getCurrentTextColor());
    }

    @Test
    public void anEmptyOutboxShowsTheEmptyCellAndTheBroadcastBringsANewMessage() throws Exception {
        File data = outbox("[]");
        RecyclerView list = openNews();
        Ui.until(() -> list.getChildCount() == 1);
        assertEquals("お知らせはありません", title(list, 0).getText().toString());

        // The outbox is rewritten with one message, then the list-update broadcast is sent with
        // the app's C2D_MESSAGE permission, and the first row must change to that message's title.
        Files.write(new File(data, "outbox.json").toPath(),
                "[{\"id\": 7, \"title\": \"新着\", \"text\": \"本文\", \"icon\": \"\", \"sentTime\": 1765933200000}]".getBytes("UTF-8"));
        activity.sendBroadcast(new Intent("jp.iridge.popinfo.sdk.intent.UPDATE_LIST"),
                activity.getPackageName() + ".permission.C2D_MESSAGE");
        Ui.until(() -> "新着".contentEquals(title(list, 0).getText()));
    }

    @Test
    public void unsentSettingsArePromptedAndTheSettingsButtonOpensSettings() {
        openNews();
        // the first showing prompts while SEND_SETTING is false
        Ui.click(Ui.dialog(activity, MessageDialogFragment.TAG), DialogInterface.BUTTON_NEGATIVE);
        // The negative button only closes the prompt; the settings button on the tab still opens
        // SettingActivity.
        activity.findViewById(R.id.bt_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // and again when the tab is shown again
        activity.findViewById(R.id.tab1).performClick();
        activity.findViewById(R.id.tab4).performClick();
        // This time the prompt's positive button itself opens SettingActivity.
        Ui.click(Ui.dialog(activity, MessageDialogFragment.TAG), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
