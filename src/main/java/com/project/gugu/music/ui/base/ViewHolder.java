/*
 * Wraps a row view for BaseAdapter and keeps found child views in a SparseArray keyed by view id,
 * so repeated binds of one row search the view tree once per id. get supplies the row view by
 * inflating one when none is given, and updatePosition stores the position of the latest bind.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for BaseAdapter: caches the views looked up by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    public int mLayoutId;

    public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        mConvertView = itemView;
        mPosition = position;
        mViews = new SparseArray<>();
    }

    /**
     * Makes a holder for convertView, or for a new row inflated from layoutId when it is null.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        View itemView = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(context, itemView, parent, position);
        holder.mLayoutId = layoutId;
        return holder;
    }

    public void updatePosition(int position) {
        mPosition = position;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A miss searches the row's tree once and stores the result for later calls with the
            // same id.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a caller asking for the wrong view type gets a
        // ClassCastException where it assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // Returns this, so several setText calls can be chained on one holder.
        return this;
    }
}
