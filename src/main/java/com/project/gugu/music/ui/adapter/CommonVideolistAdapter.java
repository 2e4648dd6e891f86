/*
 * Binds video list results to rows showing a rounded cover, a title and a channel name. Each row
 * gets a more button that opens a two-item popup for saving its song. The popup is built with this
 * adapter as its view callback, so getChildView wires its two text items to inner listeners that
 * forward to mListener. mListener is replaced each time a new popup is created, so the items act
 * on the song that popup was opened for. Both options save through the shared CollectPresenter:
 * the first into the favorites list chosen by sign-in state, the second into whichever list the
 * user picks in the CollectDialog.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.customview.popupwindow.CommonPopupWindow;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.utils.GlideRoundTransform;
import com.project.gugu.music.utils.PermissionsCheckerUtil;

import java.util.List;

public class CommonVideolistAdapter extends BaseAdapter<CommenVideoListModel.SongsBean>
        implements CommonPopupWindow.ViewInterface {

    /**
     * Assigned in showPopupWindow right after the popup is shown, and read at click time by
     * FavoriteClickListener and CollectClickListener. It is null until the first popup opens.
     */
    private OnPopupItemClickListener mListener;
    /**
     * One dialog and one presenter are shared by every row; each save passes its target list id to
     * the presenter.
     */
    private CollectDialog dialog = new CollectDialog(mContext);

    private CollectPresenter presenter = new CollectPresenter(mContext);
    /**
     * Kept so that a tap while a popup is still showing is ignored rather than opening a second
     * popup.
     */
    private CommonPopupWindow popupWindow;

    public CommonVideolistAdapter(Context context, List<CommenVideoListModel.SongsBean> mDatas, RecyclerView recyclerView) {
        super(context, R.layout.item_normal_list_layout, mDatas, recyclerView);
    }

    @Override
    public void convert(final ViewHolder viewHolder, final CommenVideoListModel.SongsBean song) {

        // Prefers the high thumbnail over the medium one and writes it back into the bean, so the
        // cover saved later from the popup matches the one shown here. With neither present, the
        // bean keeps its existing cover URL.
        if (song.getHigh() != null) {
            song.setCoverUrl(song.getHigh().getUrl());
        } else if (song.getMedium() != null) {
            song.setCoverUrl(song.getMedium().getUrl());
        }

        Glide.with(mContext).load(song.getCoverUrl())
                .error(R.mipmap.icon_bitmap_rectangle)
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .into((ImageView) viewHolder.getView(R.id.img_cover));

        viewHolder.setText(R.id.text_title, song.getTitle())
                .setText(R.id.text_channel_title, song.getChannelTitle());

        viewHolder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checker instance is not kept, so only what its constructor does takes effect
                // before the popup opens.
                new PermissionsCheckerUtil(mContext);
                showPopupWindow(viewHolder.getView(R.id.img_more), song);
            }
        });
    }


    private void showPopupWindow(final View anchorView, final CommenVideoListModel.SongsBean song) {
        // Open the popup window only when the current popup window is not displayed
        if (popupWindow == null || !popupWindow.isShowing()) {
            // Get a custom view
            popupWindow = new CommonPopupWindow.Builder(mContext)
                    //Set the view of the pop-up window
                    .setView(R.layout.layout_collect_window)
                    //Set the width and height of the pop-up window
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    //Set the animation of the pop-up window
                    .setAnimationStyle(R.style.AnimRight)
                    //Set the internal View click event
                    .setViewOnclickListener(this)
                    //Create
                    .create();
            //Pop-up window display location
            popupWindow.showAsDropDown(popupWindow, anchorView, R.layout.layout_collect_window);

            // Captures this row's song. Because the listener is rebuilt for each new popup, the
            // shared item listeners save the song the popup was opened for.
            mListener = new OnPopupItemClickListener() {
                @Override
                public void onFirstItemClick() {
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                    long collectId;
                    // Signed-in users save into the fixed-named favorites list under their uid.
                    // Otherwise the localized favorites name is looked up under the literal owner
                    // "tryout".
                    if (firebaseUser != null) {
                        collectId = presenter.getCollectId("my_favorite_playlist", firebaseUser.getUid());
                    } else {
                        collectId = presenter.getCollectId(mContext.getString(R.string.collect_favorite), "tryout");
                    }
                    presenter.saveItemList(song.getTitle(), song.getChannelTitle(), song.getSid(), song.getCoverUrl(), "", "", 0, collectId);
                    popupWindow.dismiss();
                }

                @Override
                public void onSecondItemClick() {
                    // The dialog reports the list the user picks through SaveToCollectListener,
                    // which saves the captured song under that list id.
                    dialog.show();
                    dialog.setOnDialogClickListener(new SaveToCollectListener());
                    popupWindow.dismiss();
                }

                class SaveToCollectListener implements OnDialogItemClickListener {

                    @Override
                    public void onItemClick(long collectId) {
                        presenter.saveItemList(song.getTitle(), song.getChannelTitle(), song.getSid(), song.getCoverUrl(), "", "", 0, collectId);
                    }

                }
            };
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Only the collect-window layout is wired: the first text saves to favorites and the
        // second opens the list picker.
        if (layoutResId == R.layout.layout_collect_window) {
            TextView tv1 = view.findViewById(R.id.text_first);
            TextView tv2 = view.findViewById(R.id.text_second);
            tv1.setText(mContext.getResources().getText(R.string.add_to_favorite).toString());
            tv2.setText(mContext.getResources().getText(R.string.add_to_collect).toString());
            tv1.setOnClickListener(new FavoriteClickListener());
            tv2.setOnClickListener(new CollectClickListener());
        }
    }

    /**
     * Both inner listeners dereference mListener, so they rely on showPopupWindow having assigned
     * it before the popup items can be tapped.
     */
    class FavoriteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mListener.onFirstItemClick();
        }
    }

    class CollectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mListener.onSecondItemClick();
        }
    }

}
