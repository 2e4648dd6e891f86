/*
 * Shows the items of the user's history collect list and starts playback from a tapped row.
 * getData asks the CollectPresenter for the items of the list found by getHistoryCollectId. The
 * presenter answers through CollectViewCallback, which switches between the empty and content
 * layouts and copies the result into mDatas on the UI thread. mDatas is the same list the adapter
 * was built with, so each change goes through it followed by a notify. A tap rebuilds the
 * inherited playlist from all rows and hands it, with the tapped index, to the application's
 * player binder.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class HistoryPlaylistFragment extends BaseFragment<CollectView,CollectPresenter> {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    private CollectItemListAdapter mAdapter;
    /**
     * Read by mAdapter for display and by ItemClickListener to build the playlist, so both always
     * see the same rows.
     */
    private List<CollectListItemEntity> mDatas = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void init() {
        // Turns off the pull-to-refresh gesture; the list is loaded through getData instead.
        mRefreshLayout.setEnabled(false);

        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // The adapter receives mDatas itself, so later in-place changes to that list appear after
        // a notify call.
        mAdapter = new CollectItemListAdapter(getContext(),mDatas,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ItemClickListener());



    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void getData() {
        // Two steps: the id of the history collect list is looked up from the two keys, then its
        // items are requested; the answer comes back through
        // CollectViewCallback.getCollectItemList.
        getPresenter().getHistoryCollectItemlist(getPresenter().getHistoryCollectId("my_history_playlist","tryout"));
    }

    @Override
    public CollectView creatView() {
        return new CollectViewCallback();
    }

    @Override
    public CollectPresenter creatPresenter() {
        return new CollectPresenter(getContext());
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    /**
     * Each callback that touches views posts a Runnable to the UI thread instead of changing them
     * directly, so it works whichever thread the presenter calls from.
     */
    class CollectViewCallback implements CollectView{

        @Override
        public void getCollectItemList(List<CollectListItemEntity> list) {
            // An empty result shows the empty layout and returns early, leaving mDatas and the
            // adapter as they were.
            if (list.size() == 0){
                getActivity().runOnUiThread(new EmptyLayoutRunnable());
                return;
            }else {
                getActivity().runOnUiThread(new SuccessLayoutRunnable());
            }
            // Runnables posted this way from one thread run in order, so the content layout is
            // shown before the rows are replaced.
            getActivity().runOnUiThread(new NotifyDataChangedRunnable(list));
        }

        @Override
        public void getCreateollectList(List<CreatedCollectlistEntity> list) {

        }

        @Override
        public void getHistory(CreatedCollectlistEntity entity) {

        }

        @Override
        public void success() {

        }

        @Override
        public void Error(String msg) {
            // On error the list is only redrawn with its current contents; the layout state is
            // left unchanged.
            mRecyclerView.post(new NotifyErrorRunnable());

        }

        class EmptyLayoutRunnable implements Runnable{

            @Override
            public void run() {
                showEmptyLayout();
            }
        }
        class SuccessLayoutRunnable implements Runnable{
            @Override
            public void run() {
                showSuccessLayout();
            }
        }

        class NotifyDataChangedRunnable implements Runnable{
            private final List<CollectListItemEntity> list;

            NotifyDataChangedRunnable(List<CollectListItemEntity> list) {
                this.list = list;
            }

            @Override
            public void run() {
                // The adapter holds this same list instance, so it is cleared and refilled rather
                // than replaced, and notified in the same step.
                mDatas.clear();
                mDatas.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
        class NotifyErrorRunnable implements Runnable{
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }


    }

    class ItemClickListener implements BaseAdapter.OnItemClickListener<CollectListItemEntity>{

        @Override
        public void onItemClick(ViewGroup parent, View view, CollectListItemEntity collectListItemEntity, int position) {
            // The playlist is rebuilt from every row, not just the tapped one, and position
            // becomes the start index. Example: tapping the third of five rows gives a five-item
            // playlist with playlistIndex 2.
            playlist.clear();
            playlistIndex = position;
            for(int i = 0 ;i< mDatas.size();i++){
                CurrentPlayListModel model = new CurrentPlayListModel();
                model.setTitle(mDatas.get(i).getTitle());
                model.setChannelTitle(mDatas.get(i).getChannelTitle());
                model.setVideoId(mDatas.get(i).getVideoId());
                // The row's thumbnail URL is what the model stores as its url.
                model.setUrl(mDatas.get(i).getThumbnailURL());
                playlist.add(model);
            }
            // Playback only starts when checkFloatPermission returns true; the playlist is rebuilt
            // either way.
            if (checkFloatPermission()){
                try{
                    MyApplication.getInstance().getBinder().loadVideo(playlist,playlistIndex);
                }catch (Exception e){

                }
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, CollectListItemEntity collectListItemEntity, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    }
}
