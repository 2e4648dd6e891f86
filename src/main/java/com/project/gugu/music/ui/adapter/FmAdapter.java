/*
 * Binds radio-style song entries to square cover tiles with no title text, loading the best
 * thumbnail each song offers.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideSquareTransform;

import java.util.List;

public class FmAdapter extends BaseAdapter<CommenVideoListModel.SongsBean> {
    public FmAdapter(Context context, List<CommenVideoListModel.SongsBean> mDatas, RecyclerView recyclerView) {
        super(context, R.layout.item_fm_music_layout, mDatas, recyclerView);
    }

    @Override
    public void convert(ViewHolder viewHolder, CommenVideoListModel.SongsBean song) {
        String coverUrl;
        // Prefers maxres, then standard, then high, and falls back to the bean's stored cover URL.
        // Unlike the video list adapter, the chosen URL is not written back to the bean.
        if (song.getMaxres() != null) {
            coverUrl = song.getMaxres().getUrl();
        } else if (song.getStandard() != null) {
            coverUrl = song.getStandard().getUrl();
        } else if (song.getHigh() != null) {
            coverUrl = song.getHigh().getUrl();
        } else coverUrl = song.getCoverUrl();

        // Without a context no image load is attempted, and the tile keeps whatever the view
        // already shows.
        if (mContext != null) {
            Glide.with(mContext).load(coverUrl)
                    .error(R.mipmap.icon_cd)
                    .placeholder(R.mipmap.icon_cd)
                    .dontAnimate()
                    .bitmapTransform(new GlideSquareTransform(mContext, 5))
                    .into((ImageView) viewHolder.getView(R.id.img_cover));
        }
    }
}
