/*
 * Binds video search results to rows with a center-cropped thumbnail, title and channel title, and
 * lets each row save its video into a collection. Tapping a row's more layout opens one shared
 * collect dialog. When the dialog reports a collection id, the presenter saves that row's title,
 * channel, video id and thumbnail URL under it.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;

import java.util.List;

public class SearchVideoAdapter extends BaseAdapter<SearchVideoResultModel.ItemsBean> {

    /**
     * Field initializers run after the BaseAdapter constructor returns, so both objects get
     * mContext as that constructor set it; the one dialog serves every row.
     */
    private CollectDialog dialog = new CollectDialog(mContext);
    private CollectPresenter presenter = new CollectPresenter(mContext);

    public SearchVideoAdapter(Context context, List<SearchVideoResultModel.ItemsBean> list, RecyclerView recyclerView) {
        super(context, R.layout.item_search_video_layout, list, recyclerView);
    }

    @Override
    public void convert(ViewHolder holder, final SearchVideoResultModel.ItemsBean itemsBean) {
        Glide.with(mContext)
                .load(itemsBean.getSnippet().getThumbnails().getMedium().getUrl())
                .error(R.mipmap.icon_squre)
                .centerCrop()
                .placeholder(R.mipmap.icon_squre)
                .dontAnimate()
                .into((ImageView)holder.getView(R.id.img_cover));
        holder.setText(R.id.text_title,itemsBean.getSnippet().getTitle());
        holder.setText(R.id.text_channel_title,itemsBean.getSnippet().getChannelTitle());

        holder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // A new listener on each tap replaces the previous one, so the dialog saves the
                // item of the row tapped last.
                dialog.setOnDialogClickListener(new DialogItemClickListener());
            }
            class DialogItemClickListener implements OnDialogItemClickListener {
                @Override
                public void onItemClick(long id) {
                    // The video id comes from the item's id object here, whereas
                    // NormalPlaylistAdapter reads it from the snippet's resourceId.
                    presenter.saveItemList(
                            itemsBean.getSnippet().getTitle(),
                            itemsBean.getSnippet().getChannelTitle(),
                            itemsBean.getId().getVideoId(),
                            itemsBean.getSnippet().getThumbnails().getMedium().getUrl(),
                            "",
                            "",
                            0,
                            id);
                }
            }
        });
    }
}
