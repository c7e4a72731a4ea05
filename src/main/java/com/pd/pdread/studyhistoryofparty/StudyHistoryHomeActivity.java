/*
 * Shows a scrolling page of four article sections between a fixed top banner and a fixed bottom
 * banner, filled from one JSON list request. onCreate builds fourteen vlayout sub-adapters inside
 * one DelegateAdapter, in screen order, and then loadData fetches the sections. Each response
 * element is parsed into a StudyPartyHome. bindSections then stores the elements with a known code
 * in the four section fields and resizes that section's title, list and bottom adapters. Bind and
 * click code reads those shared fields, so each field is set before its adapters are notified.
 * Taps open a section page, or the article page with the tapped row's values.
 */
package com.pd.pdread.studyhistoryofparty;

import app.core.DataArticle;
import app.core.ResultCode;
import app.util.AppUtils;
import app.util.ToastUtil;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.H0201Activity;
import com.pd.pdread.R;
import com.pd.pdread.studyhistoryofparty.thumpupparty.ThumpUpPartyFlagActivity;
import com.pd.pdread.thumbsup.ThumbsUpBaseAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns all page state. The section fields are written only by bindSections and read
 * by each section adapter's bind and click code. The one requestOptions object is applied to every
 * Glide load on the page.
 */
public class StudyHistoryHomeActivity extends BaseActivity {
    // 对应RecyclerView布局
    RecyclerView recyclerView;
    /* 存放各子适配器的集合 */
    private List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> adapterList;

    /* 顶层图 */
    ThumbsUpBaseAdapter topImageAdapter;
    /* 百年图片 */
    ThumbsUpBaseAdapter pictureTitleAdapter;
    /**
     * Each section has three adapters: a title adapter, a list adapter with one row per article,
     * and a bottom adapter with the section's totals. bindSections always sets the counts of all
     * three together for one code.
     */
    ThumbsUpBaseAdapter pictureListAdapter;
    ThumbsUpBaseAdapter pictureBottomAdapter;

    /* 说那些年 */
    ThumbsUpBaseAdapter wordTitleAdapter;
    ThumbsUpBaseAdapter wordListAdapter;
    ThumbsUpBaseAdapter wordBottomAdapter;

    /* 党史 */
    ThumbsUpBaseAdapter historyTitleAdapter;
    ThumbsUpBaseAdapter historyListAdapter;
    ThumbsUpBaseAdapter historyBottomAdapter;

    /* 讲党史 */
    ThumbsUpBaseAdapter explainTitleAdapter;
    ThumbsUpBaseAdapter explainListAdapter;
    ThumbsUpBaseAdapter explainBottomAdapter;

    /* 底部图 */
    ThumbsUpBaseAdapter bottomImageAdapter;

    /**
     * Covers the RecyclerView while loading or after a failure. showLoading, showError and
     * showContent switch between the two.
     */
    LoadingPage loadingPage;

    /**
     * Null until a response has an element with code "picture". The picture title, list and bottom
     * adapters read it both at bind time and at tap time. A later reload replaces it only if that
     * code comes back again, so an older value can outlive a reload that lacks it.
     */
    StudyPartyHome pictureSection;
    /**
     * Set from an element with code "word" and read the same way by the three word adapters.
     */
    StudyPartyHome wordSection;
    /**
     * Set from an element with code "history" and read by the three history adapters.
     */
    StudyPartyHome historySection;
    /**
     * Set from an element with code "dub" and read by the title and list adapters of the explain
     * block.
     */
    StudyPartyHome explainSection;

    /**
     * Rebuilt from scratch on each successful response, in the order of the response's data array,
     * before bindSections walks it.
     */
    ArrayList<StudyPartyHome> sectionList;

    /**
     * Built once in onCreate, before the adapters exist, and shared by every image request on this
     * page.
     */
    RequestOptions requestOptions;

    /* VirtualLayoutManager 负责布局的管理，DelegateAdapter 负责 item View 的绘制。 */
    com.alibaba.android.vlayout.DelegateAdapter delegateAdapter;

