package com.project.gugu.music.ui.customview.search.interfaces;

/**
 * Results side of the search field: a chosen suggestion, a scroll, or an error.
 */
public interface onSimpleSearchActionsListener {
    void onItemClicked(String title);

    void onScroll();

    void error(String error);
}
