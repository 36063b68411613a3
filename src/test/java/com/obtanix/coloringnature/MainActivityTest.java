/*
 * Checks the main screen's analytics and ad start-up, the ad consent question and the remove-ads
 * flow. It works through the MyApplication instance and BillingProcessor's static owned set, read
 * by reflection, which decides what isPurchased reports. The set is emptied after each test
 * because it is static and would carry over.
 */
package com.obtanix.coloringnature;

import static com.obtanix.coloringnature.TestViews.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Adding a product id here makes isPurchased return true for it.
     */
    private final Set<String> owned = ReflectionHelpers.getStaticField(BillingProcessor.class, "owned");

    /**
     * The showAds flag and the visibility of the remove-ads button must agree.
     */
    private void assertAds(boolean on, MainActivity activity) {
        assertEquals(on, app.getShowAds());
        assertEquals(on ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.buttonNoads).getVisibility());
    }

    private String adExtra(String key) {
        return app.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString(key);
    }

    @After
    public void ownNothing() {
        owned.clear();
    }

    @Test
    public void startShowsButtonsWithAnalyticsAndAds() {
        assertAds(true, launch(MainActivity.class, null));
        assertTrue(logs("FlurryAgent").contains("session started for FLURRY_API_KEY_PLACEHOLDER"));
        assertTrue(logs("Ads").contains("initialized ca-app-pub-0000000000000000~0000000000"));
    }

    @Test
    public void consentIsAskedOnceAndDecidesNpa() {
        launch(MainActivity.class, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative answer gives npa "1", and the content rating "G" is sent as well.
        assertEquals("1", adExtra("npa"));
        assertEquals("G", adExtra("max_ad_content_rating"));
        // The flag is reset in the app only, so the next launch must restore npa from the stored
        // answer without showing a second dialog.
        app.setNPA(false);
        launch(MainActivity.class, null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("1", adExtra("npa"));
    }

    @Test
    public void removeAdsTurnsAdsOffOnlyWhenNoadsIsOwned() {
        MainActivity activity = launch(MainActivity.class, null);
        activity.findViewById(R.id.buttonNoads).performClick();
        // The click is logged, but purchase reports billing error 3 and nothing is bought, so ads
        // stay on.
        assertTrue(logs("FlurryAgent").contains("Main_Remove_Ads_Click"));
        assertAds(true, activity);
        // A purchase callback for "noads" turns ads off at once.
        activity.onProductPurchased("noads", null);
        assertAds(false, activity);
        // With showAds back on and "noads" owned, a fresh launch turns ads off through
        // isPurchased.
        app.setShowAds(true);
        owned.add("noads");
        assertAds(false, launch(MainActivity.class, null));
    }
}
