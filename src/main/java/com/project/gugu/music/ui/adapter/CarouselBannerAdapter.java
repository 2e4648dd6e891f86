/*
 * Page holder for the MZBanner carousel. createView inflates a page with one cover image and keeps
 * that ImageView in a field. onBind then loads the banner's cover URL into it with Glide, showing
 * icon_cd while loading and on failure, and passing 5 to GlideSquareTransform.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.utils.GlideSquareTransform;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class CarouselBannerAdapter implements MZViewHolder<HomeScreenModel.DataBean.BannerBean> {
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        // Inflated with no parent, so layout params from the item layout's root are not applied at
        // this point.
        View view = LayoutInflater.from(context).inflate(R.layout.item_carousel_layout,null);
        imageView = view.findViewById(R.id.img_cover);
        return view;
    }

    @Override
    public void onBind(Context context, int position, HomeScreenModel.DataBean.BannerBean bannerBean) {
        Glide.with(context).load(bannerBean.getCoverUrl()).error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd).dontAnimate()
                .bitmapTransform(new GlideSquareTransform(context,5)).into(imageView);
    }
}
