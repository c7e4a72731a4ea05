/*
 * Shows a page of seven stacked sections in one RecyclerView run by a vlayout DelegateAdapter,
 * each section a single-item ThumbsUpBaseAdapter built in initViews. loadData then sends two
 * independent GET requests. The page request fills the quotation, article, hot and like fields and
 * notifies each section's adapter, while the count request sets totalLikeNum for the pinned
 * like-count section. Section binders read these activity fields at bind time and check them for
 * null, so each field is assigned before its adapter is notified. A LoadingPage switches between
 * loading, error (with a retry that repeats loadData) and content.
 */
package com.pd.pdread.thumbsup;

import app.core.ResultCode;
import app.util.ToastUtil;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pd.common.view.ListViewForScrollView;
import com.pd.common.view.LoadingPage;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;
import com.pd.pdread.push.H010NewActivity;
import com.pd.politics.PoliticsArticleActivity;
import com.pd.politics.model.PoliticsArticleBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class ThumbsUpActivity extends BaseActivity {

    /**
     * Insertion order into this list sets the top-to-bottom order of the sections once it is
     * passed to setAdapters.
     */
    private List<DelegateAdapter.Adapter> adapters;

    RecyclerView recyclerView;

    DelegateAdapter delegateAdapter;

    /**
     * Every section adapter is created with an item count of 1, so one bind draws the whole
     * section.
     */
    ThumbsUpBaseAdapter topImageAdapter;       //顶部图片
    ThumbsUpBaseAdapter quotationAdapter;      //名言
    ThumbsUpBaseAdapter articleAdapter;   //今日文章
    ThumbsUpBaseAdapter hotAdapter;            //doDto 列表
    ThumbsUpBaseAdapter likeAdapter;      //点赞
    ThumbsUpBaseAdapter bottomImageAdapter;    //底部图片
    ThumbsUpBaseAdapter likeCountAdapter; // 点赞总数

    LoadingPage loadingPage ;

    /**
     * 条目样式类型
     */
    int TYPE_TOP_IMAGE    = 1;
    /**
     * Values are kept distinct because each ThumbsUpBaseAdapter inflates its layout only for its
     * own type and returns null for any other.
     */
    int TYPE_QUOTATION      = 2;
    int TYPE_ARTICLE      = 3;
    int TYPE_HOT          = 4;
    int TYPE_LIKE      = 5;
    int TYPE_BOTTOM_IMAGE = 6;
    int TYPE_LIKE_COUNT = 7;

    /**
     * Shared by every Glide load on the page: the same placeholder and error image, RGB_565
     * decoding and disk caching of the decoded resource.
     */
    RequestOptions  requestOptions;

    /**
     * These fields stay null until the page request succeeds, and each binder skips its section
     * content while its field is null.
     */
    ArrayList<String>  quotations;          // 名言
    PoliticsArticleBean  todayLikeArticle;  // 推文文章
    ArrayList<PoliticsArticleBean>  hotArticles;    // doDto 文章
    ArrayList<PoliticsArticleBean>  likeArticles;     // 点赞
    /**
     * Image URLs for the hot and like sections, read from the same reply objects as their lists.
     */
    String  hotPictureUrl;
    String  likePictureUrl;
    /**
     * Kept as the server's string; set to "1" when the count request fails or returns a
     * non-success code.
     */
    String  totalLikeNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbsup);

        //占位图片背景
        requestOptions = new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // initViews must run first, because showLoading and the response callbacks use
        // recyclerView, loadingPage and the section adapters that it creates.
        initViews();
        loadData();
    }

    /**
     * Sends the page and count requests together, and either may answer first; only the page
     * request drives the loading, error and content states.
     */
    private void loadData() {
        //加载等待页面
        showLoading();

        //加载页面数据
        OkHttpUtils.get().url("https://api.news-app.example:443/currentPoliticsArticle/api/politicsActivity").build().execute(new StringCallback() {
            // A transport failure shows the error page, whose retry calls loadData again.
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtil.showLong("加载数据错误");
                showError();
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    // Any code other than the success code is treated as a failure, even when the
                    // body parsed.
                    if(!ResultCode.SUCCESS.getCode().equals(code)){
                        ToastUtil.showLong("加载数据错误");
                        showError();
                        return;
                    }
                    // getJSONObject and getJSONArray throw when a key is missing, and the catch
                    // below then shows the error page; sections notified before the throw keep
                    // their new data.
                    JSONObject data = jsonObject.getJSONObject("data");

                    // 名言
                    JSONArray quotationArray = data.getJSONArray("quotations");
                    // A fresh list on each reply makes a retry replace the quotations instead of
                    // appending to them.
                    quotations = new ArrayList<>();
                    for (int j = 0; j <quotationArray.length() ; j++) {
                        String obj = quotationArray.getString(j);
                        quotations.add(obj);
                    }
                    quotationAdapter.notifyDataSetChanged();

                    // 推文
                    JSONObject todayLike = data.getJSONObject("todayLike");
                    // parseArticle does not throw on a missing key; it returns a partly filled
                    // bean.
                    todayLikeArticle = parseArticle(todayLike);
                    articleAdapter.notifyDataSetChanged();


                    // doDto 列表
                    JSONObject doDto = data.getJSONObject("doDto");
                    // pictureUrl is read before list, so a reply without list updates the picture
                    // URL but leaves hotArticles at its earlier value.
                    hotPictureUrl = doDto.getString("pictureUrl");
                    JSONArray hotArray = doDto.getJSONArray("list");
                    hotArticles = new ArrayList<>();
                    for (int j = 0; j < hotArray.length(); j++) {
                        JSONObject obj = hotArray.getJSONObject(j);

                        PoliticsArticleBean article = parseArticle(obj);

                        hotArticles.add(article);
                    }
                    hotAdapter.notifyDataSetChanged();

                    // 点赞
                    likeArticles = new ArrayList<>();
                    JSONObject likeDto = data.getJSONObject("likeDto");
                    likePictureUrl = likeDto.getString("pictureUrl");
                    JSONArray likeArray = likeDto.getJSONArray("list");
                    for (int j = 0; j < likeArray.length(); j++) {
                        JSONObject obj = likeArray.getJSONObject(j);

                        PoliticsArticleBean article = parseArticle(obj);

                        likeArticles.add(article);
                    }
                    likeAdapter.notifyDataSetChanged();


                    // 展示数据
                    showContent();
                }catch (Exception e){
                    e.printStackTrace();
                    showError();
                }
            }
        });

        //加载点赞总数
        OkHttpUtils.get().url("https://api.news-app.example:443/currentPoliticsArticle/api/getTotalLikeNum").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Falls back to "1" so the count section still shows a number.
                totalLikeNum = "1";
                likeCountAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    if(!ResultCode.SUCCESS.getCode().equals(code)){
                        totalLikeNum = "1";
                        likeCountAdapter.notifyDataSetChanged();
                        return;
                    }

                    // A body that is not JSON, or lacks code or data, ends in the empty catch;
                    // totalLikeNum is then unchanged and the section is not rebound.
                    totalLikeNum = jsonObject.getString("data");
                    likeCountAdapter.notifyDataSetChanged();
                }catch (Exception e){

                }

            }
        });
    }

    /**
     * Creates the views and all seven section adapters; the adapters read activity fields only
     * when they bind, so they can exist before any data arrives.
     */
    private void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.thumbsup_recycleview);
        loadingPage =(LoadingPage) findViewById(R.id.loading_page);

        adapters = new LinkedList<>();

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        // Passing true makes DelegateAdapter use the sub-adapters' item types as given, which is
        // why the TYPE_ values must not collide.
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        recyclerView.setAdapter(delegateAdapter);

        // 顶部图片
        topImageAdapter = new ThumbsUpBaseAdapter(this,new LinearLayoutHelper(),R.layout.thumbsup_item_topimg,1,TYPE_TOP_IMAGE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView imageView = holder.getView(R.id.imageview);

                RequestBuilder<Drawable> load  = Glide.with(ThumbsUpActivity.this).load("https://static.news-app.example/paxyweb/like/top.png");
                load.apply(requestOptions).into(imageView);
            }
        };
        adapters.add(topImageAdapter);

        // 名言警句
        quotationAdapter = new ThumbsUpBaseAdapter(this,new LinearLayoutHelper(), R.layout.thumbsup_item_quotationlistview, 1, TYPE_QUOTATION){
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                final ListViewForScrollView listView = holder.getView(R.id.listview);
                // A fresh BaseAdapter is set on each bind with the current list; a null or empty
                // list hides the list view instead.
                if(quotations != null && quotations.size() > 0){
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return quotations.size();
                        }

                        @Override
                        public Object getItem(int i) {
                            return quotations.get(i);
                        }

                        @Override
                        public long getItemId(int i) {
                            return i;
                        }

                        @Override
                        public View getView(int i, View view, ViewGroup viewGroup) {
                            QuotationViewHolder quotationViewHolder;
                            // Rows are recycled, so a row is inflated and its views cached in the
                            // tag only when no old view is passed in.
                            if (view==null){
                                view= LayoutInflater.from(ThumbsUpActivity.this).inflate(R.layout.thumbsup_item_quotationlistitem,null);
                                quotationViewHolder=new QuotationViewHolder();
                                quotationViewHolder.quotationText =view.findViewById(R.id.quotation_list_textview);
                                quotationViewHolder.dividerView = view.findViewById(R.id.quotation_graw_liner);
                                view.setTag(quotationViewHolder);
                            }else {
                                quotationViewHolder= (QuotationViewHolder) view.getTag();
                            }
                            String  quotation = quotations.get(i);
                            quotationViewHolder.quotationText.setText(quotation);
                            // INVISIBLE hides the last divider but keeps its space; the else
                            // branch is needed because a recycled row may still carry a hidden
                            // divider.
                            if(i == quotations.size()-1){
                                quotationViewHolder.dividerView.setVisibility(View.INVISIBLE);
                            }else{
                                quotationViewHolder.dividerView.setVisibility(View.VISIBLE);
                            }
                            return view;
                        }
                    });
                }else{
                    listView.setVisibility(View.GONE);
                }
            }
        };
        adapters.add(quotationAdapter);

        // 推文文章
        articleAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(), R.layout.thumbsup_item_thumbup_artclice,1,TYPE_ARTICLE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                ImageView imageview = (ImageView) holder.getView(R.id.imageview1);
                TextView upthunmbsupText = (TextView) holder.getView(R.id.thumpsup_articlce_textview);
                Button arrowbutton = (Button) holder.getView(R.id.button_backward);

                // Until the page reply arrives, the image, text and button keep their layout
                // defaults and the button has no listener.
                if(todayLikeArticle != null){
                    RequestBuilder<Drawable> load = Glide.with(ThumbsUpActivity.this).load(todayLikeArticle.getPictureUrl());
                    load.apply(requestOptions).into(imageview);

                    //标题
                    String title = todayLikeArticle.getSummary();
                    // The summary falls back to the title when missing or blank, since
                    // parseArticle may stop before it reaches summary.
                    if(title == null || title.trim().equals("")){
                        title =  todayLikeArticle.getTitle();
                    }
                    // The trailing space is a placeholder that the ImageSpan draws over: for the
                    // title "News", ss is "News " with length 5, and the span covers index 4 to 5,
                    // the space.
                    SpannableString  ss = new SpannableString(title + " ");
                    int strLength = ss.length();
                    Drawable drawable = ContextCompat.getDrawable(ThumbsUpActivity.this, R.drawable.answeractivity_double_rightarrow);
                    // The bounds shift the arrow 15 pixels right and enlarge it: a 24x24 drawable
                    // gets bounds (15, 0, 74, 34), so it draws 59 wide and 34 high.
                    drawable.setBounds(15, 0, drawable.getIntrinsicWidth() + 50, drawable.getIntrinsicHeight() + 10);
                    ImageSpan  span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
                    ss.setSpan(span, strLength - 1, strLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    upthunmbsupText.setText(ss);

                    // 去文章页面
                    arrowbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The article goes out both as separate id fields and as the whole
                            // bean; putExtra takes the bean because it is Serializable or
                            // Parcelable.
                            Intent intent = new Intent(getApplicationContext(), PoliticsArticleActivity.class);
                            intent.putExtra("pid", todayLikeArticle.getPid());
                            intent.putExtra("id", todayLikeArticle.getId());
                            intent.putExtra("TopicId", todayLikeArticle.getTopicId());
                            intent.putExtra("url", todayLikeArticle.getUrl());

                            intent.putExtra("PoliticsArticleBean", todayLikeArticle);
                            intent.putExtra("type", 0);

                            startActivity(intent);
                        }
                    });

                }
            }
        };
        adapters.add(articleAdapter);

        // doDto 列表
        hotAdapter = new ThumbsUpBaseAdapter(this,new LinearLayoutHelper(), R.layout.thumbsup_item_xi_busy, 1, TYPE_HOT) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                ImageView imageview = (ImageView) holder.getView(R.id.xibusy_imageview);
                ImageView moreView = holder.getView(R.id.more);
                final ListViewForScrollView listView = holder.getView(R.id.xibusy_listview);


                // hotPictureUrl is read from the same reply just before hotArticles is built, so a
                // non-null list means the picture URL has been read too.
                if(hotArticles != null){
                    RequestBuilder<Drawable> load = Glide.with(ThumbsUpActivity.this).load(hotPictureUrl);
                    load.apply(requestOptions).into(imageview);
                    // A new ArticleListAdapter is built on each bind over the current list.
                    listView.setAdapter(new ArticleListAdapter(ThumbsUpActivity.this,hotArticles));
                }

                // The hot and like sections open the same screen with topic "116"; only
                // politiePostions differs, 0 here and 1 in the like section.
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //0: 跳转 doDto 列表；1: 跳转点赞列表
                        Intent intent = new Intent(getApplicationContext(), H010NewActivity.class);
                        intent.putExtra("isNOm0100",false);
                        intent.putExtra("politiePostions",0);
                        intent.putExtra("topicId","116");
                        intent.putExtra("isComprehensiveJump",true);
                        startActivity(intent);
                    }
                });
            }
        };
        adapters.add(hotAdapter);

        // 点赞
        likeAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(), R.layout.thumbsup_item_xi_busy, 1, TYPE_LIKE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                ImageView  imageview  = (ImageView) holder.getView(R.id.xibusy_imageview);
                ImageView  moreView   = holder.getView(R.id.more);
                final ListViewForScrollView  listView  = holder.getView(R.id.xibusy_listview);

                if(likeArticles != null){
                    RequestBuilder<Drawable> load = Glide.with(ThumbsUpActivity.this).load(likePictureUrl);
                    load.apply(requestOptions).into(imageview);
                    listView.setAdapter(new ArticleListAdapter(ThumbsUpActivity.this,likeArticles));
                }

                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //0: 跳转 doDto 列表；1: 跳转点赞列表
                        Intent intent = new Intent(getApplicationContext(), H010NewActivity.class);
                        intent.putExtra("isNOm0100",false);
                        intent.putExtra("politiePostions",1);
                        intent.putExtra("topicId","116");
                        intent.putExtra("isComprehensiveJump",true);
                        startActivity(intent);
                    }
                });
            }
        };
        adapters.add(likeAdapter);

        // 底部图片
        bottomImageAdapter = new ThumbsUpBaseAdapter(this, new LinearLayoutHelper(),R.layout.thumbsup_item_bottom_imge, 1, TYPE_BOTTOM_IMAGE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                ImageView imageView = (ImageView) holder.getView(R.id.imageview);
            }
        };
        adapters.add(bottomImageAdapter);

        // 点赞总数
        com.alibaba.android.vlayout.layout.FixLayoutHelper observeLayoutHelper = new com.alibaba.android.vlayout.layout.FixLayoutHelper(3,10,100);
        // Passes this activity as well as the context so LikeItemAdapter can read totalLikeNum
        // when it binds.
        likeCountAdapter = new LikeItemAdapter(this, this, observeLayoutHelper, R.layout.thumbsup_item_fixlayout, 1,TYPE_LIKE_COUNT);
        adapters.add(likeCountAdapter);


        // Registers the sections in list order; from here on they fill only through
        // notifyDataSetChanged calls from the response callbacks.
        delegateAdapter.setAdapters(adapters);
    }

    //展示错误页面
    private void showError() {
        // Hides the list behind the error view. A new retry listener is set on every error, and
        // although retry calls showLoading itself, loadData shows the loading view again.
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showError();

        // Retry repeats both requests, so the like count is fetched again as well.
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // 重新进入加载状态
                showLoading();
                // 重新加载数据
                loadData();
            }
        });
    }

    //展示加载中页面
    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingPage.showLoading();
    }

    // 展示数据页面
    private void showContent() {
        // Called only from a successful page reply.
        recyclerView.setVisibility(View.VISIBLE);
        loadingPage.showSuccess();
    }

    /**
     * Reads the fields in a fixed order and stops at the first getString that throws, keeping what
     * was set before it; the bean is returned either way. For an object without "status", id
     * through title are set, and status onward, summary included, stay unset.
     */
    public PoliticsArticleBean parseArticle(JSONObject obj) {
        PoliticsArticleBean article = new PoliticsArticleBean();
        try {
            article.setId(obj.getString("id"));            // 文章id
            article.setPid(obj.getString("pid"));          // 文章pid
            article.setCode(obj.getString("code"));         // 文章code
            article.setUrl(obj.getString("url"));           //文章url
            article.setIntroduction(obj.getString("introduction")); //文章Introduction
            article.setTitle(obj.getString("title"));         //文章title
            article.setStatus(obj.getString("status"));        //文章status
            article.setPictureUrl(obj.getString("pictureUrl"));   //文章pictureUrl
            article.setType(obj.getString("type"));         //文章type
            article.setArticleType(obj.getString("articleType")); //文章articleType
            article.setPtime(obj.getString("ptime"));         //文章ptime
            article.setPoliticsTime(obj.getString("politicsTime")); //文章politicsTime
            article.setResource(obj.getString("resource"));     //文章resource
            article.setLabel(obj.getString("label"));        //文章label
            article.setTakeTurnsPictureUrl(obj.getString("takeTurnsPictureUrl"));  //文章takeTurnsPictureUrl
            article.setPvNum(obj.getString("pvNum"));        //文章pvNum
            article.setLikeNum(obj.getString("likeNum"));      //文章likeNum
            article.setShareNum(obj.getString("shareNum"));     //文章shareNum
            article.setIsRecommend(obj.getString("isRecommend")); //文章isRecommend
            article.setTopicId(obj.getString("topicId"));     //文章topicId
            article.setCategory(obj.getString("category"));    //文章category
            article.setShowTitle(obj.getString("showTitle"));  //文章showTitle
            article.setIgnored(obj.getString("isPushActivity")); //文章isPushActivity
            article.setSummary(obj.getString("summary"));        //文章summary
            article.setSkipType(obj.getString("skipType"));       //文章skipType
            article.setActivityId(obj.getString("activityId"));     //文章activityId
            article.setTopImg(obj.getString("topImg"));     //文章topImg

        } catch (JSONException e) {
        }
        return article;
    }

    // 名言
    public class QuotationViewHolder {
        /**
         * Cached in each row view's tag; dividerView is a TextView field, so the row layout's
         * divider has to be a TextView for this assignment.
         */
        public TextView quotationText;
        public TextView dividerView;
    }
}
