/*
 * Shows a political-news section as a pager of child topics under a tab bar of picture titles, and
 * pops up a dialog of newly published articles. When the activity is created, the fragment
 * requests the child topics for its topic id. A failed or unusable reply falls back to the cached
 * copy on a pool thread. Either route posts to a handler that builds the pager and indicator or
 * shows a retry page. Each time the fragment becomes visible, it asks for articles newer than the
 * stored date. If any arrive, it shows them in a dialog, and choosing "later" leaves a bulletin
 * image that opens the full article list.
 */
package com.pd.politics.fragment;

import app.core.ResultCode;
import app.util.AppContext;
import app.util.AppUtils;
import app.util.CacheUtils;
import app.util.LogUtil;
import app.util.ThreadPoolHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pd.common.view.LoadingPage;
import com.pd.pdread.NoScrollViewPager;
import com.pd.pdread.R;
import com.pd.pdread.order.BaseListFragment;
import com.pd.pdread.parser.PoliticsJsonParser;
import com.pd.politics.CurrentPoliticsArticleMoreActivity;
import com.pd.politics.PoliticsAlertDialog;
import com.pd.politics.PoliticsSearchActivity;
import com.pd.politics.PoliticsStatePagerAdapter;
import com.pd.politics.model.PoliticsArticleBean;
import com.pd.politics.model.PoliticsArticleChildrenBean;
import com.pd.politics.model.PoliticsNavigationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The topic id and jump position arrive through arguments set by newInstance. The channel list and
 * its cache key (topicUrl) are fields shared by the network callbacks, the pool thread and the
 * handler.
 */
public class PoliticsFragment extends BaseListFragment

{
    /**
     * Layout inflated in onCreateView; every view lookup and the indicator search go through it,
     * so it must exist before initViews runs.
     */
    View rootView;
    RelativeLayout searchLayout;
    NoScrollViewPager viewPager;
    /**
     * Rebuilt on every setUpPager call from the current channels, so a retry that succeeds
     * replaces the previous adapter.
     */
    PoliticsStatePagerAdapter adapter;
    private static String ARG_KEY = "KEY";
    /**
     * Topic of this instance, read from the arguments bundle under ARG_KEY in initViews.
     */
    private String topicId;
    /**
     * Switches between loading, error and content states; it stays in the loading state from
     * initViews until the handler handles message 0 or 1.
     */
    LoadingPage loadingPage;
    /**
     * Written by the network callback or the pool thread, then read by the pager adapter and the
     * indicator's title views; an empty or null list never reaches setUpPager because both writers
     * check size first.
     */
    ArrayList<PoliticsNavigationBean> channels;//栏目
    /**
     * Made visible while the article dialog is up and hidden again on cancel, "right now" or
     * "later".
     */
    FrameLayout videoLayout;
    /**
     * Set in onActivityCreated before the first request, and used only by loadCachedTopics to read
     * the cache off the calling thread.
     */
    public ThreadPoolHelper.ThreadPool threadPool;
    /**
     * Set by requestChildrenTopics and used as the key both to save and to read the cache, so
     * loadCachedTopics depends on a request having run first.
     */
    String topicUrl;
    /**
     * Revealed only when the user picks "later" in the article dialog, and hidden again when
     * tapped.
     */
    ImageView bulletinView;
    /**
     * Holds the result of the last parseArticles call, with parents followed by their flattened
     * children.
     */
    List<PoliticsArticleBean> articles;
    /**
     * 文章日期
     */
    SharedPreferences prefs;
    /**
     * -1 means stay on the first page; any other value is selected once the indicator is bound.
     */
    private int jumpPosition;
    /**
     * Built without an explicit Looper, so it runs on the thread that creates the fragment; that
     * lets pool-thread and callback results touch views there. Message 0 builds the pager, and
     * message 1 shows the error page.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Any other what value is ignored; returning false lets the Handler's own
            // handleMessage run afterwards.
            switch (msg.what) {
                case 0:
                    setUpPager();
                    break;
                case 1:
                    showLoadError();
                    break;
            }
            return false;
        }
    });

    private void hideLoading() {
        loadingPage.showSuccess();
    }

    /**
     * The adapter is set before setUpIndicator because the indicator binds to the pager and reads
     * its current item.
     */
    private void setUpPager() {
        adapter = new PoliticsStatePagerAdapter(getChildFragmentManager(), channels);
        viewPager.setAdapter(adapter);
        setUpIndicator();
        hideLoading();
    }

