/*
 * Checks the picture selection screen: thumbnail pages and their dots, opening a picture, ad
 * loading over restarts, the rate and share actions, the promo page and launch counting. Each test
 * starts from a fresh activity controller so that pause, stop, restart and resume can be driven.
 * Clicks are found by visible text or tag, and started intents are read from the activity's
 * shadow, taking the inner intent out of a chooser.
 */
package com.obtanix.coloringnature;

import static com.obtanix.coloringnature.TestViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import hotchemi.android.rate.AppRate;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {

    private ActivityController<SelectionActivity> controller;
    private SelectionActivity activity;
    private ViewPager pager;

    @Before
    public void start() {
        // Clearing the AppRate singleton makes each test count launches from zero.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        controller = Robolectric.buildActivity(SelectionActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        idle();
    }

    private void comeBack() {
        // Leaving and coming back counts as another start of the screen.
        controller.pause().stop().restart().resume();
        idle();
    }

    private void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches.
        found.get(0).performClick();
        idle();
    }

    private View page(int i) {
        pager.setCurrentItem(i);
        idle();
        // Gives the view of the fragment for page i, after moving the pager there.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /** The started intent, or the one that a chooser offers. */
    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void pagesShowThumbnailsAndMoveWithDots() {
        assertEquals(13, pager.getAdapter().getCount());
        // Pictures 0 to 47 sit four per page on pages 0 to 11; page 12 is the last page, with
        // lastLayout visible.
        for (int i = 0; i < 48; i++)
            assertNotNull(((ImageView) page(i / 4).findViewWithTag(i)).getDrawable());
        assertEquals(View.VISIBLE, page(12).findViewById(R.id.lastLayout).getVisibility());
        click("Next");
        click("Prev");
        comeBack();
        // page(12) left the pager on page 12, Next keeps it on the last page and Prev moves to 11,
        // so the twelfth of the 13 dots is filled.
        assertEquals("···········•·", ((TextView) activity.findViewById(R.id.pageNumberView)).getText().toString());
    }

    @Test
    public void thumbnailOpensItsPicture() {
        // imageView2 on page 3 opens picture 3 × 4 + 2 = 14.
        page(3).findViewById(R.id.imageView2).performClick();
        Intent intent = started();
        assertEquals(ColoringActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(14, intent.getIntExtra("picI", -1));
        assertTrue(logs("FlurryAgent").contains("Selection_Image_Click"));
    }

    @Test
    public void adsShowBannerAndInterstitialEverySecondStart() {
        // Without a consent answer, the banner request carries only the content rating.
        assertTrue(logs("Ads").contains("banner request Bundle[{max_ad_content_rating=G}]"));
        for (int start = 2; start <= 4; start++) {
            comeBack();
            // Starts 2, 3 and 4 give 1, 1 and 2 interstitial log lines, one for every second
            // start.
            assertEquals(start / 2, logs("Ads").stream().filter(m -> m.startsWith("interstitial")).count());
        }
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void rateLeadsToStoreOrMail() {
        click("Rate");
        // Two answers are needed: positive twice leads to the store, and negative then positive
        // leads to a feedback mail.
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.obtanix.coloringnature", started().getDataString());
        click("Rate");
        answer(DialogInterface.BUTTON_NEGATIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("mailto:feedback@example.com?subject=Feedback&body=Hello%2C", started().getDataString());
        assertTrue(logs("FlurryAgent").contains("Selection_Rate_Click"));
    }

    @Test
    public void shareEndsWithStoreUrl() {
        click("Share");
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(" https://play.google.com/store/apps/details?id=com.obtanix.coloringnature"));
        assertTrue(logs("FlurryAgent").contains("Selection_Share_Click"));
    }

    @Test
    public void promoOpensItsStorePageAndUnlockOnlyLogs() {
        page(12).findViewWithTag("com.example.promo").performClick();
        assertEquals("market://details?id=com.example.promo", started().getDataString());
        // The locked layout only logs; it starts nothing.
        page(12).findViewById(R.id.lockedLayout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[Selection_Promo_Click, Selection_Unlock_Click]", logs("FlurryAgent").subList(1, 3).toString());
    }

    @Test
    public void ratePromptCountsLaunches() {
        launch(SelectionActivity.class, null);
        // The launch in start and this launch make 2.
        assertEquals(2, activity.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0));
    }
}
