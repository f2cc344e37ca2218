/*
 * Robolectric tests of the five bottom tabs of MainActivity: each tab must put exactly one
 * fragment into the container, be the only selected tab, and leave a screen hit as the latest
 * entry logged under the GAv4 tag. Back on the news tab must neither finish the activity nor
 * change the shown fragment.
 */
package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.garrirex.dataonline.activity.MainActivity;
import com.garrirex.dataonline.fragment.MapFragment;
import com.garrirex.dataonline.fragment.NewsFragment;
import com.garrirex.dataonline.fragment.WebFragment;
import com.garrirex.dataonline.fragment.WifiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private static final int[] TABS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};

    /**
     * Collects the message of each Robolectric log entry under tag GAv4 in logged order, so the
     * last element is the most recent hit.
     */
    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /**
     * Returns the fragment that is added, visible and placed in R.id.container, failing the test
     * if more than one qualifies; null when none does.
     */
    private static Fragment shown(MainActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.container) {
                assertTrue("one fragment shown at a time", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void eachTabShowsItsFragmentMarksItselfAndSendsAScreenHit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the tab id, the expected fragment class and the string resource of the
        // expected screen name; tab3 and tab1 both show WebFragment and differ only in their hit.
        Object[][] tabs = {
                {R.id.tab2, MapFragment.class, R.string.ga_tab_map},
                {R.id.tab3, WebFragment.class, R.string.ga_tab_favorite},
                {R.id.tab4, NewsFragment.class, R.string.ga_tab_news},
                {R.id.tab5, WifiFragment.class, R.string.ga_tab_wifi},
                {R.id.tab1, WebFragment.class, R.string.ga_tab_home},
        };
        for (Object[] tab : tabs) {
            activity.findViewById((int) tab[0]).performClick();
            Ui.until(() -> true);
            assertEquals(tab[1], shown(activity).getClass());
            for (int id : TABS) {
                assertEquals(id == (int) tab[0], activity.findViewById(id).isSelected());
            }
            List<String> hits = hits();
            assertEquals("hit screenview screen=" + activity.getString((int) tab[2]), hits.get(hits.size() - 1));
        }
    }

    @Test
    public void backKeyOnTheNewsTabIsSwallowed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab4).performClick();
        Ui.until(() -> true);
        // Back on the news tab is expected to return false, yet the news fragment stays shown and
        // nothing finishes.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        assertEquals(NewsFragment.class, shown(activity).getClass());
    }
}