    /**
     * 加载缓存的栏目
     */
    private void loadCachedTopics() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The key is the child-topic URL last stored in topicUrl, so the cache holds the
                // data array saved by requestChildrenTopics for that pid.
                String topicsSource = CacheUtils.readCache(topicUrl);
                if (!TextUtils.isEmpty(topicsSource)) {
                    channels = PoliticsJsonParser.parseNavigations(topicsSource);
                    if (channels != null && channels.size() > 0) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else {
                        // A cache that parses to no channels is blanked, so the check below treats
                        // it like a missing cache and sends the error message; for example, a
                        // cached "[]" ends on the retry page.
                        topicsSource = "";
                    }
                }

                if (TextUtils.isEmpty(topicsSource)) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 查询文章并弹窗提示
     */
    private void requestPassArticles() {
        HashMap<String, String> param = new HashMap<>();

        // The pager shows a tab it opens on before the fragment is attached, so the
        // application's context is used.
        prefs = AppContext.getContext().getSharedPreferences("POLITICSARTICLE",
                Context.MODE_PRIVATE);
        // Empty on first use; afterwards it holds the date that parseArticles saved from the
        // previous reply.
        String articleDate = prefs.getString("politcsarticledata", "");
        param.put("date", articleDate);

        // This local topicUrl shadows the field, so the field keeps the child-topic URL that
        // serves as the cache key.
        String topicUrl = AppUtils.buildApiUrlWithParams("/currentPoliticsArticle/api/findPassByArticle?date={}", param);
        com.zhy.http.okhttp.builder.OkHttpRequestBuilder getBuilder = com.zhy.http.okhttp.OkHttpUtils.get();
        getBuilder.url(topicUrl);
        getBuilder.build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // parseArticles also saves the reply's date into prefs, so the next visit asks for
                // articles after that date.
                articles = parseArticles(response);
                // A reply that comes after the tab left the home screen (the channel editor
                // rebuilt the tabs) has no screen to show its popup on.
                if (articles != null && articles.size() > 0 && isAdded()) {
                    PoliticsAlertDialog dialog = new PoliticsAlertDialog(getActivity(), articles, topicId);
                    dialog.show();
                    // The layout is shown together with the dialog, and each of the dialog's three
                    // exits below hides it again.
                    videoLayout.setVisibility(View.VISIBLE);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            videoLayout.setVisibility(View.GONE);
                        }
                    });

                    dialog.setListener(new PoliticsAlertDialog.PoliticsAlertListener() {
                        @Override
                        public void onRightNow() {
                            videoLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLater() {
                            videoLayout.setVisibility(View.GONE);
                            // Only "later" leaves the bulletin visible, giving a way back to the
                            // articles the dialog listed.
                            bulletinView.setVisibility(View.VISIBLE);
                        }
                    });

                }

            }
        });


    }

    /**
     * 请求子栏目
     */
    private void requestChildrenTopics() {
        HashMap<String, String> param = new HashMap<>();
        // topicId is null if no arguments were set; it is put in the parameters as it is.
        param.put("pid", topicId);
        topicUrl = AppUtils.buildApiUrlWithParams("/childrenTopic?pid={}", param);
        com.zhy.http.okhttp.builder.OkHttpRequestBuilder getBuilder = com.zhy.http.okhttp.OkHttpUtils.get();
        getBuilder.url(topicUrl);
        getBuilder.build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                // A network failure goes straight to the cached copy, which shows the error page
                // if there is none.
                LogUtil.logError("devtag", "子栏目requestData" + e.toString());
                loadCachedTopics();
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    JSONObject jo = new JSONObject(response);
                    // getString throws when "code" is missing, which lands in the catch below and
                    // falls back to the cache as well.
                    String dataCode = jo.getString("code");
                    if (!(ResultCode.SUCCESS.getCode().equals(dataCode))) {
                        //获取失败
                        loadCachedTopics();
                        return;
                    }
                    JSONArray jsonArray = jo.getJSONArray("data");

                    // The cache is overwritten before parsing. If the array then yields no
                    // channels, the cache fallback reads this same data back and reaches the error
                    // page.
                    saveCache(topicUrl, jsonArray.toString());
                    channels = PoliticsJsonParser.parseNavigations(jsonArray.toString());
                    if (channels != null && channels.size() > 0) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else {
                        loadCachedTopics();
                    }

                } catch (Exception e) {
                    LogUtil.logError("devtag", "子栏目onResponse" + e.toString());
                    loadCachedTopics();
                }

            }
        });

    }

    /**
     * 设置导航栏
     */
    private void setUpIndicator() {
        // Looked up on every call, so the indicator is rebuilt from the current channels each time
        // the pager is set up.
        final MagicIndicator indicator = (MagicIndicator) rootView.findViewById(R.id.xTablayout);
        // Clears title views left from an earlier setUpIndicator call before the new navigator is
        // attached.
        indicator.removeAllViews();
        indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles across the bar's width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return channels.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                // Returning null draws no underline; the selected tab is shown by swapping its
                // picture and scaling it instead.
                return null;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(final Context context, final int position) {
                final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null);
                final ImageView imageView = (ImageView) customLayout.findViewById(R.id.title_img);
                // Width is in pixels and is used only to scale the title picture for narrow
                // screens.
                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int length = channels.get(position).getName().trim().length();

                // Width grows with the trimmed name length at 40 px per character, scaled down
                // below 1080 px. For example, a 4-character name is 160 px wide on a 1080 px
                // screen, and 720/1080 × 4 × 40 = 106 px on a 720 px screen.
                int imageWidth = 0;
                if (screenWidth < 1080) {
                    imageWidth = (int) ((screenWidth / 1080f) * length * 40);
                } else {
                    imageWidth = length * 40;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                // Shared by all loads for this title: a fallback image on error, RGB_565 decoding
                // and disk caching of the decoded resource.
                final com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                        .error(R.mipmap.bg_background_video).skipMemoryCache(false).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
                // The pager starts on page 0, so only the first title starts with the selected
                // (onClickUrl) picture; all the others use noClickUrl until onSelected or
                // onDeselected swap them.
                if (position == 0) {
                    com.bumptech.glide.RequestBuilder<Drawable> thumbnail = com.bumptech.glide.Glide.with(context).load(channels.get(position).getOnClickUrl());
                    thumbnail.apply(options);
                    thumbnail.into(imageView);
                } else {
                    com.bumptech.glide.RequestBuilder<Drawable> thumbnail = com.bumptech.glide.Glide.with(context).load(channels.get(position).getNoClickUrl());
                    thumbnail.apply(options);
                    thumbnail.into(imageView);
                }
                imageView.setVisibility(View.VISIBLE);
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // As the title is left, the scale shrinks from 1.3 at leavePercent 0 to
                        // just above 1.1 at 1.
                        imageView.setScaleX(1.3f + leavePercent * (-0.19999993f));
                        imageView.setScaleY(1.3f + leavePercent * (-0.19999993f));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        com.bumptech.glide.RequestBuilder<Drawable> thumbnail = com.bumptech.glide.Glide.with(context).load(channels.get(index).getOnClickUrl());
                        thumbnail.apply(options);
                        thumbnail.into(imageView);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // The mirror of onLeave: the scale grows from 1.1 at enterPercent 0 to
                        // just under 1.3 at 1, so a fully selected title ends near the size a
                        // leaving one starts at.
                        imageView.setScaleX(1.1f + 0.19999993f * enterPercent);
                        imageView.setScaleY(1.1f + 0.19999993f * enterPercent);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        com.bumptech.glide.RequestBuilder<Drawable> thumbnail = com.bumptech.glide.Glide.with(context).load(channels.get(index).getNoClickUrl());
                        thumbnail.apply(options);
                        thumbnail.into(imageView);
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the final parameter captured when this title was built, so
                        // each title jumps to its own page.
                        viewPager.setCurrentItem(position);
                    }
                });

                return commonPagerTitleView;
            }
        });

        indicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);
        // Syncs the indicator with the pager's current page, because binding alone does not report
        // the page the pager already shows.
        indicator.onPageSelected(viewPager.getCurrentItem());
        // The indicator is told first and the pager is then moved, so both show the requested
        // page; when no arguments bundle was set, jumpPosition keeps its default 0 and this branch
        // still runs.
        if (jumpPosition != -1) {
            indicator.onPageSelected(jumpPosition);
            viewPager.setCurrentItem(jumpPosition);
        }
    }

    private void initViews() {
        if (getArguments() != null) {
            // The key must match the one newInstance writes, spelling included; a missing value
            // gives -1, meaning no jump.
            jumpPosition = getArguments().getInt("jumpPostion", -1);
            // The topic id is stored as a Serializable by newInstance, hence the cast back to
            // String.
            topicId = (String) getArguments().getSerializable(ARG_KEY);
        }
        videoLayout = (FrameLayout) rootView.findViewById(R.id.fl_video);
        loadingPage = (LoadingPage) rootView.findViewById(R.id.loading_page);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.politics_search_relativelayout);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.viewpager);
        bulletinView = (ImageView) rootView.findViewById(R.id.current_politics_bulletin);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PoliticsSearchActivity.class);
                getContext().startActivity(intent);
            }
        });
        bulletinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bulletin is hidden as it is tapped, so it shows again only after another
                // "later" choice in the dialog.
                bulletinView.setVisibility(View.GONE);
                Intent intent = new Intent(getContext(), CurrentPoliticsArticleMoreActivity.class);
                intent.putExtra("politicsTopicsId", topicId);
                getContext().startActivity(intent);
            }
        });

        // The loading state stays until the handler sees message 0 (content) or message 1 (error).
        showLoading();
    }

    /**
     * Stores the topic under ARG_KEY in the arguments.
     */
    public static PoliticsFragment newInstance(String title, int jumpPosition) {
        // The title passed in becomes topicId in initViews, and jumpPosition becomes the page
        // selected once the indicator is built.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_KEY, title);
        bundle.putInt("jumpPostion", jumpPosition);
        PoliticsFragment fragment = new PoliticsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Flattens a child article into a top-level bean so it can sit in the same list as its parent,
     * with setChildren(true) marking it. The child's topicId and tag land in remark and source,
     * which are the same slots parseArticles fills from skipType and topImg for parents. Fields
     * not copied here, such as takeTurnsPictureUrl, stay at the bean's defaults.
     */
    private PoliticsArticleBean toArticle(PoliticsArticleChildrenBean articleChildrenBean) {
        PoliticsArticleBean politicsArticleBean = new PoliticsArticleBean();
        politicsArticleBean.setId(articleChildrenBean.getId());
        politicsArticleBean.setPid(articleChildrenBean.getPid());
        politicsArticleBean.setCode(articleChildrenBean.getCode());
        politicsArticleBean.setUrl(articleChildrenBean.getUrl());
        politicsArticleBean.setIntroduction(articleChildrenBean.getIntroduction());
        politicsArticleBean.setTitle(articleChildrenBean.getTitle());
        politicsArticleBean.setStatus(articleChildrenBean.getStatus());
        politicsArticleBean.setPictureUrl(articleChildrenBean.getPictureUrl());
        politicsArticleBean.setPvNum(articleChildrenBean.getPvNum());
        politicsArticleBean.setLikeNum(articleChildrenBean.getLikeNum());
        politicsArticleBean.setShareNum(articleChildrenBean.getShareNum());
        politicsArticleBean.setIsRecommend(articleChildrenBean.getIsRecommend());
        politicsArticleBean.setType(articleChildrenBean.getType());
        politicsArticleBean.setArticleType(articleChildrenBean.getArticleType());
        politicsArticleBean.setPtime(articleChildrenBean.getPtime());
        politicsArticleBean.setPoliticsTime(articleChildrenBean.getPoliticsTime());
        politicsArticleBean.setResource(articleChildrenBean.getResource());
        politicsArticleBean.setLabel(articleChildrenBean.getLabel());
        politicsArticleBean.setRemark(articleChildrenBean.getTopicId());
        politicsArticleBean.setSummary(articleChildrenBean.getSummary());
        politicsArticleBean.setSource(articleChildrenBean.getTag());
        politicsArticleBean.setChildren(true);
        return politicsArticleBean;
    }

    /**
     * 政治新闻文章列表数据解析
     */
    private List<PoliticsArticleBean> parseArticles(String response) {
        // Returned as-is on a non-success code, so callers get an empty list rather than null.
        List<PoliticsArticleBean> currentPoliticsArticle = new ArrayList<>();
        try {

            JSONObject jSONObject = new JSONObject(response);

            String code = jSONObject.getString("code");

            if (!(ResultCode.SUCCESS.getCode().equals(code))) {
                //获取失败
                return currentPoliticsArticle;
            }
            JSONObject dataJo = jSONObject.getJSONObject("data");
            // The reply's date is read before the list, so a reply without a date ends in the
            // catch and returns an empty list.
            String date = dataJo.getString("date");
            // prefs is set only in requestPassArticles, which always runs before this parse on its
            // path, so the date is saved there.
            if (prefs != null) {
                SharedPreferences.Editor date1 = prefs.edit();
                date1.putString("politcsarticledata", date);
                date1.apply();
                date1.commit();
            }
            JSONArray dataList = dataJo.getJSONArray("list");

            // Every field is read with getString, so a missing key in any item throws, ends the
            // loop, and returns the items built so far.
            for (int i = 0; i < dataList.length(); i++) {

                JSONObject item = dataList.getJSONObject(i);
                PoliticsArticleBean wallPaperBean = new PoliticsArticleBean();
                wallPaperBean.setId(item.getString("id"));
                wallPaperBean.setPid(item.getString("pid"));
                wallPaperBean.setCode(item.getString("code"));
                wallPaperBean.setUrl(item.getString("url"));
                wallPaperBean.setIntroduction(item.getString("introduction"));
                wallPaperBean.setTitle(item.getString("title"));
                wallPaperBean.setStatus(item.getString("status"));
                wallPaperBean.setPictureUrl(item.getString("pictureUrl"));
                wallPaperBean.setType(item.getString("type"));
                wallPaperBean.setArticleType(item.getString("articleType"));
                wallPaperBean.setPtime(item.getString("ptime"));
                wallPaperBean.setPoliticsTime(item.getString("politicsTime"));
                wallPaperBean.setResource(item.getString("resource"));
                wallPaperBean.setLabel(item.getString("label"));
                wallPaperBean.setTakeTurnsPictureUrl(item.getString("takeTurnsPictureUrl"));
                wallPaperBean.setPvNum(item.getString("pvNum"));
                wallPaperBean.setLikeNum(item.getString("likeNum"));
                wallPaperBean.setShareNum(item.getString("shareNum"));
                wallPaperBean.setIsRecommend(item.getString("isRecommend"));
                // The bean's remark, summary and source slots carry skipType, activityId and
                // topImg from the reply.
                wallPaperBean.setRemark(item.getString("skipType"));
                wallPaperBean.setSummary(item.getString("activityId"));
                wallPaperBean.setSource(item.getString("topImg"));
                // The nested "list" is read as a string and re-tokenised, so an array and any
                // other value take different branches below.
                Object object1 = new JSONTokener(item.getString("list")).nextValue();
                if (object1 instanceof JSONArray) {
                    JSONArray jsonArray1 = (JSONArray) object1;
                    List<PoliticsArticleChildrenBean> articleChildrenBeans = new ArrayList<>();
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject item2 = jsonArray1.getJSONObject(j);
                        PoliticsArticleChildrenBean articleChildrenBean = new PoliticsArticleChildrenBean();
                        articleChildrenBean.setId(item2.getString("id"));
                        articleChildrenBean.setPid(item2.getString("pid"));
                        articleChildrenBean.setCode(item2.getString("code"));
                        articleChildrenBean.setUrl(item2.getString("url"));
                        articleChildrenBean.setIntroduction(item2.getString("introduction"));
                        articleChildrenBean.setTitle(item2.getString("title"));
                        articleChildrenBean.setStatus(item2.getString("status"));
                        articleChildrenBean.setPictureUrl(item2.getString("pictureUrl"));
                        articleChildrenBean.setType(item2.getString("type"));
                        articleChildrenBean.setArticleType(item2.getString("articleType"));
                        articleChildrenBean.setPtime(item2.getString("ptime"));
                        articleChildrenBean.setPoliticsTime(item2.getString("politicsTime"));
                        articleChildrenBean.setResource(item2.getString("resource"));
                        articleChildrenBean.setLabel(item2.getString("label"));
                        articleChildrenBean.setTakeTurnsPictureUrl(item2.getString("takeTurnsPictureUrl"));
                        articleChildrenBean.setPvNum(item2.getString("pvNum"));
                        articleChildrenBean.setLikeNum(item2.getString("likeNum"));
                        articleChildrenBean.setShareNum(item2.getString("shareNum"));
                        articleChildrenBean.setIsRecommend(item2.getString("isRecommend"));
                        articleChildrenBean.setTopicId(item2.getString("skipType"));
                        articleChildrenBean.setSummary(item2.getString("activityId"));
                        articleChildrenBean.setTag(item2.getString("topImg"));

                        Object object2 = new JSONTokener(item2.getString("list")).nextValue();
                        if (object2 instanceof JSONArray) {
                            JSONArray listChilds = (JSONArray) object2;
                        } else if (object2 instanceof JSONObject) {
                            JSONObject item2list = (JSONObject) object2;
                        }
                        articleChildrenBeans.add(articleChildrenBean);
                    }
                    // The parent keeps its children and is also followed by flattened copies of
                    // them. For example, a parent A with children B and C adds A, B' and C' in
                    // that order.
                    wallPaperBean.setChildrenBeans(articleChildrenBeans);
                    // 先加入父文章，再依次加入展开后的子文章
                    currentPoliticsArticle.add(wallPaperBean);
                    for (PoliticsArticleChildrenBean articleChildrenBean : articleChildrenBeans) {
                        currentPoliticsArticle.add(toArticle(articleChildrenBean));
                    }

                } else {
                    // Items whose "list" is not an array are added alone, with no children.
                    currentPoliticsArticle.add(wallPaperBean);
                }


            }

        } catch (JSONException e) {
            // Parse errors are only logged, and the caller gets whatever was added before the
            // failure.
            AppUtils.logDebug("devtag", " parseResponerToList " + e);
        }
        return currentPoliticsArticle;
    }

    /**
     * The retry listener re-runs the network request rather than the cache read, so a retry can
     * pick up fresh topics.
     */
    private void showLoadError() {
        loadingPage.showError();
        loadingPage.setLoadingClickListener(new LoadingPage.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                requestChildrenTopics();

            }
        });

    }

    private void showLoading() {
        loadingPage.showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_politics, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The thread pool is taken before the request, because a failed request falls back to
        // loadCachedTopics, which needs it.
        threadPool = ThreadPoolHelper.getInstance();
        // initViews runs before the request because it sets topicId, used as the pid, and the
        // loading page and pager that the callbacks use.
        initViews();
        requestChildrenTopics();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment becomes visible, a new article request is sent, and a non-empty
        // reply opens another dialog.
        if (isVisibleToUser) {
            requestPassArticles();
        }

    }
}
