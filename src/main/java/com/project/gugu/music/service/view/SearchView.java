/*
 * Extends BaseView with callbacks for keyword suggestions, video results and playlist results,
 * plus an error that carries no details.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;

import java.util.List;

public interface SearchView extends BaseView {
    void onSearchForKeyword(List<String> keywords);

    void onSearchVideoForResult(SearchVideoResultModel model);

    void onSearchPlaylistForResult(SearchPlayListModel model);

    void onError();
}
