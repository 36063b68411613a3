/*
 * Lets the user zoom and pan a picture and reports single taps in picture pixel coordinates. One
 * matrix is shared by both gesture detectors: pinches scale it about the fingers' focus and
 * scrolls translate it. A tap is mapped back through the matrix's inverse to reach the listener.
 * The first touch takes over the fitted matrix and switches to MATRIX scaling, so gestures start
 * from the picture as shown.
 */
package com.infocombinat.coloringlib;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that zooms and pans its picture and hands on taps in the picture's pixels. */
public class TouchImageView extends ImageView {

    public interface OnPictureTapListener {
        void onPictureTap(int x, int y);
    }

    /**
     * Maps picture pixels to view coordinates; every gesture changes it and then reapplies it.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPictureTapListener tapListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives distance as the previous position minus the current one,
                // so the negated values move the picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float[] point = {e.getX(), e.getY()};
                Matrix inverse = new Matrix();
                // Inverting the matrix turns the view point back into picture pixels, for example
                // at scale 2 with no shift, (20, 10) becomes (10, 5).
                matrix.invert(inverse);
                inverse.mapPoints(point);
                // A listener must be set before the first tap, since it is called without a null
                // check.
                tapListener.onPictureTap((int) point[0], (int) point[1]);
                return true;
            }
        });
    }

    public void setOnPictureTapListener(OnPictureTapListener tapListener) {
        this.tapListener = tapListener;
    }

    /** The picture is fitted until the first touch; from then on touches move it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // Copying the current matrix keeps the fitted position and size when the scale type
            // changes to MATRIX.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, scroll and tap detection get no events, so a pinch does
        // not also pan or fill.
        if (!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        // Every touch is consumed by this view.
        return true;
    }
}
