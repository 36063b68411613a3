/*
 * Launches the main screen under Robolectric with native graphics. It draws the window's root view
 * into a bitmap and writes it to target/start.png, relative to the working directory. It then
 * prints the text of the visible text views, so the screen can be checked without a device.
 */
package com.obtanix.coloringnature;

import static com.obtanix.coloringnature.TestViews.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command: Robolectric launches the app; its screen goes to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        View screen = launch(MainActivity.class, null).getWindow().getDecorView();
        // The bitmap takes the root view's laid-out size, so the view must have been laid out by
        // launch.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(screen);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        // Only visible children are walked, so text inside hidden layouts is not printed, while
        // the root itself is always checked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
