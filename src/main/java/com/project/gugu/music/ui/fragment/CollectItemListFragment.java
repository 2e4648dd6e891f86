/*
 * Shows the songs saved in one collection, chosen by the id passed to getInstance, and plays them
 * on tap. The presenter loads the items and answers through the inner CollectItemListView. That
 * view moves its work onto the UI thread, refills the shared mDatas list and switches between the
 * empty and success layouts. A tap turns all of mDatas into the inherited playlist and hands it,
 * with the tapped index, to the application's binder.
 */
package com.project.gugu.music.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CollectItemListFragment extends BaseFragment<CollectView, CollectPresenter> {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    /**
     * Id of the collection whose items are listed. It is read from the arguments in onCreateView
     * and passed to the presenter on each getData.
     */
    private long collectId;
    private CollectItemListAdapter mAdapter;
    /**
     * init hands this same list object to the adapter, so it is only ever cleared and refilled,
     * never reassigned. Item clicks also read it to build the playlist.
     */
    private List<CollectListItemEntity> mDatas = new ArrayList<>();

    @Override
    public CollectView creatView() {
        return new CollectItemListView();
    }

    @Override
    public CollectPresenter creatPresenter() {
        return new CollectPresenter(getContext());
    }

    /**
     * Stores the id under the "collectId" key that onCreateView reads back, so the fragment should
     * be created through this method.
     */
    public static final Fragment getInstance(long id) {
        Fragment fragment = new CollectItemListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("collectId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must come from getInstance. With no arguments, getArguments() returns null
        // and this line throws.
        collectId = getArguments().getLong("collectId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        // Pull-to-refresh is switched off, so the list changes only through the presenter
        // callbacks.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CollectItemListAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e(TAG, "setUserVisibleHint: ");
        }
    }

    @Override
    public void getData() {
        getPresenter().getAllCollectItemlist(collectId);
        // The check reads mDatas as it stands right after the request. On a first load with no
        // items yet, the empty layout shows until a non-empty callback switches to the success
        // layout.
        if (mDatas.size() == 0) {
            showEmptyLayout();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    class CollectItemListView implements CollectView {
        @Override
        public void getCollectItemList(final List<CollectListItemEntity> channelList) {
            // An empty result shows the empty layout but leaves mDatas and the adapter untouched,
            // so items from an earlier load stay in the list.
            if (channelList.size() == 0) {
                mRecyclerView.post(new ShowEmptyRunnable());
                return;
            }
            // The callback may come off the main thread, so layout changes and the adapter's data,
            // refilled and announced in one step, go through the UI thread.
            getActivity().runOnUiThread(new ShowSuccessRunnable());
            getActivity().runOnUiThread(new NotifyDataRunnable(channelList));
        }

        @Override
        public void getCreateollectList(List<CreatedCollectlistEntity> collectList) {

        }

        @Override
        public void getHistory(CreatedCollectlistEntity historyList) {

        }

        @Override
        public void Error(String msg) {
            // On error the list is only redrawn with whatever mDatas already holds, and the
            // message is not shown.
            mRecyclerView.post(new ErrorRefreshRunnable());
        }

        @Override
        public void success() {

        }

        class ShowEmptyRunnable implements Runnable {
            @Override
            public void run() {
                showEmptyLayout();
            }
        }

        class ShowSuccessRunnable implements Runnable {
            @Override
            public void run() {
                showSuccessLayout();
            }
        }

        class NotifyDataRunnable implements Runnable {
            private final List<CollectListItemEntity> list;

            NotifyDataRunnable(List<CollectListItemEntity> list) {
                this.list = list;
            }

            @Override
            public void run() {
                // Clear then addAll keeps the list object the adapter was given, and
                // notifyDataSetChanged then redraws every row, since no finer change is tracked.
                mDatas.clear();
                mDatas.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }

        class ErrorRefreshRunnable implements Runnable {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 点击条目时，用整个列表构建播放列表并从该条目开始播放
     */
    class ItemClickListener implements BaseAdapter.OnItemClickListener<CollectListItemEntity> {

        @Override
        public void onItemClick(ViewGroup parent, View view, CollectListItemEntity item, int position) {
            // The inherited playlist is rebuilt from scratch on each tap, one model per entry of
            // mDatas in the same order, so position indexes both. For example, with 5 items,
            // tapping the third gives position 2, a 5-entry playlist and playback starting at
            // index 2.
            playlist.clear();
            playlistIndex = position;
            for (int i = 0; i < mDatas.size(); i++) {
                CurrentPlayListModel model = new CurrentPlayListModel();
                model.setTitle(mDatas.get(i).getTitle());
                model.setChannelTitle(mDatas.get(i).getChannelTitle());
                model.setVideoId(mDatas.get(i).getVideoId());
                model.setUrl(mDatas.get(i).getThumbnailURL());
                playlist.add(model);
            }
            // Playback starts only if checkFloatPermission returns true. Any exception from the
            // binder is logged, and the tap then does nothing more.
            if (checkFloatPermission()) {
                try {
                    MyApplication.getInstance().getBinder().loadVideo(playlist, playlistIndex);
                } catch (Exception e) {
                    Log.e(TAG, "onItemClick: ", e);
                }
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, CollectListItemEntity item, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }
}
