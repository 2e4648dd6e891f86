/*
 * Shows the search landing screen: a tappable search bar, a wrapped grid of hot keywords and a
 * list of past searches, and each of these opens SearchActivity. Hot words come from the
 * presenter's stored copy or, when it has none, from the built-in array. The same list and adapter
 * are then passed to the presenter's remote fetch. History is kept in historyData and reloaded
 * from the presenter on resume, when the page becomes visible and after each delete. The adapter
 * shares that list, so it is refilled in place rather than replaced. Every callback of the view
 * given to the presenter is empty.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.SearchPresenter;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.activity.SearchActivity;
import com.project.gugu.music.ui.adapter.HotWordAdapter;
import com.project.gugu.music.ui.adapter.SearchHistoryAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.search.MaterialSearchView;
import com.project.gugu.music.ui.interfaces.OnDeleteListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment<SearchView,SearchPresenter> {
    @BindView(R.id.history_recycler)
    RecyclerView historyReyclerView;
    @BindView(R.id.hot_words_recycler)
    RecyclerView hotWordRecycler;
    /**
     * Adapter over historyData; it is built in init, so the reload paths below rely on init having
     * run first.
     */
    private SearchHistoryAdapter        historyAdapter;
    @BindView(R.id.searchView)
    MaterialSearchView                  mSearchView;
    /**
     * Backing list shared with historyAdapter. It is cleared and refilled in place so the adapter
     * keeps seeing the same object.
     */
    private List<String>                historyData=new ArrayList<>();
    private HotWordAdapter              hotWordAdapter;
    /**
     * Fallback hot words, used only when the presenter's readHotWord returns null.
     */
    private String[] hotKeyword=new String[]{"Taylor swift","清水翔太","Zedd","西野カナ","RADWIMPS",
            "嵐","back number","ONE OK ROCK","The Chainsmokers","米津玄師"};
    /**
     * Backing list shared with hotWordAdapter and with the presenter's remote hot-word fetch.
     */
    private List<String> hotList=new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void init() {
        showSuccessLayout();
        setStateBar(true);
        mSearchView.setHintText(getResources().getString(R.string.search));
        // Focus is turned off on the bar, and a tap opens SearchActivity through
        // SearchViewClickListener instead.
        mSearchView.setFocusable(false);
        mSearchView.display();
        mSearchView.setBackIconResource(R.mipmap.icon_search);
        mSearchView.setOnClickListener(new SearchViewClickListener());
        //加载热搜关键字数据
        if (hotList.size()==0){
            if (getPresenter().readHotWord()!=null){
                hotList.addAll(getPresenter().readHotWord());
            }else {
                for (String s : hotKeyword) {
                    hotList.add(s);
                }
            }
        }
        // Items wrap left to right from the start edge, and the hot-word grid does not scroll
        // vertically.
        FlexboxLayoutManager manager=new FlexboxLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        hotWordRecycler.setLayoutManager(manager);
        hotWordAdapter=new HotWordAdapter(getContext(),hotList,hotWordRecycler);
        hotWordRecycler.setAdapter(hotWordAdapter);
        // The presenter gets the same list and adapter that the grid uses, so whatever it writes
        // into hotList is what the grid shows.
        getPresenter().getHotWordFromFirebase(hotList,hotWordAdapter);
        hotWordAdapter.setOnItemClickListener(new HotWordClickListener());

        //历史记录
        historyReyclerView.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        historyAdapter=new SearchHistoryAdapter(getContext(),R.layout.item_search_history_layout,historyData,historyReyclerView);
        historyAdapter.setOnDeleteListener(new HistoryDeleteListener());
        historyAdapter.setOnItemClickListener(new HistoryItemClickListener());
        historyReyclerView.setAdapter(historyAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (getPresenter().readHistory()!=null){
                historyData.clear();
                historyData.addAll(getPresenter().readHistory());
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPresenter().readHistory()!=null){
            historyData.clear();
            historyData.addAll(getPresenter().readHistory());
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getData() {

    }

    /**
     * Opens SearchActivity with no preset query.
     */
    class SearchViewClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }

    class HotWordClickListener implements BaseAdapter.OnItemClickListener<String>{

        @Override
        public void onItemClick(ViewGroup parent, View itemView, String model, int position) {
            Intent intent=new Intent(getActivity(),SearchActivity.class);
            intent.putExtra("content",model);
            startActivity(intent);
            AnalyticsHelper.eventSearchHotKeyword(mFirebaseAnalytics,model);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View itemView, String model, int position) {
            return false;
        }
    }

    /**
     * Passed to the presenter through creatView. Every callback is empty, so any keyword, video,
     * playlist or error result reported through it is dropped here.
     */
    class EmptySearchView implements SearchView{

        @Override
        public void onSearchForKeyword(List<String> data) {

        }

        @Override
        public void onSearchVideoForResult(SearchVideoResultModel model) {

        }

        @Override
        public void onSearchPlaylistForResult(SearchPlayListModel model) {

        }

        @Override
        public void onError() {

        }
    }

    @Override
    public SearchView creatView() {
        return new EmptySearchView();
    }

    @Override
    public SearchPresenter creatPresenter() {
        return new SearchPresenter(getContext());
    }

    class HistoryDeleteListener implements OnDeleteListener{

        @Override
        public void onDelete(int position) {
            getPresenter().deleteHistory(position);
            if (getPresenter().readHistory()!=null){
                historyData.clear();
                historyData.addAll(getPresenter().readHistory());
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as the hot-word path, but with no analytics event.
     */
    class HistoryItemClickListener implements BaseAdapter.OnItemClickListener<String>{

        @Override
        public void onItemClick(ViewGroup parent, View itemView, String model, int position) {
            Intent intent=new Intent(getActivity(),SearchActivity.class);
            intent.putExtra("content",model);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View itemView, String model, int position) {
            return false;
        }
    }
}
