/*
 * RecyclerView adapter for a category's playlists. Each row shows the playlist title and a cover
 * loaded by Glide, and a tap passes that playlist to the CategoryAlbumFragment listener. The list
 * is kept by reference, so the caller must notify the adapter after changing it.
 */
package com.project.gugu.music.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.CategoryListModel;
import com.project.gugu.music.ui.fragment.CategoryAlbumFragment;
import com.project.gugu.music.utils.GlideSquareTransform;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {


    private List<CategoryListModel.DataBean.CategoryList> categoryList;
    /**
     * Null is allowed; rows then ignore taps.
     */
    private CategoryAlbumFragment.CategoryListListener categoryListener;

    public CategoryListAdapter(List<CategoryListModel.DataBean.CategoryList> categoryList, CategoryAlbumFragment.CategoryListListener categoryListener) {
        this.categoryList = categoryList;
        this.categoryListener = categoryListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public TextView textViewName;
        public ImageView imageViewCover;

        public View view;

        public MyViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            textViewName = itemView.findViewById(R.id.textViewName);
            imageViewCover = itemView.findViewById(R.id.imageViewCover);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured by the listener. Rebinding a recycled holder replaces both its click listener
        // and its image request, so a row never reports or shows the playlist of an earlier
        // position.
        final CategoryListModel.DataBean.CategoryList categoryListCategory = categoryList.get(position);
        holder.textViewName.setText(categoryListCategory.getPlaylistTitle());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryListener != null) {
                    categoryListener.onCategoryListClicked(categoryListCategory);
                }
            }
        });
        // The Glide request is tied to the row view's context. icon_cd is shown while loading and
        // when the URL fails, dontAnimate sets the image without a transition, and 5 is passed to
        // GlideSquareTransform.
        Glide.with(holder.view.getContext()).load(categoryListCategory.getCoverUrl()).error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd).dontAnimate()
                .bitmapTransform(new GlideSquareTransform(holder.view.getContext(),5)).into(holder.imageViewCover);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }


}
