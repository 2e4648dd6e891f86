package com.project.gugu.music.ui.customview.search.interfaces;

/**
 * What the user does in the search field: types, submits, or cancels.
 */
public interface onSearchListener {
    void onSearchForKeyword(String keyword);

    void onSearchForResult(String content);

    void onCancelSearch();
}
