/*
 * Binds artists to rows showing their image and name.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;

import java.util.List;

public class SingerAdapter extends BaseAdapter<SingerModel.DataBean.ArtistsBean> {

    public SingerAdapter(Context context, List<SingerModel.DataBean.ArtistsBean> list, RecyclerView recyclerView) {
        super(context, R.layout.item_singer_layout, list, recyclerView);
    }

    @Override
    public void convert(ViewHolder holder, SingerModel.DataBean.ArtistsBean artistsBean) {
        // No transform is applied, so the image keeps its own shape; the cd icon fills in while
        // loading and when the URL fails to load.
        Glide.with(mContext)
                .load(artistsBean.getImageurl())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd).dontAnimate()
                .into((ImageView)holder.getView(R.id.img_cover));

        // The name goes into text_playlist_name, the same view id the playlist adapters fill.
        holder.setText(R.id.text_playlist_name,artistsBean.getName());
    }
}
