/*
 * Static helpers that start an activity from the one passed in. Both build the store link from the
 * running package name, so the link follows whatever package the app is installed under.
 */
package com.mideria.kakashi.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The options menu's actions: rate opens this app's store page, share sends its store link.
 */
public class BenkkStudio {
    private static String storeLink(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    public static void rate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))));
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Get this app on " + storeLink(activity));
        // Started without a chooser wrapper, so the system resolves which app receives the text.
        activity.startActivity(intent);
    }
}
