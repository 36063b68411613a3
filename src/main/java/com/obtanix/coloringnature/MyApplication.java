/*
 * Holds app-wide ad settings that the activities read, and starts Flurry analytics when the
 * process starts. showAds starts true in each new process and is kept only in this field; in the
 * shown code, only MainActivity turns it off.
 */
package com.obtanix.coloringnature;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class MyApplication extends Application {

    private boolean showAds = true;
    private boolean NPA = false;


    @Override
    public void onCreate() {
        super.onCreate();
        regFlurry();
    }


    private void regFlurry(){
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, getString(R.string.flurry_api_key));
    }


    public AdRequest getAdRequest(){
        Bundle extras = new Bundle();
        // Every request carries a G maximum content rating, and the "npa" extra with value "1" is
        // added only while NPA, set through setNPA, is true.
        extras.putString("max_ad_content_rating", "G");
        if (NPA) {
            Log.d("npa", "1");
            extras.putString("npa", "1");
        } else {
            Log.d("npa", "0");
        }
        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public void setNPA(boolean NPA) {
        this.NPA = NPA;
    }
}
