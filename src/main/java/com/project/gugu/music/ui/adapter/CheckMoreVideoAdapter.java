/*
 * Shows video search results in a RecyclerView, mixing normal video rows with rows that host one
 * shared ad banner. getItemViewType marks items whose isShowBanner is true as type 1,
 * onCreateViewHolder builds the matching row, and onBindViewHolder fills normal rows through
 * convert. Tapping a row's more button opens a popup with two entries: one saves the video
 * straight into the favorite playlist, the other opens a dialog to pick a collection. The popup,
 * its current listener and the dialog are adapter fields shared by all rows, so only one popup
 * acts at a time and its actions apply to the item it was opened for.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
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

import jp.lorlevik.fluctsdk.LorlevikAdBanner;

public class CheckMoreVideoAdapter extends BaseAdapter<SearchVideoResultModel.ItemsBean> implements CommonPopupWindow.ViewInterface {

    /**
     * The banner is built once per adapter and moves to each new banner row, so at most one banner
     * row shows it at a time.
     */
    private LorlevikAdBanner banner = new LorlevikAdBanner(mContext);
    /**
     * Replaced each time a new popup opens; the popup's click listeners read it at tap time, so
     * their actions target the item of the latest popup.
     */
    private OnPopupItemClickListener mListener;
    private CollectDialog dialog;
    private CommonPopupWindow popupWindow;
    private CollectPresenter presenter;

    public CheckMoreVideoAdapter(Context mContext, List<SearchVideoResultModel.ItemsBean> datas, RecyclerView recyclerView) {
        super(mContext, R.layout.item_normal_list_layout, datas, recyclerView);
        // Presenter and dialog are made once here and reused by every popup action of every row.
        presenter = new CollectPresenter(mContext);
        dialog = new CollectDialog(mContext);
        // Configured in the constructor, before any banner row can be created, so every row that
        // receives the banner shows it with these settings.
        banner.getViewSettings().setSizeType(LorlevikAdBanner.SizeType.RECTANGLE);
        banner.getViewSettings().setMediaId("0000005953");
        banner.setCallbacks(new BannerCallbacks());
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 0 is a normal video row built from the adapter's layout. Any other type becomes a
    // banner row, and getItemViewType only produces 1.
    if (viewType == 0){
        ViewHolder holder = ViewHolder.get(mContext,null,parent,mLayoutId,-1);
        setListener(parent, holder, viewType);
        return holder;
    }else {
         ViewHolder holder = new ViewHolder(mContext, LayoutInflater.from(mContext).
                inflate(R.layout.lorlevik_layout, parent, false), parent, -1);
        LinearLayout layout = holder.getView(R.id.root_view);
        // An Android view can have only one parent, so the shared banner is detached from the row
        // that held it before. Adding it again without this would throw IllegalStateException.
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        layout.addView(banner);
        // Records the banner layout on the holder in place of the normal row layout.
        holder.mLayoutId = R.layout.lorlevik_layout;
        setListener(parent, holder, viewType);
        return holder;
    }


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only staggered grids get a varying height. Math.random() * 3 cast to int gives 0, 1 or
        // 2: for example, 0.71 * 3 = 2.13 becomes index 2. Each bind picks one of the first three
        // entries of heights, so the same row may change height when rebound.
        if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = heights.get((int) (Math.random() * 3));
            holder.itemView.setLayoutParams(layoutParams);
            holder.updatePosition(position);
        }

        // Banner rows skip convert, so they get no cover, title or popup binding; the banner
        // itself was placed when the holder was created.
        SearchVideoResultModel.ItemsBean item = mDatas.get(position);
        if (item.isShowBanner()) {
            //1
            banner(holder);
        } else {
            //0
            convert(holder, item);
        }
    }

    @Override public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onCreateViewHolder: a true isShowBanner maps to 1 (banner row) and false
        // maps to 0 (video row).
        int viewType;
        SearchVideoResultModel.ItemsBean item = mDatas.get(position);
        if (item.isShowBanner()) {
            //1
            viewType = 1;
        } else {
            //0
            viewType = 0;
        }
        return viewType;
    }

    private void banner(ViewHolder viewHolder){
    }

    @Override
    public void convert(ViewHolder holder, final SearchVideoResultModel.ItemsBean item) {
        // Any exception while loading the cover, setting text or wiring the button, such as a null
        // snippet or thumbnail, is printed and swallowed. The row is left bound only up to the
        // failing step.
        try {
            // The memory cache is skipped for covers. The same image stands in while loading and
            // on error, and corners are rounded with radius 5.
            Glide.with(mContext)
                    .load(item.getSnippet().getThumbnails().getMedium().getUrl())
                    .error(R.mipmap.icon_bitmap_rectangle)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.mipmap.icon_bitmap_rectangle)
                    .bitmapTransform(new GlideRoundTransform(mContext, 5))
                    .skipMemoryCache(true)
                    .into((ImageView) holder.getView(R.id.img_cover));

        holder.setText(R.id.text_title, item.getSnippet().getTitle())
                .setText(R.id.text_channel_title, item.getSnippet().getChannelTitle());

            // Set on every bind, replacing the listener from the previous item shown in this
            // recycled row.
            holder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //检查权限
                    new PermissionsCheckerUtil(mContext);
                    // The popup anchors to the more icon, while the click target is the
                    // surrounding ll_more layout.
                    showPopupWindow(holder.getView(R.id.img_more),item);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void showPopupWindow(View anchorView, SearchVideoResultModel.ItemsBean item) {
        // A tap while the popup is showing does nothing. Otherwise a new popup is built, and the
        // listener below is rebuilt for the tapped item.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.layout_collect_window)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimRight)
                    .setViewOnclickListener(this)
                    .create();
            // Shown before mListener is assigned, which works because the entries only call
            // mListener when tapped later.
            popupWindow.showAsDropDown(popupWindow, anchorView, R.layout.layout_collect_window);

            mListener = new OnPopupItemClickListener() {
                @Override
                public void onFirstItemClick() {

                    // Signed-in users save into the playlist stored as my_favorite_playlist under
                    // their uid. Signed-out users save into the one named by the localized
                    // collect_favorite string under tryout.
                    long collectId ;
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    FirebaseUser user = auth.getCurrentUser();
                    if (user != null){
                        collectId = presenter.getCollectId("my_favorite_playlist",user.getUid());
                    }else {
                        collectId = presenter.getCollectId(mContext.getString(R.string.collect_favorite),"tryout");
                    }
                    // The video id and medium thumbnail URL come from the search item; the empty
                    // strings and 0 are the same for both saves in this adapter.
                    presenter.saveItemList(item.getSnippet().getTitle(),item.getSnippet().getChannelTitle(),
                            item.getId().getVideoId(), item.getSnippet().getThumbnails().getMedium().getUrl(),
                            "","",
                            0, collectId);
                    popupWindow.dismiss();
                }

                @Override
                public void onSecondItemClick() {
                    // The dialog listener is replaced on each use, so a collection picked later
                    // saves the item of this popup. The popup closes while the dialog stays open.
                    dialog.show();
                    dialog.setOnDialogClickListener(new DialogItemClickListener());
                    popupWindow.dismiss();
                }

                class DialogItemClickListener implements OnDialogItemClickListener{

                    @Override
                    public void onItemClick(long collectId) {
                        // Saves with the collection id handed back by the dialog, using the same
                        // fixed trailing values as the favorite save.
                        presenter.saveItemList(item.getSnippet().getTitle(),item.getSnippet().getChannelTitle(),
                                item.getId().getVideoId(), item.getSnippet().getThumbnails().getMedium().getUrl(),
                                "","",
                                0, collectId);
                    }
                }
            };
        }
    }

    @Override
    public void getChildView(View view, int layoutId) {
        switch (layoutId) {
            // Only the collect window layout is handled; any other layout id is ignored.
            case R.layout.layout_collect_window:

                TextView first_title = view.findViewById(R.id.text_first);
                TextView second_title = view.findViewById(R.id.text_second);
                first_title.setText(mContext.getResources().getText(R.string.add_to_favorite).toString());
                second_title.setText(mContext.getResources().getText(R.string.add_to_collect).toString());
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
     * Registered on the shared banner in the constructor. Each callback is empty, so banner
     * display, errors and taps cause no reaction in the list.
     */
    class BannerCallbacks implements LorlevikAdBanner.Callbacks {
        @Override
        public void onDisplayDone() {

        }

        @Override
        public void onError(LorlevikAdBanner.Error error) {

        }

        @Override
        public void onTapped() {

        }
    }



}
