/*
 * Shows the user's collections as a two-level list: GroupEntity headers with a count, and
 * CreatedCollectlistEntity rows beneath them with a cover, name and song count. Each row's more
 * button opens a popup to rename the collection through CreateCollectDialog or delete it through
 * the presenter passed in by the caller. A second popup, for creating a collection, hands its tap
 * on to the base class's item click listener. Both popups use this adapter as their ViewInterface,
 * and getChildView tells them apart by layout id.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.GroupEntity;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.SecondaryListAdapter;
import com.project.gugu.music.ui.customview.popupwindow.CommonPopupWindow;
import com.project.gugu.music.ui.dialog.CreateCollectDialog;
import com.project.gugu.music.ui.interfaces.OnDialogClickListener;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.utils.GlideSquareTransform;

import java.util.List;

public class CollectListAdapter extends SecondaryListAdapter<
        CollectListAdapter.GroupItemViewHolder,
        CollectListAdapter.SubItemViewHolder,
        GroupEntity,
        CreatedCollectlistEntity> implements CommonPopupWindow.ViewInterface {

    private CommonPopupWindow popupWindow;
    private CommonPopupWindow createPopupwindow;
    private OnPopupItemClickListener mListener;
    private CollectPresenter presenter;
    private  CreateCollectDialog dialog;

    public CollectListAdapter(final Context context, CollectPresenter presenter) {
        super(context);
        this.presenter = presenter;
        // One rename dialog is kept for the adapter's life and reused for every row.
        dialog = new CreateCollectDialog(context);

    }


    /**
     * Takes a raw List and passes it unchanged to the base class's notifyNewData.
     */
    public void setData(List data) {
        notifyNewData(data);
    }

    private void showCreateCollectWindow(View anchorView) {

        // Built once on first use and reused. Unlike the row popup, it is shown again on every
        // call.
        if (createPopupwindow == null) {
            createPopupwindow = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.layout_popup_window)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimRight)
                    .setViewOnclickListener(this)
                    .create();
        }
        // Offsets move the popup left by its own width and up by the anchor's height. For example,
        // a width of 300 and an anchor height of 48 give offsets -300 and -48.
        createPopupwindow.showAsDropDown(anchorView,-createPopupwindow.getWidth(),-anchorView.getHeight());
    }

    private void showPopupWindow(View anchorView, CreatedCollectlistEntity item) {
        // Taps while the popup shows are ignored. Otherwise a fresh popup and mListener are made
        // for the tapped collection.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.layout_collect_window)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimRight)
                    .setViewOnclickListener(this)
                    .create();
            popupWindow.showAsDropDown(anchorView,-popupWindow.getWidth(),-anchorView.getHeight());

            mListener = new OnPopupItemClickListener() {
                @Override public void onFirstItemClick() {
                    dialog.show();
                    // The dialog is filled with the current title after it is shown, so the user
                    // edits the existing name.
                    dialog.setEditCollectName(item.getTitle());
                    dialog.setOnDialogClickListener(new ConfirmRenameListener());
                    popupWindow.dismiss();
                }

                class ConfirmRenameListener implements OnDialogClickListener{

                    @Override
                    public void onConfirm(String string) {
                        // The entity held by the row is changed in place and then passed to
                        // updateCollectlist, so the new name is what gets stored.
                        item.setTitle(string);
                        presenter.updateCollectlist(item);
                        dialog.dismiss();
                    }
                }

                @Override public void onSecondItemClick() {
                    // Deletes straight away, with no confirmation dialog.
                    presenter.deleteCollectlist(item);
                    popupWindow.dismiss();
                }

            };
        }
    }

    /**
     * 根据自己的子布局设置获取参数，进行各种初始化
     *
     * @param view     根
     * @param layoutId 子布局id
     */
    @Override
    public void getChildView(View view, int layoutId) {
        // Both popups share this callback: the row popup gets rename and delete labels, and the
        // create popup gets a click handler on its create layout.
        switch (layoutId) {
            case R.layout.layout_collect_window:
                TextView first_title = view.findViewById(R.id.text_first);
                TextView second_title = view.findViewById(R.id.text_second);
                first_title.setText(mContext.getResources().getText(R.string.collect_rename).toString());
                second_title.setText(mContext.getResources().getText(R.string.collect_delete).toString());
                first_title.setOnClickListener(new FirstItemClickListener());
                second_title.setOnClickListener(new SecondItemClickListener());
                break;
            case R.layout.layout_popup_window:
                LinearLayout create_layout = view.findViewById(R.id.layout_create);
                create_layout.setOnClickListener(new CreateLayoutClickListener());
                break;
        }
    }

    class FirstItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mListener.onFirstItemClick();
        }
    }

    class SecondItemClickListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            mListener.onSecondItemClick();
        }
    }

    class CreateLayoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // mOnItemClickListener comes from the base class; the create popup closes after that
            // listener has been told of the tap.
            mOnItemClickListener.onItemMoreClick();
            createPopupwindow.dismiss();
        }
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_group_layout, parent, false);
        return new GroupItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_layout, parent, false);
        return new SubItemViewHolder(view);
    }

    @Override
    public void onGroupItemBindViewHolder(GroupItemViewHolder holder, final int position) {
        GroupEntity group = getGroup(position);
        // A group titled Created with an item count of 3 shows as "Created (3)".
        holder.tvGroup.setText(group.getTitle() + " (" + group.getItemCount() + ")");
        // Either branch sets the more icon to GONE, whatever isShowMore returns.
        if (!getGroup(position).isShowMore()) {
            holder.imgMore.setVisibility(View.GONE);
        } else {
            holder.imgMore.setVisibility(View.GONE);
        }

        // Opens the create popup anchored to the tapped icon.
        holder.imgMore.setOnClickListener(new GroupMoreClickListener());
    }

    class GroupMoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showCreateCollectWindow(v);
        }
    }

    @Override
    public void onSubItemBindViewHolder(final SubItemViewHolder subItemViewHolder, int groupPosition, int childPosition) {
        final CreatedCollectlistEntity item = getSub(groupPosition, childPosition);
        // This localized name is used both for display and to recognise the favorite collection
        // below.
        String favoriteName = mContext.getResources().getString(R.string.collect_favorite);
        Glide.with(mContext)
                .load(item.getThumbnailURL())
                .error(R.mipmap.icon_bitmap_rectangle)
                .centerCrop()
                .dontAnimate()
                .bitmapTransform(new GlideSquareTransform(mContext, 8))
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .into(subItemViewHolder.imgCover);
        // The favorite collection is stored under the fixed title my_favorite_playlist and shown
        // under the localized name instead.
        if (item.getTitle().equals("my_favorite_playlist")){
            subItemViewHolder.tvCollectName.setText(favoriteName);
        }else {
            subItemViewHolder.tvCollectName.setText(item.getTitle());
        }

        StringBuffer buffer = new StringBuffer();
        // The song label is appended directly after the count with no separator, so a stream count
        // of 12 shows as 12 followed by that label.
        buffer.append(item.getStream_count())
                .append(mContext.getResources().getText(R.string.song).toString());
        subItemViewHolder.tvItemCount.setText(buffer.toString());


        // The more button is hidden only for a favorite collection, matched by stored or localized
        // title, at child position 0. Every other row sets it VISIBLE explicitly, because a
        // recycled holder keeps the visibility of the row it showed before.
        if (item.getTitle().equals("my_favorite_playlist") ||
                item.getTitle().equals(favoriteName)) {
            if (childPosition == 0) {
               subItemViewHolder.itemMore.setVisibility(View.GONE);
            }else {
                subItemViewHolder.itemMore.setVisibility(View.VISIBLE);
            }
        }else {
            subItemViewHolder.itemMore.setVisibility(View.VISIBLE);
        }






        // Reset on each bind, so the popup is anchored to this row's more layout and acts on the
        // item bound now.
        subItemViewHolder.itemMore.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPopupWindow(subItemViewHolder.itemMore, item);
            }
        });
    }

    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder groupViewHolder, int groupPosition) {

        // Turns the group arrow to 180 degrees when isExpand is false and back to 0 otherwise.
        // animate() starts from the current rotation, so repeated taps swing it back and forth.
        if (!isExpand) {
            groupViewHolder.imgIcon.animate().rotation(180);
        } else {
            groupViewHolder.imgIcon.animate().rotation(0);
        }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder subItemViewHolder, int groupPosition, int childPosition) {
        //选择了二级条目
    }


    /**
     * Looks up its views once when created, so binding only sets values.
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgCover;
        TextView tvCollectName;
        TextView tvItemCount;
        LinearLayout itemMore;


        public SubItemViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.img_cover);
            tvCollectName = itemView.findViewById(R.id.text_collect_name);
            tvItemCount = itemView.findViewById(R.id.text_item_count);
            itemMore = itemView.findViewById(R.id.ll_more);
        }
    }

    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvGroup;
        ImageView imgMore;


        public GroupItemViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon);
            imgMore = itemView.findViewById(R.id.img_more);
            tvGroup = itemView.findViewById(R.id.tv_group_name);
        }
    }


}
