/*
 * Binds the user's collect lists as rows in the list-picker dialog, each with a rounded cover, a
 * name and a song count. The favorites list gets the like icon and the localized favorites name in
 * place of its stored thumbnail and title. Every other list shows its own thumbnail and title.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideRoundTransform;

import java.util.List;

public class DialogCollectListAdapter extends BaseAdapter<CreatedCollectlistEntity> {

    public DialogCollectListAdapter(Context context, List<CreatedCollectlistEntity> list, RecyclerView recyclerView) {
        super(context, R.layout.item_dialog_collect_layout, list, recyclerView);
    }

    @Override
    public void convert(ViewHolder holder, final CreatedCollectlistEntity collectModel) {

        // The favorites list is matched either by the fixed title used for signed-in users or by
        // the localized name used for guests, the same two names the save paths look up. getTitle
        // must not return null here, since equals is called on it.
        if(!collectModel.getTitle().equals("my_favorite_playlist")
                && !collectModel.getTitle().equals(mContext.getResources().getString(R.string.collect_favorite))) {
            Glide.with(mContext).load(collectModel.getThumbnailURL())
                    .error(R.mipmap.icon_bitmap_rectangle)
                    .centerCrop()
                    .dontAnimate()
                    .bitmapTransform(new GlideRoundTransform(mContext, 10))
                    .placeholder(R.mipmap.icon_bitmap_rectangle)
                    .into((ImageView) holder.getView(R.id.img_cover));

            holder.setText(R.id.text_collect_name, collectModel.getTitle());
            // The count is the raw number followed directly by the song string, with no separator
            // added; for example, a count of 12 yields "12" then that text.
            holder.setText(R.id.text_item_count, collectModel.getStream_count() + mContext.getResources().getText(R.string.song).toString());
        } else {

            Glide.with(mContext).load(R.mipmap.icon_like)
                    .error(R.mipmap.icon_bitmap_rectangle)
                    .centerCrop()
                    .dontAnimate()
                    .bitmapTransform(new GlideRoundTransform(mContext, 10))
                    .placeholder(R.mipmap.icon_bitmap_rectangle)
                    .into((ImageView) holder.getView(R.id.img_cover));

            holder.setText(R.id.text_collect_name, mContext.getResources().getString(R.string.collect_favorite));
            // The favorites row shows its count the same way, so only the cover and the name
            // differ between the branches.
            holder.setText(R.id.text_item_count, collectModel.getStream_count() + mContext.getResources().getText(R.string.song).toString());
        }

    }
}
