/*
 * Sets the visibility of any number of views at once; hidden views use GONE, so they take no
 * layout space.
 */
package com.lw.textstickermaker.Activities;

import android.view.View;

public class Utils {
    public static void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
}
