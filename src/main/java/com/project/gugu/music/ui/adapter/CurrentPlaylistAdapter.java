/*
 * Shows the songs of the current play queue. The row whose position equals the model's current
 * index gets a playing icon and an equalizer, which animates only while playback runs. A single
 * floating CollectWindowView, created once in the constructor with the WindowManager, is shared by
 * all rows. A row's more button moves that window to the button's position and, through setDate,
 * replaces its item listener with one bound to a copy of that row's song. The first item saves the
 * song into the favorites list for the signed-in user or the guest owner; the second hands it to
 * the CollectDialog.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.customview.window.CollectWindowView;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.utils.GlideRoundTransform;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

public class CurrentPlaylistAdapter extends BaseAdapter<CurrentPlayListModel> {

    private CollectDialog dialog = new CollectDialog(mContext, true);
    private CollectPresenter presenter = new CollectPresenter(mContext);

    /**
     * Shared by every row. Its item listener is overwritten on each more-button tap, so it acts on
     * the row tapped last.
     */
    private CollectWindowView windowView;

    public CurrentPlaylistAdapter(Context context, List<CurrentPlayListModel> mDatas, RecyclerView recyclerView) {
        super(context, R.layout.item_playlist_layout, mDatas, recyclerView);
        WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        windowView = new CollectWindowView(mContext, wm);
        windowView.setText(mContext.getResources().getText(R.string.add_to_favorite).toString(),
                mContext.getResources().getText(R.string.add_to_collect).toString());
    }


    @Override
    public void convert(final ViewHolder holder, final CurrentPlayListModel currentPlayListModel) {

        Glide.with(mContext).load(currentPlayListModel.getUrl())
                .error(R.mipmap.icon_squre)
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.icon_squre)
                .into((ImageView) holder.getView(R.id.img_cover));

        holder.setText(R.id.text_title, currentPlayListModel.getTitle())
                .setText(R.id.text_channel_title, currentPlayListModel.getChannelTitle());

        // getPosition(holder) is compared with the model's current index; for example, index 3
        // shows the icon and equalizer only on the fourth row.
        if (currentPlayListModel.getCurrentIndex() == getPosition(holder)) {
            holder.getView(R.id.img_playing).setVisibility(View.VISIBLE);
            holder.getView(R.id.equalizer_layout).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.img_playing).setVisibility(View.GONE);
            holder.getView(R.id.equalizer_layout).setVisibility(View.GONE);
        }

        // animateBars or stopBars is called only when the equalizer's animating state differs from
        // the playing state, so rebinding a row in the same state leaves the bars untouched.
        if (currentPlayListModel.isPlaying()) {
            if (!((EqualizerView) holder.getView(R.id.equalizer_view)).isAnimating()) {
                ((EqualizerView) holder.getView(R.id.equalizer_view)).animateBars();
            }
        } else {
            if (((EqualizerView) holder.getView(R.id.equalizer_view)).isAnimating()) {
                ((EqualizerView) holder.getView(R.id.equalizer_view)).stopBars();
            }
        }

        holder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getLocationInWindow fills x at index 0 and y at index 1, and these place the
                // floating window at the tapped button.
                int[] location = new int[2];
                v.getLocationInWindow(location);
                windowView.show(location[0], location[1]);
                // Only title, channel, cover URL and video id are copied, which are the fields the
                // favorites save reads.
                CurrentPlayListModel model = new CurrentPlayListModel();
                model.setTitle(currentPlayListModel.getTitle());
                model.setChannelTitle(currentPlayListModel.getChannelTitle());
                model.setUrl(currentPlayListModel.getUrl());
                model.setVideoId(currentPlayListModel.getVideoId());
                setDate(model);
            }
        });
    }


    /**
     * Installs the floating window's item listener bound to the given model, replacing any
     * listener set by an earlier tap.
     */
    public void setDate(final CurrentPlayListModel currentPlayListModel) {
        windowView.setItemOnClickListener(new OnPopupItemClickListener() {
            @Override
            public void onFirstItemClick() {
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                long collectId;
                // Signed-in users save into the fixed-named favorites list under their uid; guests
                // use the localized name under the owner "tryout".
                if (firebaseUser != null) {
                    collectId = presenter.getCollectId("my_favorite_playlist", firebaseUser.getUid());
                } else {
                    collectId = presenter.getCollectId(mContext.getString(R.string.collect_favorite), "tryout");
                }
                presenter.saveItemList(currentPlayListModel.getTitle(), currentPlayListModel.getChannelTitle(),
                        currentPlayListModel.getVideoId(), currentPlayListModel.getUrl(), "", "", 0, collectId);
                windowView.hide();
            }

            @Override
            public void onSecondItemClick() {
                // The model is handed to the dialog instead of being saved here, unlike the first
                // item. The floating window is hidden in both branches.
                dialog.show();
                dialog.setCurrentPlayListModel(currentPlayListModel);
                windowView.hide();
            }
        });
    }
}
