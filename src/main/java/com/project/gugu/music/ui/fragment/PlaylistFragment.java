/*
 * Shows a single remote playlist, named by id, as a paged, pull-to-refresh list, and passes the
 * loaded items to the player service on tap. getInstance stores the id in the arguments, and
 * onCreateView copies it into playlistId. getData, onRefresh and onLoadMore request pages from
 * NormalPlaylistPresenter using the current pageToken. PlaylistView receives each page, filters
 * it, replaces or extends mDatas and stores the next token. The tap listener rebuilds the shared
 * playlist from mDatas.
 */
package com.project.gugu.music.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.presenter.NormalPlaylistPresenter;
import com.project.gugu.music.service.view.NormalPlaylistView;
import com.project.gugu.music.ui.adapter.NormalPlaylistAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences Android lint's fragment-validity check for this class; instances are still made through
 * the no-argument constructor in getInstance.
 */
@SuppressLint("ValidFragment")
public class PlaylistFragment extends BaseFragment<NormalPlaylistView,NormalPlaylistPresenter>{

    private List<NormalPlaylistModel.ItemsBean> mDatas=new ArrayList<>();
    private NormalPlaylistAdapter mAdapter;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    /**
     * This private field hides the pageToken inherited from BaseFragment, so this screen keeps its
     * own paging state. An empty string requests the first page, and null means there is no
     * further page.
     */
    private String pageToken="";
    /**
     * Stays empty until onCreateView copies the id from the arguments.
     */
    private String playlistId="";
    public static final Fragment getInstance(String playlistId){
        Fragment fragment=new PlaylistFragment();
        Bundle bundle=new Bundle();
        bundle.putString("playlistId",playlistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bundle.getString yields null when the key is absent, and that null would then be passed
        // on as the playlist id.
        playlistId=getArguments().getString("playlistId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId(){
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void init() {
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        // The footer starts as "not empty, more available", so scrolling to the end can call
        // onLoadMore.
        mRecyclerView.loadMoreFinish(false,true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter=new NormalPlaylistAdapter(getContext(),mDatas,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new PlaylistItemClickListener());
    }

    @Override
    public void getData() {
        getPresenter().getPlaylist(playlistId,pageToken);
    }

    @Override
    public NormalPlaylistView creatView() {
        return new PlaylistView();
    }

    @Override
    public NormalPlaylistPresenter creatPresenter() {
        return new NormalPlaylistPresenter(getContext());
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; isLoadMore false makes the callback replace the rows instead
        // of appending to them.
        pageToken="";
        isLoadMore=false;
        getPresenter().getPlaylist(playlistId,pageToken);
        // The spinner and footer are reset right after the request is sent, without waiting for
        // the response.
        if (mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
        mRecyclerView.loadMoreFinish(false,true);
    }

    @Override
    public void onLoadMore() {
        isLoadMore=true;
        // After the last page the token is null, so no request is made and the footer is marked as
        // having no more data.
        if (pageToken!=null){
            getPresenter().getPlaylist(playlistId,pageToken);
        }else {
            showSuccessLayout();
            mRecyclerView.loadMoreFinish(false,false);
        }
    }

    class PlaylistView implements NormalPlaylistView{

        @Override
        public void onGetPlaylist(NormalPlaylistModel model) {
            // A null model is ignored entirely, and the layout keeps whatever state it had.
            if (model!=null){
                // Runs before getItems is read, so the list and the adapter only see the filtered
                // items.
                model.filterNullObject();
                // On refresh with rows present, removal of all rows is announced, the list is
                // cleared and then refilled: 25 shown and 25 returned leaves 25. On load more, 25
                // shown and 25 returned leaves 50.
                if (!isLoadMore){
                    if (mDatas.size()>0){
                        mAdapter.notifyItemRangeRemoved(0,mDatas.size());
                        mDatas.clear();
                        mDatas.addAll(model.getItems());
                    }else {mDatas.addAll(model.getItems());}
                }else {mDatas.addAll(model.getItems());}
                mAdapter.notifyDataSetChanged();
                // The next onLoadMore sends this token; a null token stops paging.
                pageToken=model.getNextPageToken();
                // An empty list after the update shows the empty layout, for example when a
                // refresh returns no items.
                if (mDatas.size()>0){
                    showSuccessLayout();
                }else {
                    showEmptyLayout();
                }
                mRecyclerView.loadMoreFinish(false,true);
            }
        }

        @Override
        public void onError() {
            showErrorLayout();
        }


        @Override
        public void onCancelCollect() {

        }

        @Override
        public void onCollected() {

        }
    }
    class PlaylistItemClickListener implements BaseAdapter.OnItemClickListener<NormalPlaylistModel.ItemsBean>{
        @Override
        public void onItemClick(ViewGroup parent, View itemView, NormalPlaylistModel.ItemsBean normalItem, int position) {
            // Every loaded row, not just the tapped one, becomes a CurrentPlayListModel.
            // playlistIndex is the tapped position, so the player starts there with the other rows
            // queued around it.
            playlist.clear();
            playlistIndex=position;
            for (int i=0;i<mDatas.size();i++){
                CurrentPlayListModel item=new CurrentPlayListModel();
                item.setTitle(mDatas.get(i).getSnippet().getTitle());
                item.setChannelTitle(mDatas.get(i).getSnippet().getChannelTitle());
                item.setVideoId(mDatas.get(i).getSnippet().getResourceId().getVideoId());
                item.setUrl(mDatas.get(i).getSnippet().getThumbnails().getMedium().getUrl());
                playlist.add(item);
            }
            // When checkFloatPermission returns false, the playlist is still rebuilt but nothing
            // is loaded.
            if (checkFloatPermission()){
                // As in MusicFragment, nothing plays until the service binder exists.
                if (MyApplication.getInstance().getBinder()!=null)
                    MyApplication.getInstance().getBinder().loadVideo(playlist,playlistIndex);
            }
        }

        /**
         * Returning false leaves long presses unhandled by this listener.
         */
        @Override
        public boolean onItemLongClick(ViewGroup parent, View itemView, NormalPlaylistModel.ItemsBean normalItem, int position) {
            return false;
        }
    }
}
