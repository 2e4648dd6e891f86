/*
 * Adapter for rank charts: each row shows the chart cover, the chart name and the titles of its
 * first three songs, numbered 1. to 3.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;

import java.util.List;

public class CheckMoreRankAdapter extends BaseAdapter<RankModel.SongListVosBean> {

    public CheckMoreRankAdapter(Context context, List<RankModel.SongListVosBean> mDatas, RecyclerView recyclerView) {
        super(context, R.layout.item_rank_more_layout, mDatas, recyclerView);
    }

    @Override
    public void convert(ViewHolder holder, RankModel.SongListVosBean rankModel) {
        Glide.with(mContext).load(rankModel.getInfos().getCoverUrl())
                .error(R.mipmap.icon_cd).dontAnimate().placeholder(R.mipmap.icon_cd)
                .centerCrop().into((ImageView) holder.getView(R.id.img_cover));

        // Requires getSongs() to hold at least three items of type SongsBean. Fewer items throw
        // IndexOutOfBoundsException, and other types throw ClassCastException. For a song titled
        // Hello at index 0, the first line reads 1.Hello.
        holder.setText(R.id.text_title,rankModel.getInfos().getName())
                .setText(R.id.text_top1,"1."+rankModel.getSongs().get(0).getTitle())
                .setText(R.id.text_top2,"2."+rankModel.getSongs().get(1).getTitle())
                .setText(R.id.text_top3,"3."+rankModel.getSongs().get(2).getTitle());
    }
}
