/*
 * Runs a colouring screen in which taps on a zoomable picture flood-fill areas bounded by the
 * drawn lines, a paged palette chooses the colour, and a dropper picks one up from the picture. A
 * subclass must call setResources before initPalettePager and onBackPressed, and setColoringView
 * before setLayoutTouchImage and loadImage, since those read the fields these calls set. Palette
 * clicks arrive in onClick and picture taps in onPictureTap. Both change the shared currentColor
 * and dropperActive, and markPalette then redraws the marks through the abstract hooks. Fills read
 * the unchanged outline bitmap for their bounds and write into the mutable picture, which Back can
 * save in full and scaled down through ImageSaver.
 */
package com.infocombinat.coloringlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Colouring screen: a tap fills an area of the picture; Back offers to save it. */
public abstract class ColoringActivityLib extends FragmentActivity
        implements View.OnClickListener, TouchImageView.OnPictureTapListener {

    /**
     * Index of the picture: it picks the drawable "pic_<picI>" and the saved files
     * "pic_<picI>.png" and "pic_<picI>m.png", so it must be set before loadImage.
     */
    protected int picI;
    protected ImageButton prevButton;
    protected ImageButton nextButton;
    protected ColoringActivityLib coloring = this;

    private ViewPager palettePager;
    private int dialogLayout;
    private int paletteLayout;
    private TouchImageView coloringView;
    /** The picture as drawn, whose pixels darker than the white color bound end each fill. */
    private Bitmap outline;
    /**
     * Mutable ARGB_8888 copy shown in the view; fills write into it, the dropper reads from it and
     * save writes it out.
     */
    private Bitmap picture;
    /**
     * Palette colours from R.array.palette_colors; a palette item's tag is an index into this
     * array.
     */
    private int[] colors;
    /**
     * Colour used by the next fill; starts as the first palette colour and changes on a colour
     * click or a dropper tap.
     */
    private int currentColor;
    /**
     * True from a dropper click until the next tap inside the picture or the next colour click.
     */
    private boolean dropperActive;

    /**
     * Divisor for the saved small copy: a 240-pixel-wide picture with ratio 3 is saved 80 pixels
     * wide.
     */
    protected abstract float getOnSaveResizeRatio();

    /**
     * A pixel counts as outline only when its red, green and blue are each strictly below this
     * colour's.
     */
    protected abstract int getWhiteColorBound();

    protected abstract void markColorDropperActive(View item);

    protected abstract void markColorDropperInactive(View item);

    protected abstract void markColorButtonActive(View item);

    protected abstract void markColorButtonInactive(View item);

    /**
     * The colour count divided by this, rounded down, gives the colours per page; 12 colours over
     * 2 pages gives 6 per page.
     */
    protected abstract int getPalettePagesCount();

    /**
     * palettePager must be set here before initPalettePager runs, and dialogLayout before Back is
     * pressed.
     */
    protected void setResources(ViewPager pager, int dialogLayout, int paletteLayout) {
        this.palettePager = pager;
        this.dialogLayout = dialogLayout;
        this.paletteLayout = paletteLayout;
    }

    /** Each palette page holds the dropper, untagged, and its share of the colours, tagged with their index. */
    protected void initPalettePager(final ColoringActivityLib coloring, ImageButton prev, final ImageButton next) {
        colors = getResources().getIntArray(R.array.palette_colors);
        currentColor = colors[0];

        palettePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getPalettePagesCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ViewGroup page = (ViewGroup) getLayoutInflater().inflate(paletteLayout, container, false);
                // i starts one before the page's first colour index, so the first item is the
                // dropper: with 6 per page, page 2 runs i from 11 to 17, giving the dropper and
                // then colours 12 to 17.
                int perPage = colors.length / getPalettePagesCount();
                for (int i = position * perPage - 1; i < (position + 1) * perPage; i++) {
                    ImageButton item = new ImageButton(ColoringActivityLib.this);
                    if (i < position * perPage) {
                        item.setBackgroundResource(R.drawable.color_dropper);
                    } else {
                        // The tag marks a colour item; onClick and markPalette treat an item with
                        // no tag as the dropper.
                        item.setTag(i);
                        item.setBackgroundColor(colors[i]);
                    }
                    item.setScaleType(ImageView.ScaleType.FIT_XY);
                    item.setPadding(0, 0, 0, 0);
                    // Clicks go to the activity passed in, whose onClick expects these tags.
                    item.setOnClickListener(coloring);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    params.setMargins(4, 4, 4, 4);
                    page.addView(item, params);
                }
                container.addView(page);
                // A page built after a colour was chosen is added to the pager first, so this call
                // marks its items too.
                markPalette();
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        View.OnClickListener move = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next button moves one page forward; any other view that has this listener
                // moves one page back.
                palettePager.setCurrentItem(palettePager.getCurrentItem() + (v == next ? 1 : -1));
            }
        };
        prev.setOnClickListener(move);
        next.setOnClickListener(move);
    }

    /**
     * Also routes picture taps to onPictureTap; loadImage and setLayoutTouchImage need this view.
     */
    protected void setColoringView(TouchImageView view) {
        coloringView = view;
        coloringView.setOnPictureTapListener(this);
    }

    protected void setLayoutTouchImage(int top, int bottom, int left, int right) {
        // The cast needs the view's parent to give margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coloringView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        coloringView.setLayoutParams(params);
    }

    /** Shows picture picI: the saved one if there is one, else its drawable. */
    protected void loadImage() {
        // The outline always comes from the drawable, so fills stay bounded by the drawn lines
        // even when a saved, coloured picture is shown.
        outline = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("pic_" + picI, "drawable", getPackageName()));
        Bitmap saved = saver("").load();
        // The copy is mutable so that fill can call setPixels, and ARGB_8888 keeps full colour
        // values for getPixel.
        picture = (saved != null ? saved : outline).copy(Bitmap.Config.ARGB_8888, true);
        coloringView.setImageBitmap(picture);
    }

    /**
     * The empty suffix names the full picture, and "m" names the scaled copy; both are kept in the
     * "bitmaps" directory.
     */
    private ImageSaver saver(String postFn) {
        return new ImageSaver(this).setFileName("pic_" + picI + postFn + ".png").setDirectoryName("bitmaps");
    }

    /** A palette click: a colour becomes the current one, the dropper waits for a tap. */
    @Override
    public void onClick(View item) {
        // Only the dropper has no tag.
        dropperActive = item.getTag() == null;
        if (!dropperActive)
            currentColor = colors[(Integer) item.getTag()];
        markPalette();
    }

    /**
     * Walks only the pages the pager holds as children; pages built later get marked from
     * instantiateItem.
     */
    private void markPalette() {
        for (int p = 0; p < palettePager.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) palettePager.getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                View item = page.getChildAt(i);
                if (item.getTag() == null && dropperActive)
                    markColorDropperActive(item);
                else if (item.getTag() == null)
                    markColorDropperInactive(item);
                else if (!dropperActive && colors[(Integer) item.getTag()] == currentColor)
                    markColorButtonActive(item);
                else
                    markColorButtonInactive(item);
            }
        }
    }

    @Override
    public void onPictureTap(int x, int y) {
        // Taps that map outside the picture, for example after panning it aside, do nothing.
        if (x < 0 || y < 0 || x >= picture.getWidth() || y >= picture.getHeight())
            return;
        if (dropperActive) {
            // The colour is read from the coloured picture, not the outline, so the dropper picks
            // up earlier fills.
            currentColor = picture.getPixel(x, y);
            dropperActive = false;
            markPalette();
        } else {
            fill(x, y);
        }
    }

    /** Fills the 4-connected area around (x, y) with the current colour, up to the outline. */
    private void fill(int x, int y) {
        int w = picture.getWidth();
        int white = getWhiteColorBound();
        int start = y * w + x;
        // The outline's pixels are read with the picture's size, so a saved picture must have the
        // drawable's dimensions.
        int[] bound = new int[w * picture.getHeight()];
        outline.getPixels(bound, 0, w, 0, 0, w, picture.getHeight());
        // A tap on an outline pixel fills nothing.
        if (isOutline(bound[start], white))
            return;
        int[] pixels = new int[bound.length];
        picture.getPixels(pixels, 0, w, 0, 0, w, picture.getHeight());
        // Each pixel is queued at most once, because it is marked in bound when queued, so a queue
        // as long as the pixel count cannot overflow.
        int[] queue = new int[bound.length];
        int head = 0, tail = 0;
        queue[tail++] = start;
        // Black counts as outline only if every channel of the white bound is above 0; otherwise
        // pixels would be queued again.
        bound[start] = Color.BLACK; // a queued pixel bounds the fill like the outline
        while (head < tail) {
            int p = queue[head++];
            pixels[p] = currentColor;
            // Left and right are skipped at the picture's edge columns, so rows do not wrap; up
            // and down are checked by the range test below. With w 240, p 240 (x 0, y 1) gives
            // neighbours 241, 0 and 480.
            for (int n : new int[]{p % w > 0 ? p - 1 : -1, p % w < w - 1 ? p + 1 : -1, p - w, p + w}) {
                if (n >= 0 && n < pixels.length && !isOutline(bound[n], white)) {
                    bound[n] = Color.BLACK;
                    queue[tail++] = n;
                }
            }
        }
        // All changes reach the bitmap in one write, and invalidate redraws the view.
        picture.setPixels(pixels, 0, w, 0, 0, w, picture.getHeight());
        coloringView.invalidate();
    }

    /**
     * Alpha is ignored. With a bound of (200,200,200), the pixel (150,250,150) is not outline,
     * because its green of 250 is not below 200.
     */
    private static boolean isOutline(int color, int bound) {
        return Color.red(color) < Color.red(bound) && Color.green(color) < Color.green(bound)
                && Color.blue(color) < Color.blue(bound);
    }

    @Override
    public void onBackPressed() {
        // dialogLayout must contain views with ids dialogYes and dialogNo, since the next lines
        // look them up.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(dialogLayout);
        View.OnClickListener answer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either answer finishes the screen, but only Yes saves first; Back itself does
                // not close the activity until an answer is given.
                if (v.getId() == R.id.dialogYes)
                    save();
                dialog.dismiss();
                finish();
            }
        };
        dialog.findViewById(R.id.dialogYes).setOnClickListener(answer);
        dialog.findViewById(R.id.dialogNo).setOnClickListener(answer);
        dialog.show();
    }

    private void save() {
        saver("").save(picture);
        float ratio = getOnSaveResizeRatio();
        // Sizes are divided by the ratio and truncated, so a 241-pixel width with ratio 3 gives
        // 80.
        saver("m").save(Bitmap.createScaledBitmap(picture, (int) (picture.getWidth() / ratio), (int) (picture.getHeight() / ratio), true));
    }
}
