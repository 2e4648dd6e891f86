/*
 * Binds song lists to rows of item_list_layout, each showing a cover image and the list name.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideSquareTransform;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter<CommomPlaylistModel.SongListsBean> {

    public PlaylistAdapter(Context context, List<CommomPlaylistModel.SongListsBean> datas, RecyclerView recyclerView) {
        super(context, R.layout.item_list_layout, datas, recyclerView);
    }

    @Override
    public void convert(final ViewHolder holder, final CommomPlaylistModel.SongListsBean songListsBean) {

        // The cd icon stands in while loading and when the load fails; dontAnimate turns off
        // Glide's fade so recycled rows swap covers at once, and the image passes through
        // GlideSquareTransform before display.
        Glide.with(mContext)
                .load(songListsBean.getCoverUrl())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .bitmapTransform(new GlideSquareTransform(mContext,5))
                .into((ImageView)holder.getView(R.id.img_cover));

        holder.setText(R.id.text_playlist_name,songListsBean.getName());

    }
}
