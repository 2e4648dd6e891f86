/*
 * Keeps the data list by reference: the item count and clicks read mDatas as it is now, so a
 * caller that changes the list must notify the adapter itself. Each row is created through
 * ViewHolder.get with its click listeners attached once. On every bind, onBindViewHolder records
 * the position in the holder and calls convert; in a staggered grid it first gives the row a
 * random height.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RecyclerView adapter over a list of T with one row layout: subclasses fill a row in convert,
 * and a row click or long click goes to the OnItemClickListener with the row's item.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected RecyclerView mRecyclerView;
    /**
     * Row heights in px that a staggered grid picks from at random.
     */
    protected List<Integer> heights;
    protected OnItemClickListener<T> mOnItemClickListener;

    public BaseAdapter(Context context, int layoutId, List<T> datas, RecyclerView recyclerView) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
        mRecyclerView = recyclerView;
        float density = context.getResources().getDisplayMetrics().density;
        // Three heights of 160, 200 and 240 dp in px, truncated by the cast; at density 2 they are
        // 320, 400 and 480.
        heights = new ArrayList<>(Arrays.asList((int) (160 * density), (int) (200 * density), (int) (240 * density)));
    }

    public abstract void convert(ViewHolder holder, T t);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing no convertView always inflates a new row from mLayoutId; the -1 position is
        // replaced in onBindViewHolder.
        ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
        setListener(parent, viewHolder, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new random height is drawn on every bind, so a row scrolled off and back can come back
        // at a different height.
        if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Math.random() is below 1, so the index is 0, 1 or 2 and stays inside the three
            // heights.
            params.height = heights.get((int) (Math.random() * 3));
            holder.itemView.setLayoutParams(params);
        }
        holder.updatePosition(position);
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected int getPosition(RecyclerView.ViewHolder viewHolder) {
        // The position is read when a click happens, not taken from the bind, so clicks follow
        // rows that later inserts or removals have moved.
        return viewHolder.getAdapterPosition();
    }

    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows exist still gets
                // their clicks.
                if (mOnItemClickListener != null) {
                    int position = getPosition(viewHolder);
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = getPosition(viewHolder);
                    // Returns the listener's answer: true consumes the long press. Without a
                    // listener it returns false.
                    return mOnItemClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, T t, int position);

        boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
    }
}
