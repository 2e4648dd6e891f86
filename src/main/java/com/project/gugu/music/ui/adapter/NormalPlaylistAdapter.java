/*
 * Binds playlist items to rows showing a rounded thumbnail, title and channel title, and gives
 * each row a more button that opens a two-entry popup. The popup's first entry saves the row's
 * video into a favorites collection chosen by sign-in state. The second entry opens a collection
 * dialog and saves into whichever collection id the dialog reports. showPopupWindow stores the
 * row's actions in mListener, and the popup's text views, wired in getChildView, forward their
 * taps to whatever mListener holds at that moment.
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
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.customview.popupwindow.CommonPopupWindow;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.utils.GlideRoundTransform;

import java.util.List;

public class NormalPlaylistAdapter extends BaseAdapter<NormalPlaylistModel.ItemsBean> implements CommonPopupWindow.ViewInterface {

    /**
     * Only one popup is kept; a new one is built each time a row's more button is tapped while no
     * popup is showing.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Replaced with every new popup and captures that row's item; the two click listeners below
     * read it when tapped.
     */
    private OnPopupItemClickListener mListener;

    /**
     * Field initializers run after the BaseAdapter constructor returns, so the dialog and
     * presenter receive mContext as that constructor left it. This single dialog is shared by all
     * rows.
     */
    private CollectDialog dialog = new CollectDialog(mContext);
    private CollectPresenter presenter = new CollectPresenter(mContext);

    public NormalPlaylistAdapter(Context context, List<NormalPlaylistModel.ItemsBean> datas, RecyclerView recyclerView) {
        super(context, R.layout.item_normal_list_layout, datas, recyclerView);
    }

    @Override
    public void convert(final ViewHolder viewHolder, final NormalPlaylistModel.ItemsBean itemsBean) {

        // Items without a medium thumbnail get an empty medium URL filled in, so the Glide load
        // below and the save calls in the popup can read getMedium().getUrl() without a null
        // check; Glide then shows the error image.
        if (itemsBean.getSnippet().getThumbnails() == null) {
            itemsBean.getSnippet().setThumbnails(new NormalPlaylistModel.ThumbnailsBean());
        }
        if (itemsBean.getSnippet().getThumbnails().getMedium() == null) {
            itemsBean.getSnippet().getThumbnails().setMedium(new NormalPlaylistModel.MediumBean());
            itemsBean.getSnippet().getThumbnails().getMedium().setUrl("");
        }

        Glide.with(mContext)
                .load(itemsBean.getSnippet().getThumbnails().getMedium().getUrl())
                .error(R.mipmap.icon_bitmap_rectangle)
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .into((ImageView)viewHolder.getView(R.id.img_cover));

        viewHolder.setText(R.id.text_title,itemsBean.getSnippet().getTitle())
                .setText(R.id.text_channel_title,itemsBean.getSnippet().getChannelTitle());

        viewHolder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the more icon inside the tapped layout, not to the
                // layout that received the click.
                showPopupWindow(viewHolder.getView(R.id.img_more),itemsBean);
            }
        });

    }

    private void showPopupWindow(View anchorView, final NormalPlaylistModel.ItemsBean itemsBean) {

        // While a popup is showing, further taps do nothing, so mListener cannot be switched to
        // another row under an open popup.
        if(popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.layout_collect_window)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimRight)
                    .setViewOnclickListener(this)
                    .create();
            popupWindow.showAsDropDown(popupWindow, anchorView, R.layout.layout_collect_window);


            // The listener is assigned after the popup is shown; its entries reach it only through
            // later user taps.
            mListener = new OnPopupItemClickListener() {
                @Override
                public void onFirstItemClick() {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    long id;
                    // Signed-in users get the collection looked up by a fixed key and their uid;
                    // otherwise a localized favorites name is paired with the fixed owner
                    // "tryout".
                    if(user != null) {
                        id = presenter.getCollectId("my_favorite_playlist",user.getUid());
                    } else {
                        id = presenter.getCollectId(mContext.getString(R.string.collect_favorite),"tryout");
                    }
                    // The medium URL is non-null here because convert filled in an empty one for
                    // any item that lacked it.
                    presenter.saveItemList(
                            itemsBean.getSnippet().getTitle(),
                            itemsBean.getSnippet().getChannelTitle(),
                            itemsBean.getSnippet().getResourceId().getVideoId(),
                            itemsBean.getSnippet().getThumbnails().getMedium().getUrl(),
                            "",
                            "",
                            0,
                            id);
                    popupWindow.dismiss();
                }

                @Override
                public void onSecondItemClick() {
                    // The shared dialog gets a fresh listener on each showing, so it saves the
                    // item of the row whose popup entry was tapped last.
                    dialog.show();
                    dialog.setOnDialogClickListener(new DialogItemClickListener());
                    popupWindow.dismiss();
                }
                class DialogItemClickListener implements OnDialogItemClickListener {
                    @Override
                    public void onItemClick(long id) {
                        // Runs with the collection id picked in the dialog, after the popup has
                        // already been dismissed, and saves the same fields as the first entry
                        // under that id.
                        presenter.saveItemList(
                                itemsBean.getSnippet().getTitle(),
                                itemsBean.getSnippet().getChannelTitle(),
                                itemsBean.getSnippet().getResourceId().getVideoId(),
                                itemsBean.getSnippet().getThumbnails().getMedium().getUrl(),
                                "",
                                "",
                                0,
                                id);
                    }
                }
            };
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Only the collect-window layout is wired; any other layout id passed in is left
        // untouched.
        switch (layoutResId) {
            case R.layout.layout_collect_window:
                TextView tv1 = view.findViewById(R.id.text_first);
                TextView tv2 = view.findViewById(R.id.text_second);
                tv1.setText(mContext.getResources().getText(R.string.add_to_favorite).toString());
                tv2.setText(mContext.getResources().getText(R.string.add_to_collect).toString());

                tv1.setOnClickListener(new FirstItemClickListener());
                tv2.setOnClickListener(new SecondItemClickListener());
                break;
            default:
                break;
        }
    }

    /**
     * Reads mListener at tap time, so it runs the actions of the row that most recently built the
     * popup.
     */
    class FirstItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mListener.onFirstItemClick();
        }
    }

    class SecondItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mListener.onSecondItemClick();
        }
    }
}
