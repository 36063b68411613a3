/*
 * Runs the start screen: it sets up billing and ads, hides the remove-ads button once ads are off,
 * and opens the selection screen. initBP runs first in onCreate so bp exists before any billing
 * callback or onActivityResult arrives. When billing is ready or the noads product is bought, the
 * shared showAds flag on MyApplication is cleared, and screens created after that load no ads.
 */
package com.obtanix.coloringnature;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.obtanix.coloringnature.util.ConsentAd;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    BillingProcessor bp;

    private void initBP(){
        bp = new BillingProcessor(this, getString(R.string.license_key), this);
    }



    private void initAds(){
        new ConsentAd().init(this);
        if (((MyApplication) getApplication()).getShowAds()) {
            // The mobile ads SDK is started only while ads are shown. Otherwise the remove-ads
            // button is hidden, since there are no ads left to remove.
            MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));

        } else {
            Button btnNoads = findViewById(R.id.buttonNoads);
            btnNoads.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // billing
        initBP();
        //ads
        initAds();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase flow results go to bp first, and only results it does not handle reach the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (bp != null)
            bp.release();
        super.onDestroy();
    }


    @Override
    public void onBillingInitialized() {
        // Owned purchases are refreshed before isPurchased is checked, so a noads purchase made
        // earlier turns ads off again at startup.
        if (bp.loadOwnedPurchasesFromGoogle()) {
            if (bp.isPurchased("noads")) {
                ((MyApplication) getApplication()).setShowAds(false);
                //hide unlock
                Button btnNoads = findViewById(R.id.buttonNoads);
                btnNoads.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (productId.equals("noads")) {
            ((MyApplication) getApplication()).setShowAds(false);
            //hide unlock
            Button btnNoads = findViewById(R.id.buttonNoads);
            btnNoads.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }


    public void goSelection(View v) {
        Intent it = new Intent(this, SelectionActivity.class);
        startActivity(it);
    }

    public void removeAds(View v) {
        FlurryAgent.logEvent("Main_Remove_Ads_Click");
        // The purchase flow's result comes back through onActivityResult and, on success, through
        // onProductPurchased.
        bp.purchase(this, "noads");
    }

}
