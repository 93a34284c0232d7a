/*
 * Stand-in for the ad network's loader: the ad service is not part of this project. It puts a
 * plain placeholder ad (a solid block with the word "Ad") into the screen's ad layout and counts
 * the screens shown.
 */
package com.mivorio.dev623844.app699378;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {
    static int screensShown;

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout layout) {
        loadAd(activity, layout, AdConfig.AdPlacement.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement) {
        if (layout == null) {
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        ad.setHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        layout.removeAllViews();
        layout.addView(ad);
    }

    public static void loadContentAd(Activity activity, LinearLayout layout) {
        loadAd(activity, layout, AdConfig.AdPlacement.CONTENT);
    }

    public static void onScreenShown() {
        screensShown++;
    }
}
