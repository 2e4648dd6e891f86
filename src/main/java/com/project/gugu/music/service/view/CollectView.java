/*
 * Extends BaseView with callbacks that deliver collect list items, created collect lists, one
 * history entry, an error message or a plain success signal.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import java.util.List;

public interface CollectView extends BaseView {
    void getCollectItemList(List<CollectListItemEntity> list);

    void getCreateollectList(List<CreatedCollectlistEntity> list);

    void getHistory(CreatedCollectlistEntity entity);

    void Error(String msg);

    void success();
}
