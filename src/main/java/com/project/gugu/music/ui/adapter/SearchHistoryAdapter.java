/*
 * Lists search history strings with a delete icon on each row and reports deletions to a listener
 * that the host registers.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrenix.music.R;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.interfaces.OnDeleteListener;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter<String> {

    private OnDeleteListener onDeleteListener;


    /**
     * Unlike the other adapters here, the row layout is chosen by the caller; it must contain
     * history_content and img_delete.
     */
    public SearchHistoryAdapter(Context context, int layoutId, List<String> list, RecyclerView recyclerView) {
        super(context,layoutId,list,recyclerView);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public void convert(final ViewHolder viewHolder, String s) {
        viewHolder.setText(R.id.history_content,s);

        viewHolder.getView(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken from the holder when tapped, not captured at bind time;
                // setOnDeleteListener must have been called first, as the listener is invoked
                // directly.
                onDeleteListener.onDelete(getPosition(viewHolder));
            }
        });
    }
}
