/*
 * Supplies pages for a looping RollPagerView banner: getRealCount reports the number of distinct
 * banners, and getView inflates one fresh page per call. Each page loads its picture with Glide
 * from the value of getTopicId over a fixed background image, and shows getAdvUrl as its caption.
 */
package com.pd.pdread.adapter;

import app.core.DataTurnPicture;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jude.rollviewpager.RollPagerView;
import com.pd.pdread.R;

import java.util.List;

public class BannerAdapter extends com.jude.rollviewpager.adapter.LoopPagerAdapter {

    private List<DataTurnPicture> banners;

    public BannerAdapter(RollPagerView mViewPager, List<DataTurnPicture> banners) {
        super(mViewPager);
        this.banners = banners;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_rollpagerveiw, container, false);

        ImageView imageview = (ImageView) rootView.findViewById(R.id.iv_rpv);
        // The background resource stays behind the image while Glide loads and remains in view if
        // nothing is delivered.
        imageview.setBackgroundResource(R.mipmap.bg_backgroud_banner);
        RequestBuilder<Drawable> load = Glide.with(container.getContext()).load(banners.get(position).getTopicId());
        load.into(imageview);
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView textview = (TextView) rootView.findViewById(R.id.tv_rpv);
        textview.setText(banners.get(position).getAdvUrl());
        return rootView;
    }

    @Override
    public int getRealCount() {
        // Number of distinct banners before any looping.
        return banners.size();
    }
}
