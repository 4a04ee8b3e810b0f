package com.norrevik.posmobile.model;

/**
 * One entry of the navigation drawer: an id the click handler switches on, a title and an icon
 * resource.
 */
public class MenuModel {
    private int id;
    private String mTitle;
    private int mResImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getmResImage() {
        return mResImage;
    }

    public void setmResImage(int mResImage) {
        this.mResImage = mResImage;
    }
}
