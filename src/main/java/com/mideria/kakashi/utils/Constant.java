/*
 * Mutable statics shared by every screen: the ad unit ids, a banner switch for the detail screen,
 * and the list that carries a chosen feed entry from the grid to the online detail screen.
 */
package com.mideria.kakashi.utils;

import com.mideria.kakashi.model.ModelHome;

import java.util.ArrayList;

public class Constant {
    // Google's published test ad units.
    public static String admob_banner = "ca-app-pub-3940256099942544/6300978111";
    public static String admob_interstitial = "ca-app-pub-3940256099942544/1033173712";
    public static boolean SHOW_BANNER_DETAIL = true;
    /**
     * The feed entry that ActivityWallpaperDetailOnline pages through, set by the home grid.
     */
    public static ArrayList<ModelHome> arrayListDetail = new ArrayList<>();
}
