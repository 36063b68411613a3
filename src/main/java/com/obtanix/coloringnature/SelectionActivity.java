/*
 * Shows the picture selection screen: a 13-page swipeable pager, a dot indicator for the current
 * page, banner and interstitial ads, a rate-me prompt, and buttons for paging, rating, sharing and
 * promos. Tapping a picture starts ColoringActivity with that picture's index. Ads are created in
 * onCreate only when MyApplication says to show them. onStart rebuilds the pager at the last
 * viewed page and shows an interstitial on every second start once one has loaded.
 */
package com.obtanix.coloringnature;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hotchemi.android.rate.AppRate;

public class SelectionActivity extends FragmentActivity {

    static final int RATE_ME_DAYS = 3;
    static final int RATE_ME_LAUNCHES = 3;
    /**
     * An interstitial is offered on every SHOW_AD_FREQ-th onStart, counted by showAdCounter.
     */
    private static final int SHOW_AD_FREQ = 2;

    /**
     * There are 12 picture pages of four images each, plus a final page without pictures at index
     * 12.
     */
    public static final int PAGES_N = 13;

    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private int showAdCounter = 0;
    /**
     * The page listener updates this, so the pager rebuilt in onStart goes back to the page last
     * viewed.
     */
    private int savedPosition = 0;
    /**
     * This is created only when ads are on, and onStart touches it only under the same check.
     */
    InterstitialAd mInterstitialAd;

    private void initAds(){
        if (((MyApplication) getApplication()).getShowAds()) {
            AdView adView = findViewById(R.id.adView);
            adView.loadAd(((MyApplication) getApplication()).getAdRequest());

            //interstitial ads
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // Loading a new interstitial after each close keeps one ready for the next start that
            // qualifies.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    requestNewInterstitial();
                }

            });
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(((MyApplication) getApplication()).getAdRequest());
    }

    private void initRateMe(){
        // The thresholds are 3 days since install and 3 launches. monitor records this launch and
        // must run before showRateDialogIfMeetsConditions checks those counts.
        AppRate.with(this).setInstallDays(RATE_ME_DAYS).setLaunchTimes(RATE_ME_LAUNCHES).monitor();
    }

    private void showRateMe(){
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    private void initPager(){
        pager = findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // initPager runs on every onStart, so each start creates a new adapter and savedPosition
        // restores the page.
        pager.setCurrentItem(savedPosition);
        // This removes the listener added on an earlier start, so a page change is not handled
        // several times.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                savedPosition = position;
                // Swipes change pages without the arrow buttons, so the indicator is redrawn here
                // as well.
                initNavigation();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private String getNavigationString(){
        String navigationString = "";
        // The string has one character per page, with a large dot at the current item. With item 2
        // current, it is two small dots, a large dot, then ten small dots.
        for (int i=0;i<PAGES_N;i++){
            if (pager.getCurrentItem() == i){
                navigationString+="•";
            }
            else {
                navigationString+="·";
            }
        }
        return navigationString;
    }
    private void initNavigation(){
        TextView pageNumberView = findViewById(R.id.pageNumberView);
        pageNumberView.setText(getNavigationString());
    }

    private void showMail(){
        String to = getString(R.string.mail_email);
        String subject = getString(R.string.mail_subject);
        String body = getString(R.string.mail_body);
        // Subject and body are URL-encoded so spaces and symbols survive in the mailto query; the
        // address is inserted unchanged.
        Uri uri = Uri.parse("mailto:"+to+"?subject="+ Uri.encode(subject)+"&body="+ Uri.encode(body));
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);

        startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    private void showMarket(String id){
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // The market scheme opens the store listing for the given package id.
        marketIntent.setData(Uri.parse("market://details?id="+id));
        startActivity(marketIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        initAds();
        initRateMe();
        showRateMe();
    }


    @Override
    protected void onStart() {
        super.onStart();
        initPager();
        initNavigation();


        // Starts are counted only while ads are on. With a frequency of 2, starts 1 and 3 skip and
        // starts 2 and 4 try to show an ad. If no ad has loaded yet, the counter drops back from 2
        // to 1, so the next start tries again instead of waiting two more.
        if (((MyApplication) getApplication()).getShowAds()) {
            showAdCounter++;
            if (showAdCounter % SHOW_AD_FREQ == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    showAdCounter--;
                }
            }
        }
    }



    /*
        buttons actions
     */
    public void onPrevPageClick(View v){
        int page = pager.getCurrentItem();
        // Paging stops at the first page, and the indicator is redrawn even when the page did not
        // move.
        if (page>0) pager.setCurrentItem(page-1,true);
        initNavigation();
    }
    public void onNextPageClick(View v){
        int page = pager.getCurrentItem();
        // 12 is the index of the last page (PAGES_N is 13), so paging stops there.
        if (page<12) pager.setCurrentItem(page+1,true);
        initNavigation();
    }

    public void onImageClick(View v) {
        FlurryAgent.logEvent("Selection_Image_Click");
        // The tag is the Integer picture index that SelectionFragment sets on each image, unboxed
        // here; ColoringActivity reads it back as picI.
        int tag = (int) v.getTag();
        Intent it = new Intent(this, ColoringActivity.class);
        it.putExtra("picI",tag);
        startActivity(it);
    }

    public void onUnlockClick(View v){
        // This only logs the click; no other action follows.
        FlurryAgent.logEvent("Selection_Unlock_Click");
    }

    public void onRateClick(View v){
        FlurryAgent.logEvent("Selection_Rate_Click");

        // Feedback takes two steps: a yes to liking the app leads to a prompt to rate it in the
        // store, and a no leads to a prompt to send mail.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.rate_like);
        builder.setNegativeButton(R.string.rate_like_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectionActivity.this);

                builder.setMessage(R.string.rate_mail);
                builder.setNegativeButton(R.string.rate_mail_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(R.string.rate_mail_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMail();
                        dialog.dismiss();
                    }
                });



                AlertDialog mailDialog = builder.create();
                mailDialog.show();
                // The follow-up dialog is shown before this one is dismissed, so one prompt
                // replaces the other.
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.rate_like_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectionActivity.this);

                builder.setMessage(R.string.rate_market);
                builder.setNegativeButton(R.string.rate_market_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(R.string.rate_market_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This opens the store listing of this app's own package.
                        showMarket(getPackageName());
                        dialog.dismiss();
                    }
                });



                AlertDialog marketDialog = builder.create();
                marketDialog.show();
                dialog.dismiss();

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onShareClick(View v){
        FlurryAgent.logEvent("Selection_Share_Click");

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        String shareMsg = getString(R.string.share_subject);
        String shareBody = getString(R.string.share_body);
        // The share text ends with the store details link prefix plus this app's package name.
        shareBody+=" "+getString(R.string.market_url_details_prefix)+getPackageName();

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareMsg);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
    }

    public void onPromoClick(View v){
        FlurryAgent.logEvent("Selection_Promo_Click");
        // Each promo view's tag holds the package id of the app to open in the store.
        showMarket(v.getTag().toString());
    }



    /*
        pager adapter
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Page i is the last page only when i is 12, and no page is created locked.
            return SelectionFragment.newInstance(i,i==12, false);
        }

        @Override
        public int getCount() {
            return PAGES_N;
        }


    }


}
