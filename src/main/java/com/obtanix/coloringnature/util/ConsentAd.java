/*
 * Gets the user's choice between personalised and non-personalised ads and passes it to
 * MyApplication.setNPA. A choice stored in the "consent" preferences is reused without asking
 * again. Otherwise a dialog with no cancel option asks, then stores and applies the answer.
 */
package com.obtanix.coloringnature.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.obtanix.coloringnature.MyApplication;
import com.obtanix.coloringnature.R;

/** Asks once whether ads may be personalised and hands the kept answer to MyApplication. */
public class ConsentAd {

    private static final String KEY_NPA = "npa";

    public void init(Activity activity) {
        final MyApplication app = (MyApplication) activity.getApplication();
        final SharedPreferences prefs = activity.getSharedPreferences("consent", Context.MODE_PRIVATE);
        // An answer is stored only from the dialog, so its presence means the user has already
        // answered.
        if (prefs.contains(KEY_NPA)) {
            app.setNPA(prefs.getBoolean(KEY_NPA, false));
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button means non-personalised ads, so npa becomes true.
                boolean npa = which == DialogInterface.BUTTON_NEGATIVE;
                prefs.edit().putBoolean(KEY_NPA, npa).apply();
                app.setNPA(npa);
            }
        };
        // Because the dialog cannot be cancelled, only a button closes it; if the screen goes away
        // first, nothing is stored and the question comes back next time.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.consent_question)
                .setPositiveButton(R.string.consent_personalized, answer)
                .setNegativeButton(R.string.consent_not_personalized, answer)
                .setCancelable(false)
                .show();
    }
}
