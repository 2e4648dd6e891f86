/*
 * Holds the id and title of a menu item for BottomDialog. Both are fixed at construction.
 */
package com.project.gugu.music.ui.dialog.bean;

/**
 * One entry of a BottomDialog menu.
 */
public class Item {
    private int id;
    private String title;

    public Item(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
