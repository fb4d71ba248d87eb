/*
 * Plain holder in which the id can only be set, while the image name is both set and read back
 * when the favourite opens its collection.
 */
package com.mideria.kakashi.model;

/**
 * One row of the favourites table: its id and the stored image name.
 */
public class ItemWallpaperFavourite {
    private int id;
    private String imageUrl;

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
