/*
 * Runs the Wi-Fi tab against StandInServer. startServer copies the server's venues and empties its
 * users and devices, so each test is a new device. restoreVenues puts the copy back after tests
 * that edit it. openWifiOnTheVenueNetwork builds MainActivity, opens tab5, waits for the tab's
 * single network callback and reports network 1 available, which starts the venue request. The
 * tests follow that request to TermsActivity and on to registration and the portal, through
 * refused retries to an error dialog, and through a lost network and a destroyed screen.
 */
package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.garrirex.dataonline.activity.MainActivity;
import com.garrirex.dataonline.activity.TermsActivity;
import com.garrirex.dataonline.fragment.WebFragment;
import com.garrirex.dataonline.fragment.WifiFragment;
import com.garrirex.dataonline.view.MessageDialogFragment;
import com.garrirex.dataonline.viewmodel.ConnectionStatus;
import com.garrirex.dataonline.viewmodel.ConnectionViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;

import jp.iridge.popinfo.sdk.Popinfo;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    private StandInServer server;
    private JsonNode venues;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ConnectivityManager connectivity;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // deepCopy keeps later edits to server.data from reaching the saved venues.
        venues = server.data.get("venues").deepCopy();
        // The server's users, devices, starts and clicks are read directly by the assertions
        // below.
        server.users.clear();       // a new device each time
        server.devices.clear();
    }

    @After
    public void restoreVenues() {
        server.data.set("venues", venues);
    }

    /** Opens the Wi-Fi tab and lets the venue network come up. */
    private void openWifiOnTheVenueNetwork() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The shadow's callback list is read from the application context's ConnectivityManager.
        connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        activity.findViewById(R.id.tab5).performClick();
        // The test waits for exactly one registered callback, so iterator().next() fires the tab's
        // own.
        Ui.until(() -> shadowOf(connectivity).getNetworkCallbacks().size() == 1);
        // Handing the callback a network with id 1 is what starts the venue request.
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(1));
    }

    private View view(String fragmentTag) {
        return activity.getSupportFragmentManager().findFragmentByTag(fragmentTag).getView();
    }

    private ShadowActivity.IntentForResult termsOpened() {
        ShadowActivity.IntentForResult[] terms = new ShadowActivity.IntentForResult[1];
        // The lambda can only capture effectively final locals, so the polled result is stored in
        // a one-element array.
        Ui.until(() -> (terms[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(TermsActivity.class.getName(), terms[0].intent.getComponent().getClassName());
        return terms[0];
    }

    @Test
    public void aNewDeviceAgreesToTheTermsIsRegisteredAndSeesThePortal() {
        openWifiOnTheVenueNetwork();
        ShadowActivity.IntentForResult terms = termsOpened();
        assertEquals("ガリレックス東京駅前店", terms.intent.getStringExtra("NAME"));

        Intent agreed = new Intent().putExtra("DATE_OF_BIRTH", "2001-02-28").putExtra("SEX", "female");
        // Delivers the terms result as if TermsActivity had finished with OK.
        shadowOf(activity).receiveResult(terms.intent, Activity.RESULT_OK, agreed);
        ImageView portal = view(WifiFragment.TAG).findViewById(R.id.img_portal);
        // The portal image is loaded asynchronously, so the test waits until it is visible.
        Ui.until(() -> portal.getVisibility() == View.VISIBLE);
        assertNotNull(((BitmapDrawable) portal.getDrawable()).getBitmap());
        assertEquals("ガリレックス東京駅前店", ((TextView) view(WifiFragment.TAG).findViewById(R.id.tv_name)).getText().toString());

        String identifier = Popinfo.getPopinfoId(activity);
        // The server keys users by Popinfo id and starts by that id, a slash and the device id.
        assertEquals("2001-02-28", server.users.get(identifier).get("date_of_birth"));
        assertEquals("female", server.users.get(identifier).get("sex"));
        assertTrue(server.devices.contains("123456ABCDEF"));
        assertTrue(server.starts.contains(identifier + "/123456ABCDEF"));

        // a tap on the portal reports it and opens its page in the web tab
        portal.performClick();
        // Each portal tap adds to a counter under "portal:301", so one tap reads 1.
        Ui.until(() -> server.clicks.getOrDefault("portal:301", 0) == 1);
        assertTrue(activity.findViewById(R.id.tab1).isSelected());
        assertEquals("https://web.service.example/shop/21",
                shadowOf((WebView) view(WebFragment.TAG).findViewById(R.id.webView)).getLastLoadedUrl());

        // back on the tab, off the venue network: asked to connect again
        activity.findViewById(R.id.tab5).performClick();
        // OK on the reconnect dialog registers a second network callback.
        Ui.click(Ui.dialog(activity, MessageDialogFragment.TAG), DialogInterface.BUTTON_POSITIVE);
        Ui.until(() -> shadowOf(connectivity).getNetworkCallbacks().size() == 2);
    }

    @Test
    public void aVenueThatRefusesIsAskedAgainAndThenAnErrorDialogOffersARetry() {
        ((ArrayNode) server.data.get("venues").get(0).get("addresses")).removeAll();   // 403 for us
        openWifiOnTheVenueNetwork();
        // The activity-scoped ConnectionViewModel is read to follow each answer as it arrives.
        ConnectionViewModel viewModel = ViewModelProviders.of(activity).get(ConnectionViewModel.class);
        // The loop waits for 32 answers, the first and 31 retries. Each pass waits for SUCCESS,
        // which marks an answer received, then advances the simulated clock a second so the next
        // retry fires.
        for (int answers = 0; answers < 32; answers++) {      // the first and 31 retries
            Ui.until(() -> viewModel.statusLiveData().getValue() == ConnectionStatus.SUCCESS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        AlertDialog error = Ui.dialog(activity, MessageDialogFragment.TAG);
        // After the last refusal, the error dialog shows the 403 status.
        assertEquals(activity.getString(R.string.wifi_api_error, 403),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        // Restores the venue's addresses before retrying, so the retry gets through to the terms
        // screen.
        server.data.set("venues", venues.deepCopy());
        Ui.click(error, DialogInterface.BUTTON_POSITIVE);    // retry: the venue answers now
        termsOpened();
    }

    @Test
    public void aLostVenueNetworkIsLetGoAndAnAnswerAfterTheScreenClosedTouchesNoView() {
        openWifiOnTheVenueNetwork();
        termsOpened();
        // Once the venue network is available the process is bound to it; onLost removes that
        // binding.
        assertNotNull(connectivity.getBoundNetworkForProcess());
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onLost(ShadowNetwork.newInstance(1));
        assertNull(connectivity.getBoundNetworkForProcess());

        activity.findViewById(R.id.tab5).performClick();          // asked to connect again
        // The negative button declines reconnecting.
        Ui.dialog(activity, MessageDialogFragment.TAG).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // runOneTask runs exactly one queued task, the answer, which posts a reset. The screen is
        // then destroyed before idle runs that reset, and the test passes as long as nothing
        // throws.
        shadowOf(Looper.getMainLooper()).runOneTask();             // the answer; it posts the reset
        controller.pause().stop().destroy();                       // before the reset runs
        shadowOf(Looper.getMainLooper()).idle();
    }
}
