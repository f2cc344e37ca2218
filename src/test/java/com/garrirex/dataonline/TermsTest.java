/*
 * Exercises TermsActivity. The shop name arrives in the "NAME" extra, and the year, month and day
 * fields each open a NumberPicker dialog. Agree finishes with RESULT_OK plus the date-of-birth and
 * sex extras; back finishes with RESULT_CANCELED. The tests show the day clamped to the length of
 * the chosen month and year whichever field changes last, and an empty date when no day was
 * picked.
 */
package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrirex.dataonline.activity.TermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    private TermsActivity activity;

    /**
     * Each call builds a fresh activity and replaces the field, so the second half of a test
     * starts with empty fields.
     */
    private TermsActivity open() {
        Intent intent = new Intent().putExtra("NAME", "ガリレックス東京駅前店");
        return activity = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
    }

    /** Taps a date field and picks the wheel position in its dialog. */
    private void pick(int field, int position) {
        activity.findViewById(field).performClick();
        // These pickers are not found by fragment tag. The latest dialog shown is taken, so each
        // pick must follow its own click directly.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(position);
        Ui.click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeReturnsDateOfBirthAndSexWithTheDayClampedToTheMonth() {
        open();
        assertEquals("ガリレックス東京駅前店", text(R.id.tv_name));
        // Year positions count from 1900: 101 gives 2001 and 100 gives 2000. Month positions are
        // zero-based, so 1 is February and 3 is April. Day positions equal the day number.
        pick(R.id.fr_year, 101);     // 2001
        pick(R.id.fr_day, 31);
        // Choosing the month after the day clamps day 31 down to February 2001's 28.
        pick(R.id.fr_month, 1);      // February of 2001 has 28 days
        assertEquals("28", text(R.id.tv_day));
        // Tapping the female frame selects its button. With no tap, SEX comes back as "male".
        activity.findViewById(R.id.fr_female).performClick();
        assertTrue(activity.findViewById(R.id.bt_female).isSelected());

        activity.findViewById(R.id.bt_agree).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2001-02-28", result.getStringExtra("DATE_OF_BIRTH"));
        assertEquals("female", result.getStringExtra("SEX"));
    }

    @Test
    public void leapYearKeepsTheTwentyNinthAndAnUnpickedDaySendsNoDate() {
        open();
        pick(R.id.fr_year, 100);     // 2000, a leap year
        pick(R.id.fr_month, 1);
        pick(R.id.fr_day, 29);
        // Picking February again in a leap year keeps 29.
        pick(R.id.fr_month, 1);
        assertEquals("29", text(R.id.tv_day));

        open();
        pick(R.id.fr_year, 100);
        pick(R.id.fr_month, 3);
        // Year and month are set but no day was picked, so DATE_OF_BIRTH is the empty string.
        activity.findViewById(R.id.bt_agree).performClick();
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("DATE_OF_BIRTH"));
        assertEquals("male", shadowOf(activity).getResultIntent().getStringExtra("SEX"));
    }

    @Test
    public void aMonthOneDayLongerOffersItsLastDayAndGrowingTheListDoesNotCrash() {
        open();
        pick(R.id.fr_year, 101);     // 2001
        pick(R.id.fr_month, 3);      // April
        pick(R.id.fr_day, 30);
        // April's 30-day list grows to 31 for May, and day 31 can then be picked.
        pick(R.id.fr_month, 4);      // May
        pick(R.id.fr_day, 31);
        assertEquals("31", text(R.id.tv_day));
        pick(R.id.fr_month, 1);      // February: 28
        // The list shrinks to 28 and grows back to 31; picking day 31 again must not crash.
        pick(R.id.fr_month, 2);      // March
        pick(R.id.fr_day, 31);
        assertEquals("31", text(R.id.tv_day));
    }

    @Test
    public void backCancels() {
        open();
        activity.findViewById(R.id.bt_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
