/*
 * Multi-select dialog over a list of YouTube Playlist objects. The list constructor copies each
 * playlist's title into list in the same order, so row i in the ListView stands for
 * playlists.get(i). Confirming gathers the checked playlists, passes them to the
 * OnImportDialogeListener and dismisses. Cancel only dismisses.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.api.services.youtube.model.Playlist;
import com.telrenix.music.R;
import com.project.gugu.music.ui.customview.CheckableRelaytiveView;

import java.util.ArrayList;
import java.util.List;

public class ImprotPlaylistDialog extends Dialog {


    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.list_view)
    ListView listView;

    private OnImportDialogeListener mListener;

    private String preselectedTitle;
    private String languageValue;

    /**
     * Titles shown in the rows, kept index-aligned with playlists.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Reused for every confirm; it is cleared first, and the listener receives this same list
     * object.
     */
    private List<Playlist> mPlaylists = new ArrayList<>();
    private List<Playlist> playlists;


    public ImprotPlaylistDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ImprotPlaylistDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * Uses the default dialog theme, unlike the other constructors that take a theme id.
     */
    public ImprotPlaylistDialog(@NonNull Context context,List<Playlist> list){
        super(context);
        playlists= list;
        getPlaylistTitle(list);
    }

    public void setOnImportListener(OnImportDialogeListener listener){
        this.mListener = listener;
    }

    @OnClick({R.id.btn_set, R.id.btn_cancel})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_set:
                // Row positions map straight onto playlists because the titles were added in the
                // same order.
                mPlaylists.clear();
                for (int i=0;i<list.size();i++){
                    if (listView.isItemChecked(i)){
                        mPlaylists.add(playlists.get(i));
                    }
                }
                // mListener must have been set through setOnImportListener before confirm is
                // pressed.
                mListener.onConfirm(mPlaylists);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose);
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        tvTitle.setText(getContext().getText(R.string.side_import));

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;
        int height = size.y;
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        // Takes 90% of the width and 60% of the height, e.g. 972×1152 on a 1080×1920 display.
        p.width = (int) (width * 0.9F);
        p.height = (int) (height * 0.6F);
        listView.setAdapter(new MyAdapter(list, getContext()));
        listView.setItemsCanFocus(false);
        // Multiple choice mode makes the ListView keep a checked state per row, which the confirm
        // branch reads with isItemChecked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Only the first title equal to preselectedTitle is checked in advance.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(preselectedTitle)) {
                listView.setItemChecked(i, true);
                break;
            }
        }
    }

    public interface OnImportDialogeListener {
        void onConfirm(List<Playlist> playlists);
    }

    /**
     * Appends titles rather than replacing them; the constructor calls it once with the same list
     * it stores.
     */
    public void getPlaylistTitle(List<Playlist> lists){
        for(int i=0;i<lists.size();i++){
            list.add(lists.get(i).getSnippet().getTitle());
        }
    }

    // 数据适配器
    public class MyAdapter extends BaseAdapter {
        /**
         * Adapter over the title list; each row holds a CheckableRelaytiveView showing one title.
         */
        private Context context = null;
        private LayoutInflater inflater = null;
        private List<String> list = null;

        public MyAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in the view's tag, so only new rows are inflated
            // and looked up.
            if (null == convertView) {
                holder = new ViewHolder();
                // Inflated without a parent, so the row's own layout parameters are not applied
                // from a container.
                convertView = inflater.inflate(R.layout.item_improt_playlist_layout, null);
                holder.checkableRelaytiveView = convertView.findViewById(R.id.check_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The title is set on every call, because a recycled row may still show an earlier
            // title.
            holder.checkableRelaytiveView.setTitle(this.list.get(position));
            return convertView;
        }

        class ViewHolder {
            public CheckableRelaytiveView checkableRelaytiveView;

        }
    }

}
