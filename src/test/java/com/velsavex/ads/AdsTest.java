package com.velsavex.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.elmefen.AdServer;
import com.elmefen.FullScreenBrowser;
import com.velsavex.Host;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.server.AdFeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** J38: Home's landing pop-up ad through the bundled ad SDK, against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends DiscoveryBase {

    private AdFeedServer ads;

    @Before
    public void startAdServer() throws IOException {
        ads = AdFeedServer.start(0);
        System.setProperty(AdServer.PROPERTY, ads.baseUrl());
    }

    @After
    public void stopAdServer() {
        ads.stop();
        System.clearProperty(AdServer.PROPERTY);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homesPopUpAdLoadsShowsAndClosesBackToHome() {
        // the server config's crazy-ad SID
        ads.adTypes.put("test-crazy-sid", "crazyad");
        Activity home = Host.launch(startSignedInAs("m-1001"));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp instanceof FullScreenBrowser);
        assertTrue(ads.requests.get(0).startsWith("/adjxml.php?sid=test-crazy-sid&"));
        // showing counts the impression
        Host.waitFor(() -> ads.requests.contains("/track/view?sid=test-crazy-sid"));

        find(popUp.getWindow().getDecorView(), ImageButton.class).performClick();
        Host.idle();
        assertFalse(popUp.isShowing());
        assertFalse(home.isFinishing());
        assertTrue(Host.visibleTexts(home).contains("Home"));
    }

    @Test
    public void aFeedWithNoAdLeavesHomeAsItWas() {
        Activity home = Host.launch(startSignedInAs("m-1001"));
        Host.waitFor(() -> ads.requests.stream().anyMatch(r -> r.startsWith("/adjxml.php?sid=test-crazy-sid&")));
        settle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof FullScreenBrowser));
        assertFalse(home.isFinishing());
    }
}
