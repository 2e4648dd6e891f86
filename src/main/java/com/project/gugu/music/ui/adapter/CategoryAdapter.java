/*
 * RecyclerView adapter that lists category names from the given list and reports the category of a
 * tapped row to the CategoryFragment listener. The list is stored by reference, not copied.
 * Changes to it appear only after the caller notifies the adapter.
 */
package com.project.gugu.music.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrenix.music.R;
import com.project.gugu.music.service.entity.CategoryModel;
import com.project.gugu.music.ui.fragment.CategoryFragment;

import java.util.List;

/**
 * 分类列表Adapter
 */

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {


    private List<CategoryModel.DataBean.Category> categoryList;
    /**
     * May be null; taps are then ignored.
     */
    private CategoryFragment.CategoryListener categoryListener;

    public CategoryAdapter(List<CategoryModel.DataBean.Category> categoryList, CategoryFragment.CategoryListener categoryListener) {
        this.categoryList = categoryList;
        this.categoryListener = categoryListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewName;

        public View view;

        public MyViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            textViewName = itemView.findViewById(R.id.textViewName);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets layout params from the
        // RecyclerView without being attached twice.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the click listener below can capture it. Each bind replaces the
        // listener, so a recycled row reports the category now at its position.
        final CategoryModel.DataBean.Category category = categoryList.get(position);
        holder.textViewName.setText(category.getCatName());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryListener != null) {
                    categoryListener.onCategoryClicked(category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }


}