    /**
     * The order of steps matters. requestOptions must exist before any adapter binds. initContent
     * must run before loadData, because loadData calls showLoading on the views that initContent
     * finds, and the response path calls bindSections on the adapters that initContent creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbsup);

        // Placeholder and error show the same bundled drawable. The memory cache is skipped, and
        // the disk cache stores the decoded resource rather than the source data. RGB_565 uses 2
        // bytes per pixel instead of 4, so a 1080 by 600 image takes 1,296,000 bytes instead of
        // 2,592,000, at the cost of transparency.
        requestOptions = new RequestOptions().placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video).skipMemoryCache(true).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
        initContent();
        loadData();
    }

    /**
     * Shows the loading state and sends one GET request; all results are handled in the callback.
     * Each call, including each retry from the error page, starts a fresh request and, on success,
     * builds a fresh sectionList.
     */
    private void loadData(){
        showLoading();

        // No parameters or headers are added, so the whole page comes from this single request.
        com.zhy.http.okhttp.OkHttpUtils.get()
                .url("https://api.portal.example:443/history/api/list")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        ToastUtil.showLong("加载数据错误");
                        showError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            AppUtils.logDebug("jdoe", "response  " + response);
                            // A malformed body, a missing "code" or "data" key, or an exception
                            // thrown inside bindSections all land in the catch below, which shows
                            // the error page without a toast.
                            JSONObject object = new JSONObject(response);
                            // getString returns the value as text, so the success check is a
                            // string comparison. Android's JSONObject also turns a numeric code
                            // into its decimal text before the comparison.
                            String code = object.getString("code");
                            if (ResultCode.SUCCESS.getCode().equals(code)) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                sectionList = new ArrayList<>();
                                // parseSection never throws, so each array element adds exactly
                                // one section, possibly a partial one. An element that is not an
                                // object makes getJSONObject throw, which abandons the whole
                                // response.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    StudyPartyHome section = parseSection(jsonObject);
                                    sectionList.add(section);
                                }
                                // bindSections runs before showContent, so every section adapter
                                // already has its field and count when the list becomes visible.
                                bindSections();
                                showContent();
                            } else {
                                ToastUtil.showLong("加载数据错误");
                                showError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError();
                        }
                    }
                });

    }

    /**
     * Finds the views, attaches the layout manager and DelegateAdapter, and creates the
     * sub-adapters. The section adapters show nothing from the response until bindSections sets
     * their section field and count. The top and bottom image adapters read no section field.
     */
    private void initContent() {
        recyclerView = (RecyclerView) findViewById(R.id.thumbsup_recycleview);
        // The white background sits behind the blocks; each list block paints its own grey
        // background through its layout helper.
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));

        loadingPage = (LoadingPage) findViewById(R.id.loading_page);

        /* 建立存放子适配器的集合 */
        adapterList = new LinkedList<>();
        /* 对应RecyclerView的LayoutManager */
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        /* 设置LayoutManager */
        recyclerView.setLayoutManager(layoutManager);
        /* 可回收View的管理对象，用于Item View的缓存和复用 */
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The pool belongs to this RecyclerView only. The call below keeps up to 10 spare views of
        // view type 0; any other view type keeps RecyclerView's default limit of 5.
        recyclerView.setRecycledViewPool(viewPool);
        /* 子View缓存数量设置 */
        viewPool.setMaxRecycledViews(0, 10);
        /* 委托适配器 */
        delegateAdapter = new com.alibaba.android.vlayout.DelegateAdapter(layoutManager, true);
        // Passing true tells DelegateAdapter that the sub-adapters report consistent item view
        // types, so it uses their types directly instead of remapping them per adapter. Nothing is
        // shown until setAdapters is called at the end of this method.
        recyclerView.setAdapter(delegateAdapter);

        LinearLayoutHelper topImageLinearLayoutHelper = new LinearLayoutHelper();
        // Fixed top banner, loaded from a remote image on every bind. It reads no section field,
        // so the response does not affect it.
        topImageAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, topImageLinearLayoutHelper, R.layout.studyparty_topimage, 1,1) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView imageView = holder.getView(R.id.imageview);
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(StudyHistoryHomeActivity.this)
                        .load("https://static.portal.example/web/history/history_top.jpg");
                drawableRequestBuilder.apply(requestOptions);
                drawableRequestBuilder.into(imageView);
            }
        };
        // The position of each add in adapterList is the block's position on screen.
        adapterList.add(topImageAdapter);

        /* 百年图片 */
        LinearLayoutHelper pictureTitleLinearLayoutHelper = new LinearLayoutHelper();
        // Title row of the picture section. It loads a bundled title image and, when tapped, opens
        // CenturyPicturesActivity with the section's code, activity set id and subtitle, sent
        // under the key "intro".
        pictureTitleAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, pictureTitleLinearLayoutHelper,
                R.layout.studyparty_titleview, 0, 2) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView imageView = holder.getView(R.id.studyparty_titlebackgroud);
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(StudyHistoryHomeActivity.this)
                        .load(R.mipmap.studyparty_titleimage_centurypicture);
                drawableRequestBuilder.apply(requestOptions);
                drawableRequestBuilder.into(imageView);
                // A new listener replaces the old one on each bind. The null check runs at tap
                // time, so a tap before any "picture" data arrives does nothing.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(pictureSection!=null){
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, CenturyPicturesActivity.class);
                            intent.putExtra("code", pictureSection.getCode());
                            intent.putExtra("activitySetId", pictureSection.getActivitySetId());
                            intent.putExtra("intro", pictureSection.getSubtitle());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        adapterList.add(pictureTitleAdapter);

        // A staggered grid with one lane behaves as a plain vertical list. It has 20-pixel side
        // margins, no gaps and a grey background behind the rows.
        StaggeredGridLayoutHelper pictureListHelper = new StaggeredGridLayoutHelper(1);

        pictureListHelper.setMarginLeft(20);
        pictureListHelper.setMarginRight(20);
        pictureListHelper.setVGap(0);
        pictureListHelper.setHGap(0);
        pictureListHelper.setBgColor(getResources().getColor(R.color.colorWhiteGrey));

        // One row per picture article, showing its title and view count. The superclass bind runs
        // first, then the row is filled from the article at this position.
        pictureListAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, pictureListHelper, R.layout.studyparty_centurypicture_item, 0, 3) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // With no section stored yet, the row keeps whatever a previous bind or the layout
                // left in it.
                if(pictureSection!=null){
                    // position is the index within this child adapter. It stays inside
                    // the article list only while the item count matches that list's size, which
                    // bindSections sets together with the section field.
                    StudyPartyHome.CommunistHistory item = pictureSection.getCommunistHistoryArticleDtos().get(position);
                    TextView title = holder.getView(R.id.title);
                    title.setText(item.getTitle());
                    TextView pvNum = holder.getView(R.id.text_pvnum);
                    pvNum.setText(item.getPvNum());

                    View layout = holder.getView(R.id.relativelayout);
                    // The listener captures the item from this bind, so a tap opens the article
                    // the row currently shows. When a recycled row is rebound, a new listener
                    // replaces this one.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // DataArticle goes into the intent as an extra, so it must be
                            // Serializable or Parcelable for this putExtra call to compile. The
                            // url travels both inside DataArticle and as its own extra, while the
                            // id and topic id travel only as extras.
                            DataArticle dataArticle = new DataArticle();
                            dataArticle.setTitle(item.getTitle());
                            dataArticle.setUrl(item.getUrl());
                            dataArticle.setPvNum(item.getPvNum());
                            dataArticle.setPictureUrl(item.getPictureUrl());
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, H0201Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("articleId", item.getId());
                            intent.putExtra("url", item.getUrl());
                            intent.putExtra("TopicId", item.getTopicId());
                            intent.putExtra("dataArticle", dataArticle);
                            // Position is always 0 from this page, whichever row was tapped.
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        adapterList.add(pictureListAdapter);

        LinearLayoutHelper pictureBottomLinearLayoutHelper = new LinearLayoutHelper();
        // Bottom row of the picture section: a bundled background plus the section's total read
        // and article counts.
        pictureBottomAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, pictureBottomLinearLayoutHelper,
                R.layout.studyparty_bottom_item, 0, 4) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                View relativeLayout = holder.getView(R.id.relative_id);
                relativeLayout.setBackground(StudyHistoryHomeActivity.this.getResources().getDrawable(R.mipmap.studyparty_bottom_centurypicture));
                if(pictureSection!=null){
                    // When AppUtils.isDigits accepts the value, it is shown as is; for example, a
                    // pvNum of "1520" becomes 总阅读数：1520. Any value that isDigits rejects is shown
                    // as 0. The article count below follows the same rule.
                    if (AppUtils.isDigits(pictureSection.getPvNum())) {
                        holder.setText(R.id.totle_read_num, "总阅读数：" + pictureSection.getPvNum());
                    } else {
                        holder.setText(R.id.totle_read_num, "总阅读数：" + "0");
                    }
                    if (AppUtils.isDigits(pictureSection.getArticleNum())) {
                        holder.setText(R.id.totle_have_article_num, "已有文章：" + pictureSection.getArticleNum());
                    } else {
                        holder.setText(R.id.totle_have_article_num, "已有文章：" + "0");
                    }
                    // This is the same view as relativeLayout above. The tap listener is attached
                    // only once a section exists, and the tap opens the same page as the title
                    // row.
                    View nolayout = holder.getView(R.id.relative_id);
                    nolayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, CenturyPicturesActivity.class);
                            intent.putExtra("code", pictureSection.getCode());
                            intent.putExtra("activitySetId", pictureSection.getActivitySetId());
                            intent.putExtra("intro", pictureSection.getSubtitle());
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        adapterList.add(pictureBottomAdapter);

        /* 说那些年 */
        LinearLayoutHelper wordTitleLinearLayoutHelper = new LinearLayoutHelper();
        // Title row of the word section. It follows the picture title pattern but opens
        // TalkThatYearsActivity. The JELLY_BEAN annotation only informs lint; nothing here checks
        // the version at runtime.
        wordTitleAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, wordTitleLinearLayoutHelper,
                R.layout.studyparty_titleview, 0, 5) {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView imageView = holder.getView(R.id.studyparty_titlebackgroud);
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(StudyHistoryHomeActivity.this)
                        .load(R.mipmap.studyparty_titileimage_talkthatyear);
                drawableRequestBuilder.apply(requestOptions);
                drawableRequestBuilder.into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(wordSection!=null){
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, TalkThatYearsActivity.class);
                            intent.putExtra("code", wordSection.getCode());
                            intent.putExtra("activitySetId", wordSection.getActivitySetId());
                            intent.putExtra("intro", wordSection.getSubtitle());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        adapterList.add(wordTitleAdapter);

        // Same single-lane, grey, 20-pixel-margin list setup as the picture block.
        StaggeredGridLayoutHelper wordListHelper = new StaggeredGridLayoutHelper(1);

        wordListHelper.setMarginLeft(20);
        wordListHelper.setMarginRight(20);
        wordListHelper.setVGap(0);
        wordListHelper.setHGap(0);
        wordListHelper.setBgColor(getResources().getColor(R.color.colorWhiteGrey));

        // One row per word article. Unlike the picture list, the superclass bind runs after the
        // row is filled, so anything it sets on the same views wins. The position is an index into
        // wordSection's article list.
        wordListAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, wordListHelper, R.layout.study_party_talkthatyears_item, 0, 6) {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                if(wordSection!=null){
                    StudyPartyHome.CommunistHistory item = wordSection.getCommunistHistoryArticleDtos().get(position);
                    TextView title = holder.getView(R.id.title);
                    title.setText(item.getTitle());
                    TextView pvNum = holder.getView(R.id.text_pvnum);
                    pvNum.setText(item.getPvNum());

                    View layout = holder.getView(R.id.relativelayout);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataArticle dataArticle = new DataArticle();
                            dataArticle.setTitle(item.getTitle());
                            dataArticle.setUrl(item.getUrl());
                            dataArticle.setPvNum(item.getPvNum());
                            dataArticle.setPictureUrl(item.getPictureUrl());
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, H0201Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("articleId", item.getId());
                            intent.putExtra("url", item.getUrl());
                            intent.putExtra("TopicId", item.getTopicId());
                            intent.putExtra("dataArticle", dataArticle);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                    });
                }
                super.onBindViewHolder(holder, position);
            }
        };
        adapterList.add(wordListAdapter);

        LinearLayoutHelper wordBottomLinearLayoutHelper = new LinearLayoutHelper();
        // Totals row for the word section, with the same digits-or-zero rule as the picture bottom
        // row. Its tap opens TalkThatYearsActivity with wordSection's values.
        wordBottomAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, wordBottomLinearLayoutHelper, R.layout.studyparty_bottom_item, 0, 7) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                View relativeLayout = holder.getView(R.id.relative_id);
                relativeLayout.setBackground(StudyHistoryHomeActivity.this.getResources().getDrawable(R.mipmap.studyparty_bottom_centurypicture));
                if(wordSection!=null){
                    if (AppUtils.isDigits(wordSection.getPvNum())) {
                        holder.setText(R.id.totle_read_num, "总阅读数：" + wordSection.getPvNum());
                    } else {
                        holder.setText(R.id.totle_read_num, "总阅读数：" + "0");
                    }
                    if (AppUtils.isDigits(wordSection.getArticleNum())) {
                        holder.setText(R.id.totle_have_article_num, "已有文章：" + wordSection.getArticleNum());
                    } else {
                        holder.setText(R.id.totle_have_article_num, "已有文章：" + "0");
                    }
                    View nolayout = holder.getView(R.id.relative_id);
                    nolayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, TalkThatYearsActivity.class);
                            intent.putExtra("code", wordSection.getCode());
                            intent.putExtra("activitySetId", wordSection.getActivitySetId());
                            intent.putExtra("intro", wordSection.getSubtitle());
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        adapterList.add(wordBottomAdapter);

        /* 党史 */
        LinearLayoutHelper historyTitleLinearLayoutHelper = new LinearLayoutHelper();
        // Title row of the history section. A tap opens PartyHistoryActivity once historySection
        // is set.
        historyTitleAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, historyTitleLinearLayoutHelper, R.layout.studyparty_titleview, 0, 8) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView imageView = holder.getView(R.id.studyparty_titlebackgroud);
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(StudyHistoryHomeActivity.this)
                        .load(R.mipmap.studyparty_titleimage_partyhistory);
                drawableRequestBuilder.apply(requestOptions);
                drawableRequestBuilder.into(imageView);
               imageView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if(historySection!=null){
                           Intent intent = new Intent(StudyHistoryHomeActivity.this, PartyHistoryActivity.class);
                           intent.putExtra("code", historySection.getCode());
                           intent.putExtra("activitySetId", historySection.getActivitySetId());
                           intent.putExtra("intro", historySection.getSubtitle());
                           startActivity(intent);
                       }
                   }
               });
            }
        };
        adapterList.add(historyTitleAdapter);

        // Same single-lane list setup as the other text sections.
        StaggeredGridLayoutHelper historyListHelper = new StaggeredGridLayoutHelper(1);

        historyListHelper.setMarginLeft(20);
        historyListHelper.setMarginRight(20);
        historyListHelper.setVGap(0);
        historyListHelper.setHGap(0);
        historyListHelper.setBgColor(getResources().getColor(R.color.colorWhiteGrey));

        // One row per history article. As in the word list, the superclass bind runs last and the
        // tap opens the article page with this row's item.
        historyListAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, historyListHelper, R.layout.study_party_partyhistory_item, 0, 9) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                if(historySection!=null){
                    StudyPartyHome.CommunistHistory item = historySection.getCommunistHistoryArticleDtos().get(position);
                    TextView title = holder.getView(R.id.title);
                    title.setText(item.getTitle());
                    TextView pvNum = holder.getView(R.id.text_pvnum);
                    pvNum.setText(item.getPvNum());

                    View layout = holder.getView(R.id.relativelayout);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataArticle dataArticle = new DataArticle();
                            dataArticle.setTitle(item.getTitle());
                            dataArticle.setUrl(item.getUrl());
                            dataArticle.setPvNum(item.getPvNum());
                            dataArticle.setPictureUrl(item.getPictureUrl());
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, H0201Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("articleId", item.getId());
                            intent.putExtra("url", item.getUrl());
                            intent.putExtra("TopicId", item.getTopicId());
                            intent.putExtra("dataArticle", dataArticle);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                    });

                }
                super.onBindViewHolder(holder, position);
            }
        };
        adapterList.add(historyListAdapter);

        LinearLayoutHelper historyBottomLinearLayoutHelper = new LinearLayoutHelper();
        // Totals row for the history section, with the digits-or-zero rule. Its tap opens
        // CenturyPicturesActivity, passing historySection's code, activity set id and subtitle.
        historyBottomAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, historyBottomLinearLayoutHelper, R.layout.studyparty_bottom_item, 0, 10) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                View relativeLayout = holder.getView(R.id.relative_id);
                relativeLayout.setBackground(StudyHistoryHomeActivity.this.getResources().getDrawable(R.mipmap.studyparty_bottom_centurypicture));
                if(historySection!=null){
                    if (AppUtils.isDigits(historySection.getPvNum())) {
                        holder.setText(R.id.totle_read_num, "总阅读数：" + historySection.getPvNum());
                    } else {
                        holder.setText(R.id.totle_read_num, "总阅读数：" + "0");
                    }
                    if (AppUtils.isDigits(historySection.getArticleNum())) {
                        holder.setText(R.id.totle_have_article_num, "已有文章：" + historySection.getArticleNum());
                    } else {
                        holder.setText(R.id.totle_have_article_num, "已有文章：" + "0");
                    }
                    View nolayout = holder.getView(R.id.relative_id);
                    nolayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, CenturyPicturesActivity.class);
                            intent.putExtra("code", historySection.getCode());
                            intent.putExtra("activitySetId", historySection.getActivitySetId());
                            intent.putExtra("intro", historySection.getSubtitle());
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        adapterList.add(historyBottomAdapter);

        /* 讲党史 */
        LinearLayoutHelper explainTitleLinearLayoutHelper = new LinearLayoutHelper();
        // Title row of the explain block, filled from the "dub" section. A tap opens
        // ExplianPartyHistoryActivity.
        explainTitleAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, explainTitleLinearLayoutHelper, R.layout.studyparty_titleview, 0, 11) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView imageView = holder.getView(R.id.studyparty_titlebackgroud);
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(StudyHistoryHomeActivity.this)
                        .load(R.mipmap.studyparty_explainpartyhistory_topimage);
                drawableRequestBuilder.apply(requestOptions);
                drawableRequestBuilder.into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(explainSection!=null){
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, ExplianPartyHistoryActivity.class);
                            intent.putExtra("code", explainSection.getCode());
                            intent.putExtra("activitySetId", explainSection.getActivitySetId());
                            intent.putExtra("intro", explainSection.getSubtitle());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        adapterList.add(explainTitleAdapter);

        // Two lanes with 20-pixel gaps in both directions. Each new item goes into the shorter
        // lane, so positions 0 and 1 sit side by side, and position 2 goes under whichever of them
        // is shorter.
        StaggeredGridLayoutHelper explainListHelper = new StaggeredGridLayoutHelper(2);

        explainListHelper.setMarginLeft(20);
        explainListHelper.setMarginRight(20);
        explainListHelper.setVGap(20);
        explainListHelper.setHGap(20);
        explainListHelper.setBgColor(getResources().getColor(R.color.colorWhiteGrey));

        // One card per "dub" article. Every card loads the same fixed remote image rather than the
        // article's pictureUrl, and it shows the view count after a label, for example 浏览数356. A
        // tap follows the same path as in the other lists.
        explainListAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, explainListHelper, R.layout.study_party_explan_party_histroy_item, 0, 12) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if(explainSection!=null){
                    StudyPartyHome.CommunistHistory item = explainSection.getCommunistHistoryArticleDtos().get(position);
                    TextView title = holder.getView(R.id.title);
                    title.setText(item.getTitle());
                    TextView pvNum = holder.getView(R.id.pvnum);
                    ImageView imageView = holder.getView(R.id.imageview);
                    RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(StudyHistoryHomeActivity.this)
                            .load("https://static.portal.example/web/like/top.png");
                    drawableRequestBuilder.apply(requestOptions);
                    drawableRequestBuilder.into(imageView);
                    pvNum.setText("浏览数"+item.getPvNum());

                    View layout = holder.getView(R.id.relativelayout);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataArticle dataArticle = new DataArticle();
                            dataArticle.setTitle(item.getTitle());
                            dataArticle.setUrl(item.getUrl());
                            dataArticle.setPvNum(item.getPvNum());
                            dataArticle.setPictureUrl(item.getPictureUrl());
                            Intent intent = new Intent(StudyHistoryHomeActivity.this, H0201Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("articleId", item.getId());
                            intent.putExtra("url", item.getUrl());
                            intent.putExtra("TopicId", item.getTopicId());
                            intent.putExtra("dataArticle", dataArticle);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        adapterList.add(explainListAdapter);

        LinearLayoutHelper explainBottomLinearLayoutHelper = new LinearLayoutHelper();
        // Closing row of the explain block. It reads no section field and shows no totals.
        explainBottomAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, explainBottomLinearLayoutHelper, R.layout.study_party_explain_partyhistory_bottom, 0, 13) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                View layout = holder.getView(R.id.study_party_explain_partyhistory_bottom);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        };
        adapterList.add(explainBottomAdapter);

        LinearLayoutHelper bottomImageLinearLayoutHelper = new LinearLayoutHelper();
        // Fixed bottom banner loaded from a remote image. A tap opens ThumpUpPartyFlagActivity
        // with no extras. It does not depend on the response.
        bottomImageAdapter = new ThumbsUpBaseAdapter(StudyHistoryHomeActivity.this, bottomImageLinearLayoutHelper,R.layout.studyparty_bottom_image, 1, 14) {
            @Override
            public void onBindViewHolder(com.chad.library.adapter.base.BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView imageView = holder.getView(R.id.imageview);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StudyHistoryHomeActivity.this, ThumpUpPartyFlagActivity.class);
                        startActivity(intent);
                    }
                });
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(StudyHistoryHomeActivity.this)
                        .load("https://static.portal.example/web/history/flaglike.png");
                drawableRequestBuilder.apply(requestOptions);
                drawableRequestBuilder.into(imageView);
            }
        };
        // After this add the list holds all fourteen adapters. setAdapters takes them in list
        // order, so moving an add moves that whole block on screen.
        adapterList.add(bottomImageAdapter);

        /* 绑定委托适配器 */
        delegateAdapter.setAdapters(adapterList);

    }

    /**
     * Stores each parsed section by code and sizes that section's adapters: 1 for the title row,
     * one per parsed article for the list, and 1 for the bottom row. The field is assigned before
     * any notify call, because the bind code reads the field. Sections that are absent from this
     * response keep their earlier field and counts.
     */
    private void bindSections() {
        if(sectionList!=null) {
            // Only the codes "picture", "word", "history" and "dub" fill their title, list and
            // bottom adapters here. Every other code sets no section field, so its adapters keep
            // the counts they were built with. If a code appears twice, the later element wins,
            // because the field and the counts are simply overwritten.
            for (int i = 0; i < sectionList.size(); i++) {
                StudyPartyHome section = sectionList.get(i);
                // getCode is called on every element. If parsing left the code null, equals throws
                // and the catch in onResponse shows the error page instead of the content.
                if (section.getCode().equals("picture")) {
                    pictureSection = section;
                    // A "picture" element with 5 parsed articles gives 1 title row, 5 list rows
                    // and 1 bottom row, 7 items in all for that block.
                    pictureTitleAdapter.setItemCount(1);
                    pictureTitleAdapter.notifyDataSetChanged();

                    // The article list is only set after every article parses. If any article
                    // field was missing, the list is still whatever StudyPartyHome starts with, so
                    // the size read here depends on that default.
                    pictureListAdapter.setItemCount(pictureSection.getCommunistHistoryArticleDtos().size());
                    pictureListAdapter.notifyDataSetChanged();

                    pictureBottomAdapter.setItemCount(1);
                    pictureBottomAdapter.notifyDataSetChanged();

                } else if (section.getCode().equals("word")) {
                    wordSection = section;
                    wordTitleAdapter.setItemCount(1);
                    wordTitleAdapter.notifyDataSetChanged();


                    // The word list count comes from the same list that the word bind code
                    // indexes, which keeps each position in range.
                    wordListAdapter.setItemCount(wordSection.getCommunistHistoryArticleDtos().size());
                    wordListAdapter.notifyDataSetChanged();

                    wordBottomAdapter.setItemCount(1);
                    wordBottomAdapter.notifyDataSetChanged();
                } else if (section.getCode().equals("history")) {
                    historySection = section;
                    historyTitleAdapter.setItemCount(1);
                    historyTitleAdapter.notifyDataSetChanged();

                    // Zero articles leaves the history list empty, while its title and bottom rows
                    // still show.
                    historyListAdapter.setItemCount(historySection.getCommunistHistoryArticleDtos().size());
                    historyListAdapter.notifyDataSetChanged();

                    historyBottomAdapter.setItemCount(1);
                    historyBottomAdapter.notifyDataSetChanged();

                } else if (section.getCode().equals("dub")) {
                    explainSection = section;
                    explainTitleAdapter.setItemCount(1);
                    explainTitleAdapter.notifyDataSetChanged();

                    // For "dub", the article count is spread over the two lanes; 5 articles give
                    // three cards in one lane and two in the other.
                    explainListAdapter.setItemCount(explainSection.getCommunistHistoryArticleDtos().size());
                    explainListAdapter.notifyDataSetChanged();

                    explainBottomAdapter.setItemCount(1);
                    explainBottomAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reads the keys in a fixed order and stops at the first one that is missing or of the wrong
     * type, keeping every field set before it. If "topImg" is missing, id, name, code,
     * activitySetId, topicId, appImg and webImg are set, while pvNum, articleNum, subtitle and the
     * article list keep their defaults. The key "intro" is stored as subtitle, and the tap code
     * later sends it out again as "intro".
     */
    private StudyPartyHome parseSection(JSONObject jsonObject) {
        StudyPartyHome section = new StudyPartyHome();
        try {
            section.setId(jsonObject.getString("id"));
            section.setName(jsonObject.getString("name"));
            section.setCode(jsonObject.getString("code"));
            section.setActivitySetId(jsonObject.getString("activitySetId"));

            section.setTopicId(jsonObject.getString("topicId"));
            section.setAppImg(jsonObject.getString("appImg"));
            section.setWebImg(jsonObject.getString("webImg"));
            section.setTopImg(jsonObject.getString("topImg"));
            section.setPvNum(jsonObject.getString("pvNum"));
            section.setArticleNum(jsonObject.getString("articleNum"));
            section.setSubtitle(jsonObject.getString("intro"));

            // Each article must carry all ten keys read below. A single missing key jumps to the
            // catch, and the partly built list is never stored on the section.
            ArrayList<StudyPartyHome.CommunistHistory> list = new ArrayList<>();
            // getJSONArray throws if the key is absent or is not an array. In that case the
            // section keeps all its scalar fields but no article list.
            JSONArray jsonArray = jsonObject.getJSONArray("communistHistoryArticleDtos");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject communistHistoryJsonObject = jsonArray.getJSONObject(i);
                StudyPartyHome.CommunistHistory communist = new StudyPartyHome.CommunistHistory();
                communist.setId(communistHistoryJsonObject.getString("id"));
                communist.setUrl(communistHistoryJsonObject.getString("url"));
                communist.setTitle(communistHistoryJsonObject.getString("title"));
                communist.setPictureUrl(communistHistoryJsonObject.getString("pictureUrl"));
                communist.setType(communistHistoryJsonObject.getString("type"));
                communist.setPtime(communistHistoryJsonObject.getString("ptime"));
                communist.setPvNum(communistHistoryJsonObject.getString("pvNum"));
                communist.setTopicId(communistHistoryJsonObject.getString("topicId"));
                communist.setContent(communistHistoryJsonObject.getString("content"));
                communist.setVideoUrl(communistHistoryJsonObject.getString("videoUrl"));
                list.add(communist);
            }
            section.setCommunistHistoryArticleDtos(list);

        } catch (JSONException e) {
            // 字段缺失时返回已解析的部分
        }
        // Always returns a section object, never null, whichever key failed.
        return section;
    }


    /**
     * Hides the list and shows the error state. INVISIBLE keeps the RecyclerView's layout space,
     * which GONE would release. The retry listener is set again on every error.
     */
    private void showError() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // loadData calls showLoading again itself, so retry shows the loading state before
                // the request starts.
                showLoading();
                loadData();
            }
        });
    }

    /**
     * Called at the start of each load, so a reload hides any content that was shown before.
     */
    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    /**
     * Reached only after bindSections has completed without throwing.
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();
    }
}
