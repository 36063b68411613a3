/*
 * Checks the colouring screen on picture 0 by tapping picture pixels and clicking palette items.
 * Taps are mapped to the screen through the view's current image matrix, and each test reads the
 * result from the shown bitmap. Colours are chosen by their palette index, moving the pager to the
 * colour's page first. The tests cover palette marking and the dropper, fills bounded by the
 * outline, and saving on Back, including the thumbnail seen on the selection screen.
 */
package com.obtanix.coloringnature;

import static com.obtanix.coloringnature.TestViews.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Picture 0 is a circle's outline around (105, 105) on white. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringActivityTest {

    /**
     * Centre of the circle in picture pixels, inside the outline.
     */
    private static final int C = 105;
    private ColoringActivity activity;
    private ImageView picture;
    private ViewPager palette;

    @Before
    public void open() {
        activity = launch(ColoringActivity.class, new Intent().putExtra("picI", 0));
        picture = activity.findViewById(R.id.coloringView);
        palette = activity.findViewById(R.id.pagerPalette);
    }

    private static Bitmap bitmap(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private int pixel(int x, int y) {
        return bitmap(picture).getPixel(x, y);
    }

    /**
     * Adding half a pixel aims at the pixel's centre, so the view's inverse mapping truncates back
     * to (x, y); a down followed by an up makes a single tap.
     */
    private void tap(int x, int y) {
        float[] point = {x + .5f, y + .5f};
        picture.getImageMatrix().mapPoints(point);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point[0], point[1], 0));
    }

    /** Moves the palette to colour i's page of 6, taps the colour and gives it back. */
    private int chooseColor(int i) {
        // Each page holds 6 colours, so colour i is on page i / 6.
        while (palette.getCurrentItem() != i / 6)
            activity.findViewById(i / 6 > 0 ? R.id.pal_next : R.id.pal_prev).performClick();
        // Idling lets the pager build the page before the item is looked up by tag.
        idle();
        palette.findViewWithTag(i).performClick();
        return ((ColorDrawable) palette.findViewWithTag(i).getBackground()).getColor();
    }

    /**
     * Marked means the item's image has the same constant state as the color_frame_selected
     * drawable.
     */
    private boolean selected(View item) {
        return ((ImageView) item).getDrawable().getConstantState()
                .equals(activity.getDrawable(R.drawable.color_frame_selected).getConstantState());
    }

    @Test
    public void paletteMarksTheChosenColourAndTheDropperTakesOne() {
        // Each choice marks the chosen colour and not the colour before it, including across
        // pages.
        for (int i : new int[]{3, 8, 14}) {
            chooseColor(i);
            assertTrue(selected(palette.findViewWithTag(i)) && !selected(palette.findViewWithTag(i - 1)));
        }
        int red = chooseColor(0);
        // The centre area becomes red. The dropper then picks red from it, its mark clears after
        // the tap, and the next tap at the corner fills the outside with red.
        tap(C, C);
        chooseColor(14);
        // The dropper is the first child of its page.
        View dropper = ((ViewGroup) palette.findViewWithTag(14).getParent()).getChildAt(0);
        assertTrue(dropper.performClick() && selected(dropper) && !selected(palette.findViewWithTag(14)));
        tap(C, C);
        assertTrue(!selected(dropper));
        tap(0, 0);
        assertEquals(red, pixel(0, 0));
    }

    @Test
    public void fillStopsAtTheOutline() {
        int outline = C;
        // Walks right from the centre to the first non-white pixel, the outline.
        while (pixel(outline, C) == Color.WHITE)
            outline++;
        int red = chooseColor(0);
        tap(C, C);
        // Red reaches the pixel just inside the outline, and 10 pixels past it stays white.
        assertEquals(red, pixel(outline - 1, C));
        assertEquals(Color.WHITE, pixel(outline + 10, C));

        int blue = chooseColor(14);
        tap(0, 0);
        // A fill from one corner reaches the opposite one, (239, 239), so the outside is a single
        // area.
        assertEquals(blue, pixel(239, 239));
        // A tap on the outline changes nothing.
        tap(outline, C);
        assertEquals(Color.BLACK, pixel(outline, C));
        assertEquals(red, pixel(C, C));

        // Refilling inside leaves the outside blue.
        int green = chooseColor(3);
        tap(C, C);
        assertEquals(green, pixel(C, C));
        assertEquals(blue, pixel(0, 0));
    }

    @Test
    public void backSavesOnlyWhenAsked() {
        // No comes first: reopening then shows white. After Yes, reopening shows the saved red.
        for (int answer : new int[]{R.id.dialogNo, R.id.dialogYes}) {
            tap(C, C);
            activity.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(answer).performClick();
            assertTrue(activity.isFinishing());
            int red = pixel(C, C);
            open();
            assertEquals(answer == R.id.dialogYes ? red : Color.WHITE, pixel(C, C));
        }
        // The selection screen's thumbnail for picture 0 is 80 pixels wide, and the centre pixel
        // lands at (35, 35), a third of the way in.
        Bitmap thumbnail = bitmap(launch(SelectionActivity.class, null).findViewById(R.id.pager).findViewWithTag(0));
        assertEquals(80, thumbnail.getWidth());
        assertEquals(pixel(C, C), thumbnail.getPixel(C / 3, C / 3));
    }
}
