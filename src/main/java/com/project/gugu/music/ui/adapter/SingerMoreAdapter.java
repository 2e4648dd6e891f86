/*
 * Binds artists from SingerModelNew to rows of item_singer_more_layout, each with a circular cover
 * and the artist name.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.SingerModelNew;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideCircleTransform;

import java.util.List;

public class SingerMoreAdapter extends BaseAdapter<SingerModelNew.DataBean.ArtistsBean> {

    public SingerMoreAdapter(Context context, List<SingerModelNew.DataBean.ArtistsBean> list, RecyclerView recyclerView) {
        super(context, R.layout.item_singer_more_layout, list, recyclerView);
    }

    @Override
    public void convert(ViewHolder holder, SingerModelNew.DataBean.ArtistsBean artistsBean) {
        // Reads getCoverUrl rather than the image URL that SingerAdapter uses, and crops the
        // picture to a circle; the cd icon covers loading and failure, and dontAnimate skips the
        // fade on recycled rows.
        Glide.with(mContext)
                .load(artistsBean.getCoverUrl())
                .error(R.mipmap.icon_cd)
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .into((ImageView)holder.getView(R.id.img_cover));

        holder.setText(R.id.text_playlist_name,artistsBean.getName());
    }
}
