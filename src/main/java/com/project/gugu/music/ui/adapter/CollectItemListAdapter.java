/*
 * Lists the videos saved in one collection and lets the user copy a video into another collection
 * or remove it. convert fills each row and wires its more button to a two-entry popup. The first
 * entry opens a collection dialog that saves the video there; the second asks the presenter to
 * delete it. The adapter registers itself with the presenter as its view, and only success reacts,
 * by closing the popup and redrawing the list.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.CollectView;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.customview.popupwindow.CommonPopupWindow;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.utils.GlideRoundTransform;

import java.util.List;

public class CollectItemListAdapter extends BaseAdapter<CollectListItemEntity> implements
        CommonPopupWindow.ViewInterface, CollectView {


    private OnPopupItemClickListener mListener;
    private CollectPresenter presenter;
    private CollectDialog dialog;
    private CommonPopupWindow popupWindow;

    public CollectItemListAdapter(Context mContext, List<CollectListItemEntity> datas,
                                  RecyclerView recyclerView) {
        super(mContext, R.layout.item_normal_list_layout, datas, recyclerView);
        presenter = new CollectPresenter(mContext);
        // Attaching here means presenter results come back to the CollectView methods below,
        // including success.
        presenter.attachView(this);
        dialog = new CollectDialog(mContext);
    }



    @Override
    public void convert(ViewHolder holder, final CollectListItemEntity item) {

        // Unlike in the search list, covers here load with the memory cache left on, rounded with
        // radius 5.
        Glide.with(mContext)
                .load(item.getThumbnailURL())
                .error(R.mipmap.icon_bitmap_rectangle)
                .centerCrop()
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .into((ImageView) holder.getView(R.id.img_cover));

        holder.setText(R.id.text_title, item.getTitle())
                .setText(R.id.text_channel_title, item.getChannelTitle());

        // Replaced on each bind, so a recycled row opens the popup for the item it currently
        // shows.
        holder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(holder.getView(R.id.img_more), item);
            }
        });

    }

    private void showPopupWindow(View anchorView, CollectListItemEntity item) {
        // While a popup is showing, further taps are ignored. Otherwise a new popup and a new
        // mListener bound to the tapped item replace the old ones.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.layout_collect_window)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimRight)
                    .setViewOnclickListener(this)
                    .create();
            popupWindow.showAsDropDown(popupWindow, anchorView, R.layout.layout_collect_window);

            mListener = new OnPopupItemClickListener() {
                @Override
                public void onFirstItemClick() {
                    // The popup is dismissed right away here, while the remove entry leaves it
                    // open until success closes it.
                    dialog.show();
                    dialog.setOnDialogClickListener(new DialogItemClickListener());
                    popupWindow.dismiss();
                }

                class DialogItemClickListener implements OnDialogItemClickListener{

                    @Override
                    public void onItemClick(long collectId) {
                        // The dialog supplies the target collection id. Title, channel, video id
                        // and thumbnail are copied from the stored entry, with fixed empty strings
                        // and 0.
                        presenter.saveItemList(item.getTitle(), item.getChannelTitle(), item.getVideoId(),
                                item.getThumbnailURL(), "", "",
                                0, collectId);
                    }
                }

                @Override
                public void onSecondItemClick() {
                    // The delete runs 200 ms later as a message in the anchor view's UI-thread
                    // queue, not inside the click itself.
                    anchorView.postDelayed(new DeleteItemRunnable(), 200);
                }

                class DeleteItemRunnable implements Runnable{

                    @Override
                    public void run() {
                        presenter.deleteCollectItem(item);
                    }
                }

            };
        }
    }

    @Override
    public void getChildView(View view, int layoutId) {
        switch (layoutId) {
            // Same popup layout as in the search list, relabelled here as add to collection and
            // remove from collection.
            case R.layout.layout_collect_window:
                TextView first_title = view.findViewById(R.id.text_first);
                TextView second_title = view.findViewById(R.id.text_second);
                first_title.setText(mContext.getResources().getText(R.string.add_to_collect).toString());
                second_title.setText(mContext.getResources().getText(R.string.remove_from_collect).toString());
                first_title.setOnClickListener(new FirstItemClickListener());
                second_title.setOnClickListener(new SecondItemClickListener());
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


    /**
     * These CollectView callbacks ignore what the presenter reports, errors included.
     */
    @Override
    public void Error(String errorString) {

    }

    @Override
    public void getCollectItemList(List<CollectListItemEntity> itemList) {

    }

    @Override
    public void getCreateollectList(List<CreatedCollectlistEntity> collectlistEntityList) {

    }

    /**
     * Dismisses the shared popup, which the remove path leaves open, then redraws every row from
     * mDatas.
     */
    @Override
    public void success() {
        popupWindow.dismiss();
        notifyDataSetChanged();
    }

    @Override
    public void getHistory(CreatedCollectlistEntity createList) {

    }
}
