/*
 * Binds playlist search results to rows with a circular thumbnail and the playlist title.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideCircleTransform;

import java.util.List;

public class SearchPlaylistAdapter extends BaseAdapter<SearchPlayListModel.ItemsBean> {

    public SearchPlaylistAdapter(Context context, List<SearchPlayListModel.ItemsBean> list, RecyclerView recyclerView) {
        super(context, R.layout.item_search_playlist_layout, list, recyclerView);

    }
    @Override
    public void convert(ViewHolder holder, SearchPlayListModel.ItemsBean itemsBean) {
        // Each item must carry a snippet with thumbnails and a medium entry, since the URL is read
        // without the fallback NormalPlaylistAdapter applies; the cd icon covers loading and load
        // failure, with no fade.
        Glide.with(mContext)
                .load(itemsBean.getSnippet().getThumbnails().getMedium().getUrl())
                .error(R.mipmap.icon_cd)
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.icon_cd).dontAnimate()
                .into((ImageView)holder.getView(R.id.img_cover));

        // Only the title is bound as text; the channel title is not shown.
        holder.setText(R.id.text_playlist_name,itemsBean.getSnippet().getTitle());
    }
}
