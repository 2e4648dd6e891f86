/*
 * Fetches the music categories for the user's language and country, then shows them both as a
 * divided vertical list and as a group of clickable tags. onCreateView creates the DataManager and
 * a new subscription holder, and onViewCreated binds the views and starts loadData. The result
 * arrives on the main thread and goes to populateData and showTagLayout, which both use the same
 * category list. A tap on a list row or on a tag asks the hosting CommonActivity to show that
 * category's playlists. The host must therefore be a CommonActivity. onDestroyView cancels the
 * fetch if it is still running.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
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
import com.project.gugu.music.service.entity.CategoryModel;
import com.project.gugu.music.service.manager.DataManager;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.adapter.CategoryAdapter;
import com.project.gugu.music.utils.TagGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CategoryFragment extends Fragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.tag_group)
    TagGroup tagGroup;

    private DataManager manager;
    /**
     * Tracks the category fetch so onDestroyView can cancel it before its callbacks reach unbound
     * views.
     */
    private CompositeSubscription mCompositeSubscription;
    private CategoryAdapter categoryAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        manager = new DataManager(getActivity());
        // A fresh holder is made for each view, because once onDestroyView unsubscribes the holder
        // it cannot be reused.
        mCompositeSubscription = new CompositeSubscription();
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Runs after ButterKnife.bind because loadData immediately shows progressBar.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }


    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        Log.d("musiclog"," CategoryFragment load data   ");
        Map<String, String> params = new HashMap<>();
        params.put("channel_lang", MyApplication.getInstance().currentLanguage);
        params.put("country_code", MyApplication.getInstance().getCountryCode());
        // The country code goes both into the query map and as a separate argument to getCategory.
        Subscription subscription = manager.getCategory(params, MyApplication.getInstance().getCountryCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Log.d("musiclog","CategoryFragment onCompleted() ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("musiclog","CategoryFragment Throwable ex "+ e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Object obj) {

                        Log.d("musiclog","CategoryFragment onNext "+obj);
                        // The spinner is hidden on the first item of any type, and on error; a
                        // category list is drawn only when the item is a CategoryModel.
                        progressBar.setVisibility(View.GONE);
                        if(obj instanceof CategoryModel){
                            Log.d("musiclog","CategoryFragment  Send TO UI ");
                            CategoryModel categoryModel = (CategoryModel) obj;
                            // The same list feeds both views, so the rows and the tags always show
                            // the same categories in the same order.
                            populateData(categoryModel.getData().getCategories());
                            showTagLayout(categoryModel.getData().getCategories());
                        }

                    }
                });
        mCompositeSubscription.add(subscription);


    }

    private void populateData(List<CategoryModel.DataBean.Category> list) {
        categoryAdapter = new CategoryAdapter(list, new CategoryListener() {
            // The cast means the host activity must be a CommonActivity, or the tap throws
            // ClassCastException; the chosen category's id and name are handed on.
            @Override
            public void onCategoryClicked(CategoryModel.DataBean.Category category) {
                Log.d("musiclog","CategoryFragment on Clicked  : "+category.getCatName());
                ((CommonActivity)getActivity()).showCategoryListFragment(category.getCatId(),category.getCatName());

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryAdapter);
        // Draws a vertical divider between rows; the list is made visible only after the adapter
        // is attached.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        recyclerView.setVisibility(View.VISIBLE);

    }

    /**
     * Collects the category names in list order as tag titles; a tap maps the title back to its
     * category through getCategory.
     */
    private void showTagLayout(List<CategoryModel.DataBean.Category> categoryList) {

        List<String> titleList = new ArrayList<>();
        for(CategoryModel.DataBean.Category cat : categoryList){
            titleList.add(cat.getCatName());
        }
        // With an empty category list no tags and no listener are set, so the tag group keeps
        // whatever it showed before.
        if(titleList != null && titleList.size() >0 ) {
            tagGroup.setTags(titleList);
            tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    Log.d("musiclog", "CategoryFragment on tag  : " + tag);
                    // Only the tag text reaches the listener, so the category is found again by
                    // name from the list captured here.
                    CategoryModel.DataBean.Category category = getCategory(categoryList,tag);
                    ((CommonActivity) getActivity()).showCategoryListFragment(category.getCatId(), category.getCatName());

                }
            });
        }
    }

    /**
     * Returns the first category whose name equals the tag ignoring case, for example "pop"
     * matches a category named "Pop"; with duplicate names the earlier one wins, and with no match
     * it returns null.
     */
    private CategoryModel.DataBean.Category getCategory(List<CategoryModel.DataBean.Category> list, String tag) {
        for(CategoryModel.DataBean.Category cat : list){
            if(tag.equalsIgnoreCase(cat.getCatName())){
                return cat;
            }
        }
        return null;
    }

    /**
     * Implemented inline in populateData; CategoryAdapter calls it with the row the user tapped.
     */
    public interface CategoryListener {
        void onCategoryClicked(CategoryModel.DataBean.Category data);
    }
}
