/*
 * Shows the playlists of one category in a two-column grid and opens PlaylistActivity for the one
 * the user taps. newInstance stores the category id and name as arguments, and onCreate reads them
 * back. onCreateView creates the DataManager and a fresh subscription holder, and onViewCreated
 * binds the views before calling loadData. loadData fetches on an IO thread and delivers the
 * result on the main thread to populateUI, which builds the adapter. onDestroyView cancels any
 * request still tracked in the holder.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CategoryListModel;
import com.project.gugu.music.service.manager.DataManager;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.adapter.CategoryListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CategoryAlbumFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate: the first holds the category id and the
     * second the category name.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private DataManager manager;
    private String catId;
    private String catName;
    /**
     * Holds the running fetch so onDestroyView can cancel it; it is replaced in every
     * onCreateView.
     */
    private CompositeSubscription mCompositeSubscription;
    private CategoryListAdapter categoryAdapter;


    /**
     * Passes values through arguments rather than a constructor so onCreate can read them back
     * when the fragment is recreated.
     */
    public static CategoryAlbumFragment newInstance(String category_id,String category_name) {
        CategoryAlbumFragment fragment = new CategoryAlbumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, category_id);
        args.putString(ARG_PARAM2, category_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // catId must be a decimal integer string, because loadData parses it with Integer.valueOf,
        // which throws NumberFormatException for anything else, null included.
        if (getArguments() != null) {
            catId = getArguments().getString(ARG_PARAM1);
            catName = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Created per view with the current activity; loadData needs both this and the
        // subscription holder, so it can only run after this method.
        manager = new DataManager(getActivity());
        mCompositeSubscription = new CompositeSubscription();
        return inflater.inflate(R.layout.fragment_category_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before loadData, which touches progressBar at once.
        ButterKnife.bind(this, view);
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once a CompositeSubscription is unsubscribed, any later add is unsubscribed at once, so
        // the holder goes with the view and the next view makes a new one.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    public void loadData(){
        // The spinner stays until onNext or onError hides it; onCompleted leaves it as is.
        progressBar.setVisibility(View.VISIBLE);
        Log.d("musiclog"," CategoryAlbumFragment load data   ");
        Map<String, String> params = new HashMap<>();
        params.put("channel_lang", MyApplication.getInstance().currentLanguage);
        params.put("country_code", MyApplication.getInstance().getCountryCode());
        // subscribeOn moves the request off the main thread, and observeOn brings the callbacks
        // back so they can touch views.
        Subscription subscription = manager.getCategoryListModel(params, Integer.valueOf(catId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Log.d("musiclog","CategoryAlbumFragment onCompleted() ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("musiclog","CategoryAlbumFragment Throwable ex "+ e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Object obj) {

                        Log.d("musiclog","CategoryAlbumFragment onNext "+obj);
                        progressBar.setVisibility(View.GONE);
                        // The raw Subscriber receives Object, so only a CategoryListModel fills
                        // the grid; any other item only hides the spinner.
                        if(obj instanceof CategoryListModel){
                            Log.d("musiclog","CategoryAlbumFragment  Send TO UI ");
                            CategoryListModel categoryListModel = (CategoryListModel) obj;
                            populateUI(categoryListModel.getData().getCategories());
                        }

                    }
                });
        // Tracked so a request still in flight when the view is destroyed is cancelled before its
        // callbacks reach unbound views.
        mCompositeSubscription.add(subscription);
    }

    private void populateUI(List<CategoryListModel.DataBean.CategoryList> list) {
        // A new adapter is built on each result, replacing any earlier one; its click callback
        // starts PlaylistActivity with the playlist id, cover URL and title of the tapped item.
        categoryAdapter = new CategoryListAdapter(list, new CategoryListListener() {
            @Override
            public void onCategoryListClicked(CategoryListModel.DataBean.CategoryList category) {

                Intent intent = new Intent(getActivity(), PlaylistActivity.class);
                intent.putExtra("playlistId", category.getPlaylistId());
                intent.putExtra("imgUrl", category.getCoverUrl());
                intent.putExtra("title", category.getPlaylistTitle());
                intent.putExtra("songNum", 0);
                startActivity(intent);

            }
        });



        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());



        // Two spans in vertical orientation lay the items out two per row, and this manager
        // replaces the linear one set just above.
        GridLayoutManager gridLayoutManager = new GridLayoutManager (getActivity(),2,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);



        recyclerView.setAdapter(categoryAdapter);


    }

    /**
     * Implemented inline in populateUI; the adapter calls it with the item the user tapped.
     */
    public interface CategoryListListener {
        void onCategoryListClicked(CategoryListModel.DataBean.CategoryList data);
    }
}
