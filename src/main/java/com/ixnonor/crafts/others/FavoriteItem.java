package com.ixnonor.crafts.others;

/**
 * A favourite article as the app keeps it on the device.
 */
public class FavoriteItem {

    private final String id;
    private final String title;
    private final String image;

    public FavoriteItem(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
