/*
 * Sets up the library's coloring screen for this app. The overrides supply fixed values (a save
 * resize ratio of 3, a white bound and three palette pages) and swap frame images to mark the
 * selected color button or dropper. onCreate builds the screen, then reads the picture index sent
 * by the selection screen and loads that picture.
 */
package com.obtanix.coloringnature;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;
import com.infocombinat.coloringlib.ColoringActivityLib;

public class ColoringActivity extends ColoringActivityLib {


    @Override
    protected float getOnSaveResizeRatio() {
        return 3.0f;
    }

    //delegates
    /*
    get white color bound
     */
    @Override
    protected int getWhiteColorBound() {
        // "#cccccc" parses to an opaque gray with each channel at 204, returned as a packed ARGB
        // int.
        return Color.parseColor("#cccccc");
    }

    @Override
    protected void markColorDropperActive(View item) {
        ((ImageButton)item).setImageResource(R.drawable.color_frame_selected);
    }

    @Override
    protected void markColorDropperInactive(View item) {
        ((ImageButton)item).setImageResource(android.R.color.transparent);
    }

    @Override
    protected void markColorButtonActive(View Item) {
        ((ImageButton)Item).setImageResource(R.drawable.color_frame_selected);
    }

    @Override
    protected void markColorButtonInactive(View Item) {
        ((ImageButton)Item).setImageResource(R.drawable.color_frame);
    }



    /*
    coloring actions
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init layout and ads
        setContentView(R.layout.activity_coloring);
        //ads
        initAds();
        //views
        initPalette();
        initColoringView();
        initLayoutTouchImage();
        //image number
        picI = getIntent().getExtras().getInt("picI");
        //load and draw image
        loadImage();
    }



    /*
    init methods for views
     */
    private void initAds(){
        // The banner is not loaded once the noads purchase has turned the application flag off.
        if (((MyApplication) getApplication()).getShowAds()) {
            AdView adView = findViewById(R.id.adView);
            adView.loadAd(((MyApplication) getApplication()).getAdRequest());
        }
    }

    private void initColoringView(){
        setColoringView(findViewById(R.id.coloringView));
    }

    private void initLayoutTouchImage(){
        // getDimension returns pixels as a float, and the casts truncate, so 12.75 becomes 12.
        setLayoutTouchImage(
                (int) getResources().getDimension(R.dimen.coloring_view_margin_top),
                (int) getResources().getDimension(R.dimen.coloring_view_margin_bottom),
                (int) getResources().getDimension(R.dimen.coloring_view_margin_left),
                (int) getResources().getDimension(R.dimen.coloring_view_margin_right));
    }

    private void initPalette(){
        prevButton = findViewById(R.id.pal_prev);
        nextButton = findViewById(R.id.pal_next);
        setResources(findViewById(R.id.pagerPalette),R.layout.fragment_adapted_dialog,R.layout.selection_palette_fragment);
        initPalettePager(coloring,prevButton, nextButton);
    }

    @Override
    protected int getPalettePagesCount() {
        return 3;
    }
}
