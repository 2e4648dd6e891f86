/*
 * Shows one of two fixed remote playlists as a paged, pull-to-refresh list, and hands the loaded
 * items to the player service when one is tapped. getInstance stores a type code, and onCreateView
 * turns it into playlistId. getData, onRefresh and onLoadMore each request a page from
 * NormalPlaylistPresenter. MusicPlaylistView receives the result, replaces or extends mDatas and
 * saves the next page token. pageToken, isLoadMore, playlist and playlistIndex are fields
 * inherited from BaseFragment.
 */
package com.project.gugu.music.ui.fragment;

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

public class MusicFragment extends BaseFragment<NormalPlaylistView, NormalPlaylistPresenter>{
    /**
     * Backing list shared with mAdapter; every change to it is followed by a notify call on the
     * adapter.
     */
    private List<NormalPlaylistModel.ItemsBean> mDatas = new ArrayList<>();
    private NormalPlaylistAdapter mAdapter;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    public static final int HOT_TOP=1;
    public static final int NEW_TOP=2;

    public static final Fragment getInstance(int type){
        Fragment fragment=new MusicFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments must be non-null, so the fragment has to come from getInstance. Any other
        // code, including 0 when no type was stored, leaves playlistId at its field default, which
        // is the same id HOT_TOP selects.
        switch (getArguments().getInt("type")){
            case HOT_TOP:playlistId="PLFgquLnL59alxIWnf4ivu5bjPeHSlsUe9";break;
            case NEW_TOP:playlistId="PLFgquLnL59amuJEYnzXUxiZw5UXCVhWkn";break;
        }
        // playlistId is chosen before super runs, so anything the base class does while creating
        // the view already sees it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void init() {
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        // Starts the footer as "not empty, more available", so the first scroll to the end can
        // trigger onLoadMore.
        mRecyclerView.loadMoreFinish(false,true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter=new NormalPlaylistAdapter(getContext(),mDatas,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MusicItemClickListener());
    }

    @Override
    public void getData() {
        getPresenter().getPlaylist(playlistId,pageToken);
    }

    @Override
    public NormalPlaylistView creatView() {
        return new MusicPlaylistView();
    }

    @Override
    public NormalPlaylistPresenter creatPresenter() {
        return new NormalPlaylistPresenter(getContext());
    }

    @Override
    public void onRefresh() {
        // An empty token asks for the first page, and isLoadMore false makes the callback replace
        // the list instead of appending to it.
        pageToken="";
        isLoadMore=false;
        getPresenter().getPlaylist(playlistId,pageToken);
    }

    @Override
    public void onLoadMore() {
        isLoadMore=true;
        // A null token means the last response had no next page. No request is sent; the footer is
        // switched to "no more data" instead.
        if (pageToken!=null){
            getPresenter().getPlaylist(playlistId,pageToken);
        }else {
            showSuccessLayout();
            mRecyclerView.loadMoreFinish(false,false);
        }
    }
    class MusicPlaylistView implements NormalPlaylistView{

        @Override
        public void onGetPlaylist(NormalPlaylistModel model) {
            // A null model only updates the footer; the rows, the layout state and the refresh
            // spinner stay as they were.
            if (model==null){
                loadMoreFooterView.onLoadFinish(false,false);
            }else {
                // On refresh, existing rows are removed before the new page is added. With 20 rows
                // shown and a 20-item response, rows 0 to 19 are reported removed and cleared, and
                // the list ends at 20; on load more, the same response would give 40.
                if (!isLoadMore){
                    if (mDatas.size()>0){
                        mAdapter.notifyItemRangeRemoved(0,mDatas.size());
                        mDatas.clear();
                    }
                }
                mDatas.addAll(model.getItems());
                mAdapter.notifyDataSetChanged();
                // Kept for the next onLoadMore; a null token stops paging at the check there.
                pageToken=model.getNextPageToken();
                if (mDatas.size()>0){
                    showSuccessLayout();
                }else {
                    showEmptyLayout();
                }
                if (mRefreshLayout.isRefreshing()){
                    mRefreshLayout.setRefreshing(false);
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
    class MusicItemClickListener implements BaseAdapter.OnItemClickListener<NormalPlaylistModel.ItemsBean>{
        @Override
        public void onItemClick(ViewGroup parent, View itemView, NormalPlaylistModel.ItemsBean normalItem, int position) {
            // The whole loaded list is copied into the shared playlist, not just the tapped row,
            // and playlistIndex marks where playback starts. Tapping row 3 of 40 queues all 40 and
            // begins at index 3.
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
            // Playback is requested only when checkFloatPermission returns true and the service
            // binder exists; otherwise the rebuilt playlist is left unplayed.
            if (checkFloatPermission()){
                if (MyApplication.getInstance().getBinder()!=null)
                    MyApplication.getInstance().getBinder().loadVideo(playlist,playlistIndex);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View itemView, NormalPlaylistModel.ItemsBean normalItem, int position) {
            return false;
        }
    }
    /**
     * Although it is declared after the methods, this field is initialized at construction, before
     * onCreateView reads the arguments.
     */
    private String playlistId="PLFgquLnL59alxIWnf4ivu5bjPeHSlsUe9";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music;
    }

}
