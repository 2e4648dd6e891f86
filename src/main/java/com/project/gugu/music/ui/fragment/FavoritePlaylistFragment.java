/*
 * Shows the items of one saved collection in a swipe-menu list and starts playback from a tapped
 * item. getData works out the collection id through the presenter and asks it for the items. The
 * presenter answers through CollectListViewCallback, which moves the results onto the main thread
 * before they touch mDatas, the list behind both mAdapter and the click handler. init builds the
 * list and registers a receiver for the update-collect action, with this fragment as its listener,
 * so onUpdateCollect reloads through getData; onDestroyView unregisters that receiver.
 */
package com.project.gugu.music.ui.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.CollectView;
import com.project.gugu.music.ui.adapter.CollectItemListAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;
import com.project.gugu.music.ui.receiver.UpdateCollectReceiver;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FavoritePlaylistFragment extends BaseFragment<CollectView, CollectPresenter> implements OnUpdateCollectListener {

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Kept so onDestroyView can unregister the same receiver instance that init registered.
     */
    private UpdateCollectReceiver mReceiver;

    /**
     * Replaces the contents of mDatas with the delivered items, then tells the adapter; the list
     * object the adapter was built with stays the same.
     */
    class NotifyDataChangedRunnable implements Runnable {
        private final List<CollectListItemEntity> list;

        NotifyDataChangedRunnable(List<CollectListItemEntity> list) {
            this.list = list;
        }

        public void run() {
            mDatas.clear();
            mDatas.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the adapter with the data it already holds; an error changes no items.
     */
    class ErrorNotifyDataChangedRunnable implements Runnable {
        public void run() {
            mAdapter.notifyDataSetChanged();
        }
    }

    class ShowSuccessLayoutRunnable implements Runnable {
        public void run() {
            showSuccessLayout();
        }
    }

    class ShowEmptyLayoutRunnable implements Runnable {
        public void run() {
            showEmptyLayout();
        }
    }

    /**
     * Receives the presenter's results; only the item-list and error callbacks act here, the other
     * three are empty.
     */
    class CollectListViewCallback implements CollectView {

        @Override
        public void getCollectItemList(List<CollectListItemEntity> list) {
            // An empty result only switches to the empty layout.
            if (list.size() == 0) {
                getActivity().runOnUiThread(new ShowEmptyLayoutRunnable());
            } else {
                // Callbacks may arrive off the main thread, so layout changes and the adapter's
                // data, refilled and announced in one step, go through runOnUiThread.
                getActivity().runOnUiThread(new ShowSuccessLayoutRunnable());
                getActivity().runOnUiThread(new NotifyDataChangedRunnable(list));
            }
        }

        @Override
        public void Error(String errorMessage) {
            // Posted to the recycler view's queue, so the refresh runs on the main thread like the
            // list updates do.
            mRecyclerView.post(new ErrorNotifyDataChangedRunnable());
        }

        @Override
        public void getCreateollectList(List<CreatedCollectlistEntity> list) {

        }

        @Override
        public void success() {

        }

        @Override
        public void getHistory(CreatedCollectlistEntity entity) {

        }
    }

    /**
     * Tapping any row queues the whole list, with the tapped row as the starting position.
     */
    class PlaylistItemClickListener implements BaseAdapter.OnItemClickListener<CollectListItemEntity> {
        @Override
        public void onItemClick(ViewGroup parent, View view, CollectListItemEntity data, int position) {

            // With three items and a tap on the second, playlist is rebuilt as three models in
            // list order and playlistIndex becomes 1.
            playlist.clear();
            playlistIndex = position;
            for (int i = 0; i < mDatas.size(); i++) {
                CurrentPlayListModel model = new CurrentPlayListModel();
                model.setTitle(mDatas.get(i).getTitle());
                model.setChannelTitle(mDatas.get(i).getChannelTitle());
                model.setVideoId(mDatas.get(i).getVideoId());
                // The item's thumbnail URL is what fills the model's url field.
                model.setUrl(mDatas.get(i).getThumbnailURL());
                playlist.add(model);
            }

            // Playback goes to the application's binder only when checkFloatPermission returns
            // true; any exception from loadVideo is caught and not reported.
            if (checkFloatPermission()) {
                try {
                    MyApplication.getInstance().getBinder().loadVideo(playlist,playlistIndex);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, CollectListItemEntity data, int position) {
            // Returning false leaves long presses unhandled by this listener.
            return false;
        }
    }

    private CollectItemListAdapter mAdapter;
    /**
     * Shared by the adapter, the click handler and the load callbacks; the shown code only changes
     * it in place with clear and addAll.
     */
    private List<CollectListItemEntity> mDatas = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void init() {
        // Pull-to-refresh is turned off, so reloads come only from getData calls such as the
        // update broadcast.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // The adapter is given mDatas itself, which is why updates refill that list instead of
        // assigning a new one.
        mAdapter = new CollectItemListAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new PlaylistItemClickListener());

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.update_collect");
        mReceiver = new UpdateCollectReceiver(this);
        // Registered on the context each time init runs, and unregistered when that view goes.
        getContext().registerReceiver(mReceiver,filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void getData() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-in user's favourites are found by the fixed name my_favorite_playlist and the
        // user's uid; with no user, the localized favourite name and the owner tryout are used.
        long collectId = user != null ? getPresenter().getCollectId("my_favorite_playlist", user.getUid()) : getPresenter().getCollectId(getContext().getString(R.string.collect_favorite), "tryout"); // when user not logged in
        // The items arrive later through CollectListViewCallback, not as a return value.
        getPresenter().getAllCollectItemlist(collectId);
    }


    @Override
    public CollectView creatView() {
        // The presenter reports to this callback object rather than to the fragment itself.
        return new CollectListViewCallback();
    }

    @Override
    public CollectPresenter creatPresenter() {
        return new CollectPresenter(getContext());
    }

    @Override
    public void onUpdateCollect() {
        // Any update broadcast triggers a full reload of the collection.
        getData();
    }
}
