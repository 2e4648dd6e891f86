/*
 * Shows the user's collections split into three groups, plus counts for the favorite list and the
 * play history, a dialog for creating collections and an ad banner. init builds the fixed groups,
 * the dialog, the adapter and the banner, and registers a receiver for "action.update_collect".
 * Becoming visible, or receiving that broadcast, calls getData, which asks the presenter for all
 * collections and for the history count. The presenter answers through CollectListView, which
 * sorts the collections into the groups by playlist type and hands the resulting tree to the
 * adapter. A tap on a collection opens a screen chosen by its playlist type.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.GroupEntity;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.CollectView;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.CommonPlaylistActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.adapter.CollectListAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.base.SecondaryListAdapter;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.ui.dialog.CreateCollectDialog;
import com.project.gugu.music.ui.interfaces.OnDialogClickListener;
import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;
import com.project.gugu.music.ui.receiver.UpdateCollectReceiver;

import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikAdBanner;

public class CollectListFragment extends BaseFragment<CollectView, CollectPresenter> implements OnUpdateCollectListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.collect_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_favorite_count)
    TextView textFavoriteCount;
    @BindView(R.id.text_history_count)
    TextView textHistoryCount;
    @BindView(R.id.banner)
    LorlevikAdBanner banner;
    private CollectListAdapter mAdapter;

    /**
     * The three group headers, built once in initGroup. Each reload reuses these objects and
     * overwrites their item counts.
     */
    private List<GroupEntity> groupEntityList = new ArrayList<>();
    /**
     * Mirrors the latest visibility hint. getCreateollectList rebuilds the list only while it is
     * true.
     */
    private boolean isVisibleToUser = false;
    /**
     * Group-to-collections tree given to the adapter, cleared and rebuilt on each collection
     * callback.
     */
    private List<SecondaryListAdapter.DataTree<GroupEntity, CreatedCollectlistEntity>> mDatas = new ArrayList<>();
    private CreateCollectDialog dialog;

    @OnClick({R.id.favorite_layout, R.id.history_layout, R.id.text_add_collect})
    public void onClick(View view) {
        // Favorite and history both open CommonActivity and differ only in the fragmentType extra.
        // The add button opens the create dialog built in init.
        switch (view.getId()) {
            case R.id.favorite_layout:
                Intent intent1 = new Intent(getActivity(), CommonActivity.class);
                intent1.putExtra("fragmentType", MyApplication.SHOW_FAVORITE_PLAYLIST_FRAGMENT);
                startActivity(intent1);
                break;
            case R.id.history_layout:
                Intent intent2 = new Intent(getActivity(), CommonActivity.class);
                intent2.putExtra("fragmentType", MyApplication.SHOW_HISTORY_PLAYLIST_FRAGMENT);
                startActivity(intent2);
                break;
            case R.id.text_add_collect:
                dialog.show();
                break;
        }
    }

    @Override
    public void init() {
        tvTitle.setText(R.string.fragment_collect);
        setStateBar(true);
        initGroup();
        showSuccessLayout();
        // The dialog must exist before onClick or the item listener can call show on it. Its
        // confirm button saves a new collection.
        dialog = new CreateCollectDialog(getContext(), false, new CreateCollectConfirmListener());
        // Vertical scrolling is turned off for this list's own layout manager.
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new CollectListAdapter(getContext(), getPresenter());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CollectItemClickListener());
        banner.getViewSettings();
        banner.setCallbacks(new BannerCallbacks());
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.update_collect");
        // The receiver is built with this fragment as its OnUpdateCollectListener, and it is
        // unregistered in onDestroy.
        mReceiver = new UpdateCollectReceiver(this);
        getContext().registerReceiver(mReceiver, filter);
    }

    private void initGroup() {
        // The three arrays are read in step by index. Type "0" gets the create title and the only
        // true "show more" flag, then "2" gets the playlist title and "1" the collect_youtube
        // title. The groups are added to mDatas in this same order.
        String[] types = {"0", "2", "1"};
        String createTitle = getResources().getString(R.string.collect_create);
        String playlistTitle = getResources().getString(R.string.collect_playlist);
        String youtubeTitle = getResources().getString(R.string.collect_youtube);
        String[] titles = {createTitle, playlistTitle, youtubeTitle};
        boolean[] show = {true, false, false};
        for (int i = 0; i < types.length; i++) {
            GroupEntity entity = new GroupEntity();
            entity.setGroupType(types[i]);
            entity.setTitle(titles[i]);
            entity.setShowMore(show[i]);
            groupEntityList.add(entity);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // This can run before the view is bound, e.g. for the first page shown; onViewCreated then
        // loads the data itself.
        if (banner == null) {
            return;
        }
        if (isVisibleToUser) {
            getData();
            if (MyApplication.getInstance().isAdEnable) {
                banner.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.GONE);
            }
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void getData() {
        getPresenter().getAllCollectlist();
        getPresenter().getHistoryCount("my_history_playlist", "tryout");
    }

    @Override
    public CollectView creatView() {
        return new CollectListView();
    }

    @Override
    public CollectPresenter creatPresenter() {
        return new CollectPresenter(getContext());
    }

    class CollectListView implements CollectView {
        @Override
        public void getCollectItemList(List<CollectListItemEntity> channelList) {

        }

        @Override
        public void getCreateollectList(List<CreatedCollectlistEntity> collectList) {
            // Every collection callback closes the create dialog if it is still open.
            String favorite = getResources().getString(R.string.collect_favorite);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // While hidden, the result is dropped; becoming visible calls getData again.
            if (isVisibleToUser) {
                mDatas.clear();
                // Each group scans the full collection list and keeps only the matching types, so
                // i always equals playlist.size(). For example, collections of types 0 (the
                // favorite), 0, 3, 2 and 1 give group "0" one item and set the favorite count,
                // group "2" two items, and group "1" one item.
                for (GroupEntity entity : groupEntityList) {
                    List<CreatedCollectlistEntity> playlist = new ArrayList<>();
                    int i = 0;
                    for (CreatedCollectlistEntity collectEntity : collectList) {
                        switch (entity.getGroupType()) {
                            case "0":
                                if (collectEntity.getPlaylist_type().equals("0")) {
                                    // The favorite collection is matched by its stored key or by
                                    // the localized favorite name. It is kept out of the group and
                                    // shown only as a count, such as 12 followed by the song
                                    // string.
                                    if (collectEntity.getTitle().equals("my_favorite_playlist") || collectEntity.getTitle().equals(favorite)) {
                                        textFavoriteCount.setText(collectEntity.getStream_count() + getResources().getText(R.string.song).toString());
                                    } else {
                                        playlist.add(collectEntity);
                                        i++;
                                    }
                                }
                                break;
                            case "2":
                                // Group "2" gathers two playlist types, "3" and "2".
                                if (collectEntity.getPlaylist_type().equals("3") || collectEntity.getPlaylist_type().equals("2")) {
                                    playlist.add(collectEntity);
                                    i++;
                                }
                                break;
                            case "1":
                                if (collectEntity.getPlaylist_type().equals("1")) {
                                    playlist.add(collectEntity);
                                    i++;
                                }
                                break;
                        }
                    }
                    entity.setItemCount(i);
                    SecondaryListAdapter.DataTree<GroupEntity, CreatedCollectlistEntity> dataTree = new SecondaryListAdapter.DataTree<GroupEntity, CreatedCollectlistEntity>(entity, playlist);
                    mDatas.add(dataTree);
                }
                mAdapter.setData(mDatas);
            }
        }

        @Override
        public void getHistory(CreatedCollectlistEntity entity) {
            // The text is the stream count followed by the localized song word, for example 7 and
            // then the song string.
            textHistoryCount.setText(entity.getStream_count() + getResources().getText(R.string.song).toString());
        }

        @Override
        public void Error(String msg) {
            // && binds tighter than ||, so this matches a message containing "title" together with
            // UNIQUE in either case. Such a message shows the already-exists error in the dialog,
            // and all other errors are ignored.
            if (msg.contains("UNIQUE") && msg.contains("title")
                    || msg.contains("unique") && msg.contains("title")) {
                dialog.setError(getResources().getText(R.string.collect_existed).toString());
            }
        }

        @Override
        public void success() {

        }
    }


    //我的歌单的条目点击进入事件
    class CollectItemClickListener implements SecondaryListAdapter.OnItemClickListener<CreatedCollectlistEntity> {
        @Override
        public void onItemClick(CreatedCollectlistEntity entity, int position) {
            // Type "0" collections, the kind the create dialog saves, open their item list in
            // CommonActivity by database id. Type "3" opens CommonPlaylistActivity, and any other
            // type opens PlaylistActivity with the type passed along.
            if (entity.getPlaylist_type().equals("0")) {
                Intent intent = new Intent(getContext(), CommonActivity.class);
                intent.putExtra("fragmentType", MyApplication.SHOW_COLLECT_ITEMLIST_FRAGMENT);
                intent.putExtra("collectId", entity.getId());
                intent.putExtra("title", entity.getTitle());
                startActivity(intent);
            } else {
                if (entity.getPlaylist_type().equals("3")) {
                    //收藏的列表
                    Intent intent = new Intent(getActivity(), CommonPlaylistActivity.class);
                    intent.putExtra("playlistId", entity.getPlaylist_id());
                    intent.putExtra("imgUrl", entity.getThumbnailURL());
                    intent.putExtra("title", entity.getTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PlaylistActivity.class);
                    intent.putExtra("playlistId", entity.getPlaylist_id());
                    intent.putExtra("imgUrl", entity.getThumbnailURL());
                    intent.putExtra("title", entity.getTitle());
                    intent.putExtra("type", entity.getPlaylist_type());
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onItemMoreClick() {
            // The adapter's "more" action also opens the create dialog.
            dialog.show();
        }
    }

    class CreateCollectConfirmListener implements OnDialogClickListener {
        @Override
        public void onConfirm(String title) {
            // New collections are saved with type "0", so they land in the first group; the other
            // fields are empty or 0.
            getPresenter().saveCollectList(title, "", "", "", 0L, "", "0");
        }
    }

    class BannerCallbacks implements LorlevikAdBanner.Callbacks {
        @Override
        public void onDisplayDone() {

        }

        @Override
        public void onTapped() {
        }

        @Override
        public void onError(LorlevikAdBanner.Error error) {
        }
    }

    @Override
    public void onUpdateCollect() {
        // Reloads the same way becoming visible does.
        getData();
    }

    /**
     * Set in init and checked in onDestroy, so a fragment destroyed before init ran skips the
     * unregister.
     */
    private UpdateCollectReceiver mReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect_list;
    }
}
