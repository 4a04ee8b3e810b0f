package com.norrevik.posmobile.model;

/**
 * One row of a context menu: the text shown and the action tag reported when it is chosen. The
 * adapter also uses the tag as the row id.
 */
public class ItemContextMenu {
    private String title;
    private long actionTag;

    public ItemContextMenu(String title, long actionTag) {
        this.title = title;
        this.actionTag = actionTag;
    }

    public String getTitle() {
        return title;
    }

    public long getActionTag() {
        return actionTag;
    }
}
