/*
 * The fields are public and set once by the constructor. The list is kept as passed, not copied,
 * so later changes the caller makes to it show here.
 */
package com.mideria.kakashi.model;

import java.util.ArrayList;

/**
 * One tile of the home grid. Type 0 is a bundled collection whose home_url is a file name under
 * MainWallpaper; type 1 is a feed entry whose home_url is the cover URL and child_wallpaper the
 * URLs of its pages.
 */
public class ModelHome {
    public String home_title;
    public String home_url;
    public int type;
    public ArrayList<String> child_wallpaper;

    public ModelHome(String home_title, String home_url, int type, ArrayList<String> child_wallpaper) {
        this.home_title = home_title;
        this.home_url = home_url;
        this.type = type;
        this.child_wallpaper = child_wallpaper;
    }
}
