/*
 * Builds the discovery screen as a single list of four row kinds: a singer header with a see-more
 * link, one row per singer, a playlist header, and one row per hot playlist. getItemViewType maps
 * a position to its kind using the singer count, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder subtracts the header offsets to index into singerDatas or mDatas. Singer
 * and playlist rows both open PlaylistActivity with the row's playlist id, cover, title and a zero
 * song count. The see-more link goes through this adapter's onClick to CommonActivity.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.service.entity.SingerModelNew;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideSquareTransform;

import java.util.List;

public class DiscoveryAdapter extends BaseAdapter<HomeScreenModel.DataBean.HotSongsBean> implements View.OnClickListener {

    /**
     * A second data list, separate from the base adapter's mDatas. Its size fixes where the
     * playlist header and the playlist rows begin.
     */
    private List<SingerModelNew.DataBean.ArtistsBean> singerDatas;
    /**
     * The type values follow display order, from the singer header (0) to the playlist rows (3).
     */
    private final int TYPE_PLAYLIST = 3;
    private final int TYPE_PLAYLIST_TITLE = 2;
    private final int TYPE_SINGER = 1;
    private final int TYPE_SINGER_TITLE = 0;

    public DiscoveryAdapter(Context context, List<HomeScreenModel.DataBean.HotSongsBean> datas, List<SingerModelNew.DataBean.ArtistsBean> singerDatas, RecyclerView recyclerView) {
        super(context, R.layout.item_list_layout, datas, recyclerView);
        this.singerDatas = singerDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder;

        // Both header kinds share one title layout and are told apart later by view type in
        // title(). Playlist rows and any unknown type use the item layout passed to the base
        // constructor.
        switch (viewType) {
            case TYPE_SINGER_TITLE:
                viewHolder = ViewHolder.get(mContext, null, parent, R.layout.discovery_title_layout, -1);
                break;
            case TYPE_SINGER:
                viewHolder = ViewHolder.get(mContext, null, parent, R.layout.item_singer_layout, -1);
                break;
            case TYPE_PLAYLIST_TITLE:
                viewHolder = ViewHolder.get(mContext, null, parent, R.layout.discovery_title_layout, -1);
                break;
            case TYPE_PLAYLIST:
                viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
                break;
            default:
                viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // In a staggered grid each bound row gets a random height from heights at index 0, 1 or 2,
        // since Math.random() * 3 truncates to one of those. heights therefore needs at least
        // three entries.
        if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = heights.get((int) (Math.random() * 3));
            holder.itemView.setLayoutParams(layoutParams);
            holder.updatePosition(position);
        }

        Log.d("jdoe", " onBindViewHolder : " + position);

        switch (getItemViewType(position)) {
            case TYPE_SINGER_TITLE:
                title(holder, null);
                break;
            case TYPE_SINGER:
                // Position 0 is the header, so singer k is at position k + 1.
                singer(holder, singerDatas.get(position - 1));
                break;
            case TYPE_PLAYLIST_TITLE:
                title(holder, null);
                break;
            case TYPE_PLAYLIST:
                if (mDatas.size() > 0) {
                    // Playlist indexes skip both headers and all singers: with 6 singers, position
                    // 8 maps to mDatas index 0.
                    convert(holder, mDatas.get(position - singerDatas.size() - 2));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows hold the headers; for example, 6 singers and 10 playlists give 18 rows.
        // Both headers appear even when both lists are empty.
        return mDatas.size() + singerDatas.size() + 2;
    }

    private void title(final ViewHolder holder, SingerModelNew.DataBean.ArtistsBean artistsBean) {

        // The header text and its controls are chosen by the holder's view type.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_SINGER_TITLE:
                holder.setText(R.id.tv_title, mContext.getResources().getString(R.string.singer_more));
                // The adapter itself handles the see-more tap; see onClick.
                holder.getView(R.id.check_more).setOnClickListener(this);
                break;
            case TYPE_PLAYLIST_TITLE:
                holder.setText(R.id.tv_title, mContext.getResources().getString(R.string.playlist));
                // The playlist header reuses the title layout but hides its see-more link and more
                // icon, so it shows only its title.
                holder.getView(R.id.check_more).setVisibility(View.GONE);
                holder.getView(R.id.img_more).setVisibility(View.GONE);
                break;
        }
    }

    private void singer(final ViewHolder holder, final SingerModelNew.DataBean.ArtistsBean artistsBean) {
        // With a null artist nothing is bound, and the row keeps whatever content the view already
        // has.
        if (artistsBean != null) {
            Glide.with(mContext).load(artistsBean.getCoverUrl())
                    .error(R.mipmap.icon_cd)
                    .placeholder(R.mipmap.icon_cd)
                    .dontAnimate()
                    .into((ImageView) holder.getView(R.id.img_cover));
            holder.setText(R.id.text_playlist_name, artistsBean.getName());
            // The whole row is clickable. The extras carry the singer's playlist id, cover and
            // name, with songNum fixed at 0.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("jdoe", " ************* singer  ************* ");
                    Intent intent = new Intent(mContext, PlaylistActivity.class);
                    intent.putExtra("playlistId", artistsBean.getPlaylistId());
                    intent.putExtra("imgUrl", artistsBean.getCoverUrl());
                    intent.putExtra("title", artistsBean.getName());
                    intent.putExtra("songNum", 0);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void convert(final ViewHolder holder, final HomeScreenModel.DataBean.HotSongsBean songListsBean) {
        Glide.with(mContext).load(songListsBean.getCoverUrl())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .bitmapTransform(new GlideSquareTransform(mContext, 5))
                .into((ImageView) holder.getView(R.id.img_cover));
        holder.setText(R.id.text_playlist_name, songListsBean.getPlaylistTitle());
        // Opens the same PlaylistActivity as the singer rows, keyed by getPlaylistId; the getId
        // value written to the log is not passed on.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("jdoe", " convert  open playlist playlistId : " + songListsBean.getId());
                Log.d("jdoe", " convert  PlaylistActivity : ");
                Intent intent = new Intent(mContext, PlaylistActivity.class);
                intent.putExtra("playlistId", songListsBean.getPlaylistId());
                intent.putExtra("imgUrl", songListsBean.getCoverUrl());
                intent.putExtra("title", songListsBean.getPlaylistTitle());
                intent.putExtra("songNum", 0);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the singer header's see-more link registers this listener, so check_more is the
        // only id handled.
        switch (v.getId()) {
            case R.id.check_more:
                Intent intent = new Intent(mContext, CommonActivity.class);
                // Opens CommonActivity on the list of all singers.
                intent.putExtra("fragmentType", MyApplication.CHECK_MORE_SINGER);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Position 0 is the singer header, the singers follow, then the playlist header and the
     * playlists; for example, with 6 singers position 7 is the playlist header.
     */
    @Override
    public int getItemViewType(int position) {

        switch (position) {
            case 0:
                return TYPE_SINGER_TITLE;
            default:
                if (position <= singerDatas.size()) {
                    return TYPE_SINGER;
                }
                return position == singerDatas.size() + 1 ? TYPE_PLAYLIST_TITLE : TYPE_PLAYLIST;
        }
    }
}
