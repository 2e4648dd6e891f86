/*
 * Binds each hot search keyword string to the single text view of its row; the base adapter
 * supplies the layout and the list.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.telrenix.music.R;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;

import java.util.List;

public class HotWordAdapter extends BaseAdapter<String> {

    public HotWordAdapter(Context context, List<String> mDatas, RecyclerView recyclerView) {
        super(context, R.layout.item_hot_word_layout, mDatas, recyclerView);
    }

    @Override
    public void convert(ViewHolder holder, String keyWord) {
        holder.setText(R.id.text_hot_word, keyWord);
    }
}
