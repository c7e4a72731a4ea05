/*
 * Shows a fixed screen that loads no data: a one-row header layout above a two-column staggered
 * grid of item layouts, joined in one vlayout DelegateAdapter. Both sub-adapters add nothing
 * beyond the base binding. onCreate runs initViews and then afterInit, which has an empty body.
 */
package com.pd.pdread.studyhistoryofparty;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.thumbsup.ThumbsUpBaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class ConfigruadAudioDetailsActivity extends BaseActivity {

    RecyclerView recyclerView;
    private List<DelegateAdapter.Adapter> sections;
    DelegateAdapter delegateAdapter;


    ThumbsUpBaseAdapter headerAdapter;
    ThumbsUpBaseAdapter contentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbsup);

        // These options stay local to onCreate; unlike the options on the picture screen they keep
        // the memory cache on.
        RequestOptions imageOptions = new RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video).skipMemoryCache(false).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        initViews();
        afterInit();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.thumbsup_recycleview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));

        LoadingPage loadingPage = (LoadingPage) findViewById(R.id.loading_page);

        sections = new LinkedList<>();


        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Only view type 0 gets an explicit cap of 10 recycled views.
        viewPool.setMaxRecycledViews(0, 10);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);


        // Header section, created with 1 where the grid passes 6; sections order places it above
        // the grid.
        headerAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(), R.layout.studyparty_configruad_aduio_details, 1, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        sections.add(headerAdapter);


        // Two columns with side margins of 20, a gap of 30 between rows and none between columns;
        // -1 is opaque white as a color int.
        StaggeredGridLayoutHelper layoutHelper = new StaggeredGridLayoutHelper(2);
        layoutHelper.setMarginLeft(20);
        layoutHelper.setMarginRight(20);
        layoutHelper.setVGap(30);
        layoutHelper.setHGap(0);
        layoutHelper.setBgColor(-1);
        // Nothing changes this section's count later, so the grid keeps the size it is created
        // with.
        contentAdapter = new ThumbsUpBaseAdapter(this, layoutHelper, R.layout.study_party_centurypitcture_item, 6, 2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        };
        sections.add(contentAdapter);





        delegateAdapter.setAdapters(sections);
    }

    private void afterInit() {
    }
}
