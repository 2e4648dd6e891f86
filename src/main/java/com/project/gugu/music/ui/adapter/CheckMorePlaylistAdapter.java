/*
 * Adapter for playlist search results in which some items are ad slots. getItemViewType returns 1
 * for items flagged isShowBanner and 0 for the rest. onCreateViewHolder builds either the normal
 * row or a lorlevik_layout row holding the LorlevikAdBanner made in the constructor. onBindViewHolder
 * fills normal rows through convert, and under a StaggeredGridLayoutManager it also gives each
 * bound row a random height.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideRoundTransform;

import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikAdBanner;

public class CheckMorePlaylistAdapter extends BaseAdapter<SearchPlayListModel.ItemsBean>{

    /**
     * One banner view per adapter, set to the rectangle size and given its callbacks once in the
     * constructor.
     */
    private LorlevikAdBanner banner;
    public CheckMorePlaylistAdapter(Context context, List<SearchPlayListModel.ItemsBean> datas, RecyclerView recyclerView) {
        super(context,R.layout.item_normal_list_layout,datas,recyclerView);
        banner = new LorlevikAdBanner(mContext);
        banner.getViewSettings().setSizeType(LorlevikAdBanner.SizeType.RECTANGLE);
        banner.getViewSettings().setMediaId("YOUR_LORLEVIK_MEDIA_ID");
        banner.setCallbacks(new LorlevikBannerCallbacks());
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 is the normal row type from getItemViewType; any other value is treated as the ad row.
        if(viewType == 0){
            ViewHolder holder = ViewHolder.get(mContext,null,parent,mLayoutId,-1);
            setListener(parent,holder,viewType);
            return holder;
        }else{
            ViewHolder holder = new ViewHolder(mContext,LayoutInflater.from(mContext)
                    .inflate(R.layout.lorlevik_layout,parent,false),parent,-1);
            LinearLayout rootView = holder.getView(R.id.root_view);
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            rootView.addView(banner);
            holder.mLayoutId = R.layout.lorlevik_layout;
            setListener(parent,holder,viewType);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            //对于StaggeredGridLayout我们只需要给列表中每个Item指定不同的高度
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            //三种高度随机
            params.height = heights.get((int)(Math.random()*3));
            // Math.random()*3 lies in [0,3), so the cast picks index 0, 1 or 2 of heights; for
            // example 0.7*3=2.1 gives index 2. heights must therefore hold at least three entries.
            holder.itemView.setLayoutParams(params);
            holder.updatePosition(position);
        }
        // Checks the same isShowBanner flag as getItemViewType, so ad items never reach convert,
        // which looks up views that only the normal layout has.
        SearchPlayListModel.ItemsBean bean = mDatas.get(position);
        if (bean.isShowBanner()){
            banner(holder);
        }else{
            convert(holder,bean);
        }

    }

    @Override
    public int getItemCount() {
      return mDatas.size();
    }

    //按照是否显示广告切换holder
    @Override
    public int getItemViewType(int position) {
       SearchPlayListModel.ItemsBean bean = mDatas.get(position);
       return bean.isShowBanner()?1:0;
    }

    @Override
    public void convert(ViewHolder holder, SearchPlayListModel.ItemsBean itemsBean) {
        // Requires snippet, thumbnails and medium to be non-null. skipMemoryCache makes every bind
        // load the image again instead of taking it from Glide's memory cache.
        Glide.with(mContext).load(itemsBean.getSnippet().getThumbnails().getMedium().getUrl())
                .error(R.mipmap.icon_cd).dontAnimate().placeholder(R.mipmap.icon_cd)
                .bitmapTransform(new GlideRoundTransform(mContext,5)).skipMemoryCache(true)
                .into((ImageView) holder.getView(R.id.img_cover));
        holder.setText(R.id.text_title,itemsBean.getSnippet().getTitle())
                .setText(R.id.text_channel_title,itemsBean.getSnippet().getChannelTitle());
        holder.getView(R.id.img_more).setVisibility(View.GONE);
    }


    private void banner(ViewHolder holder){
    }


    class LorlevikBannerCallbacks implements LorlevikAdBanner.Callbacks {



        @Override
        public void onDisplayDone() {

        }

        @Override
        public void onTapped() {

        }

        @Override
        public void onError(LorlevikAdBanner.Error error) {

        }
    }
}
