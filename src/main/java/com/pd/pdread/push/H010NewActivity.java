/*
 * Home screen that shows topic tabs in a TabLayout bound to a ViewPager, one list fragment per
 * topic, plus a row of bottom icons. onCreate calls initViews, which calls initPager, which calls
 * populateTabs. populateTabs calls buildTabs, which turns AppState.topicGroups and two saved
 * preference lists into themeList and a matching tabFragments list; both are then handed to
 * pagerAdapter. Launch extras can pick the starting tab or open a pushed article on top. A dialog
 * listing adverts appears once when the window first gains focus. Pressing back twice in quick
 * succession ends the app.
 */
package com.pd.pdread.push;

import app.core.AppState;
import app.core.DataArticle;
import app.core.DataNavigation;
import app.listener.ChangeListener;
import app.listener.ListenerRegistry;
import app.util.AppUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.E0102Activity;
import com.pd.pdread.H0103Activity;
import com.pd.pdread.H0201Activity;
import com.pd.pdread.L0301Activity;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;
import com.pd.pdread.TopicsActivity;
import com.pd.pdread.adapter.TabPagerAdapter;
import com.pd.pdread.articlelist.ArticleListFragment;
import com.pd.pdread.comprehensive.ComprehensivePageJumpActivity;
import com.pd.pdread.dialog.ActivityAlertDialog;
import com.pd.pdread.order.BaseListFragment;
import com.pd.politics.ReviewPoliticsActivity;
import com.pd.politics.fragment.PoliticsFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H010NewActivity extends BaseActivity implements ChangeListener, View.OnClickListener {

    /**
     * Name of the tab whose type is "1", recorded in buildTabs and passed to
     * ReviewPoliticsActivity. Being static, it is shared by every instance of this activity.
     */
    private static String politicsTopicId;// 理论评析专栏的topicId
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseListFragment> tabFragments;
    private TabPagerAdapter pagerAdapter;
    private BaseListFragment tabFragment;
    private LinearLayout e03Container;
    LinearLayout mainLayout;
    ImageView homePageIcon, activityPageIcon, reviewPoliticsIcon, politicsAnswerIcon, youthNumIcon;

    /**
     * Checked in onWindowFocusChanged: the first focus gain while this is true clears it, so the
     * popup shows at most once per time it is set.
     */
    private boolean shouldShowPopup = true; // 是否需要弹出广告
    /**
     * When set, the next focus gain that would show the popup only clears both flags.
     */
    private boolean skipPopupOnce = false;
    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Set by buildTabs once tabs exist and cleared in onDestroy; onRefresh rebuilds only while it
     * is false.
     */
    private boolean tabsBuilt = false;

    private ArrayList<DataNavigation> themeList = new ArrayList<>(); //定义主题导航
    /**
     * Compared with each tab's name in buildTabs to find the tab to open on launch; empty unless
     * launched as a comprehensive jump.
     */
    String jumpTopicId = "";
    boolean isComprehensiveJump = false;
    /**
     * Index of the tab to select once the adapter is bound, or -1. buildTabs only ever sets it, so
     * it keeps its last match across rebuilds.
     */
    int pendingTabIndex = -1; // 用于保存待选中的tab索引
    /**
     * Passed to PoliticsFragment.newInstance for the politics tab.
     */
    int politicsPosition = -1;  //取理论评析模块的位置


    /**
     * The topic and position extras are read before initViews because buildTabs uses them when it
     * creates the fragments. setContentView must come first so that initViews can find its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_h0101new);
        shouldShowPopup = getIntent().getBooleanExtra("isNOm0100", true);
        isComprehensiveJump = getIntent().getBooleanExtra("isComprehensiveJump", false);
        Log.d("H010NewActivity", "onCreate: isComprehensiveJump " + isComprehensiveJump);
        if (isComprehensiveJump) {
            jumpTopicId = getIntent().getStringExtra("topicId");
            politicsPosition = getIntent().getIntExtra("politiePostions", -1);
        }
        // Registered so that onRefresh and onDataChanged are called; onDestroy unregisters it.
        ListenerRegistry.getInstance().addListener(this);
        initViews();
        // A push click opens the article in H0201Activity on top of this screen, while the tabs
        // below are still built as usual.
        Bundle bundle = getIntent().getBundleExtra("XGPushClickedResult");//从消息推送跳过来的
        if (bundle != null) {
            String url = bundle.getString("url");
            String articleId = bundle.getString("articleId");//获取articleId
            String topicId = bundle.getString("topicId");//获取topicId
            DataArticle art = new DataArticle();
            art.setArticleId(articleId);
            art.setUrl(url);
            Intent intentB = new Intent(this, H0201Activity.class);
            intentB.putExtra("TopicId", topicId);
            intentB.putExtra("dataArticle", art);
            intentB.putExtra("articleId", articleId);
            intentB.putExtra("url", url);
            intentB.putExtra("isE0103", "0");
            startActivity(intentB);
        }
        super.onCreate(savedInstanceState);
    }



    /**
     * Does nothing without adverts. When an update URL is known, Wi-Fi is connected and the update
     * is not forced, the update dialog replaces the advert popup.
     */
    private void showPopupAd() {
        if (AppState.adverts==null|| AppState.adverts.size()< 1) {
            return;
        }
        if (AppState.updateUrl != null && AppUtils.isWifiConnected(getApplicationContext()) && !AppState.forceUpdate) {
            super.showUpdateDialog();
        } else {
            final ActivityAlertDialog.Builder builder = new ActivityAlertDialog.Builder(this);
            for (int i = 0; i < AppState.adverts.size(); i++) {
                // Null adverts are skipped, so only non-null entries add a title.
                if (AppState.adverts.get(i) != null) {
                    builder.getThemes().add(AppState.adverts.get(i).getAdvTitle());
                }
            }
            // The positive button opens E0102Activity with no advert extras.
            builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(H010NewActivity.this, E0102Activity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("   ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setThemeListener(new ActivityAlertDialog.ThemeClickListener() {
                @Override
                public void onThemeClick(View v) {
                    switch (v.getId()) {
                        // The two image slots open E0102Activity for adverts 0 and 1, passing each
                        // advert's id and type.
                        case R.id.ll_imageone:
                            Intent intentone = new Intent(H010NewActivity.this, E0102Activity.class);
                            intentone.putExtra("pid", AppState.adverts.get(0).getAdvId());
                            intentone.putExtra("topImg", AppState.adverts.get(0).getAdvType());
                            startActivity(intentone);
                            builder.dialog.dismiss();
                            break;
                        case R.id.ll_imagetwo:
                            Intent secondIntent = new Intent(H010NewActivity.this, E0102Activity.class);
                            secondIntent.putExtra("pid", AppState.adverts.get(1).getAdvId());
                            secondIntent.putExtra("topImg", AppState.adverts.get(1).getAdvType());
                            startActivity(secondIntent);
                            builder.dialog.dismiss();
                            break;
                    }
                }
            });
            // create() builds builder.dialog. The background is set before show(), and the content
            // view is attached after show().
            builder.create();
            builder.dialog.getWindow().setBackgroundDrawableResource(R.mipmap.bg_blank);
            builder.dialog.show();
            builder.dialog.setContentView(builder.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Example: topics a, b, c, d; the "other" list holds b; the saved order is d, a. The copy
     * loses b, giving a, c, d. The saved order puts d, a first, and the leftover c is appended, so
     * themeList becomes d, a, c.
     */
    private void buildTabs() {
        themeList.clear();
        // Falls back to the navigation stored by AppUtils when the shared list is missing or
        // empty. If it is still null, the method returns before tabsBuilt is set, so a later
        // onRefresh retries.
        if (AppState.topicGroups == null || AppState.topicGroups.isEmpty()) {
            AppState.topicGroups = AppUtils.loadNavigation();// 主题列表
        }
        List<DataNavigation> themeListCopy = new ArrayList<>();
        if (AppState.topicGroups == null) {
            return;
        }
        themeListCopy.addAll(AppState.topicGroups);
        // 其他主题内取出数据，并移除themeListCopy的值
        SharedPreferences initPreferenBufferForOther = getSharedPreferences("JsonForThemeForOther", MODE_PRIVATE);
        String themeJsonForOther = initPreferenBufferForOther.getString("Theme", "");
        // Saved entries are matched by their "id" against each topic's getName(). Removing through
        // the iterator avoids a ConcurrentModificationException. A JSON error stops the removals
        // but keeps those already made.
        if (!themeJsonForOther.equals("")) {
            JSONObject jsons2;
            JSONArray localthemes2;
            try {
                jsons2 = new JSONObject(themeJsonForOther);
                localthemes2 = jsons2.getJSONArray("showThem");
                Iterator<DataNavigation> iter = themeListCopy.iterator();
                while (iter.hasNext()) {
                    DataNavigation dt = iter.next();
                    for (int j = 0; j < localthemes2.length(); j++) {
                        JSONObject job2 = (JSONObject) localthemes2.get(j);
                        if (dt.getName().equals(job2.getString("id"))) {
                            iter.remove();
                        }
                    }
                }
            } catch (JSONException e) {
                AppUtils.logDebug("lmy", "buildGrade e " + e);
            }
        }
        SharedPreferences initPreferenBuffer = getSharedPreferences("JsonForTheme", MODE_PRIVATE);
        String themeJson = initPreferenBuffer.getString("Theme", ""); //默认进来是空串
        List<DataNavigation> listTemp = new ArrayList<>();
        if (!themeJson.equals("")) {
            JSONObject jsons = null;
            try {
                jsons = new JSONObject(themeJson);
                JSONArray localThemes = jsons.getJSONArray("showThem");
                for (int i = 0; i < localThemes.length(); i++) {
                    JSONObject item = (JSONObject) localThemes.get(i);
                    String id = item.getString("id");
                    String name = item.getString("name");
                    String isDefault = item.getString("isDefault");
                    int isDel = item.getInt("isDel");
                    String noClickUrl = item.getString("noClickUrl");
                    String onClickUrl = item.getString("onClickUrl");
                    DataNavigation navi = new DataNavigation();
                    navi.setIsDel(isDel);
                    navi.setId(id);
                    navi.setIsDefault(isDefault);
                    navi.setName(name);
                    navi.setOnClickUrl(noClickUrl);
                    navi.setNoClickUrl(onClickUrl);
                    // Adds a remaining topic in saved order; saved ids that match no remaining
                    // topic add nothing.
                    for (int j = 0; j < themeListCopy.size(); j++) {
                        if (themeListCopy.get(j).getName().equals(id)) {
                            listTemp.add(themeListCopy.get(j));
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                AppUtils.logDebug("lmy", "buildGrade e " + e);
            }
        }
        // Appends every remaining topic that the saved order did not place, keeping its original
        // order.
        for (int i = 0; i < themeListCopy.size(); i++) {
            boolean flag = true;
            for (int j = 0; j < listTemp.size(); j++) {
                if (themeListCopy.get(i).getName().equals(listTemp.get(j).getName())) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                listTemp.add(themeListCopy.get(i));
            }
        }
        // An empty result, for example when the "other" list removed every topic, falls back to
        // the whole AppState.topicGroups list object.
        if (listTemp.size() > 0) {
            themeList = (ArrayList<DataNavigation>) listTemp;
        } else {
            themeList = AppState.topicGroups;
        }
        AppUtils.logDebug("lmy", " 栏目标题 " + themeList);
        tabsBuilt = true; //标记当前页面已经刷新过！！！
        // Refilled in themeList order, so fragment i always belongs to tab i.
        tabFragments.clear();
        for (int page = 0; page < themeList.size(); page++) {
            // If several names match, the last one wins.
            if (themeList.get(page).getName().equals(jumpTopicId)) {
                pendingTabIndex = page; // 保存索引，等待初始化完成后再选中
            }
            if (themeList.get(page).getType().equals("1")) {
                politicsTopicId = themeList.get(page).getName();
                tabFragment = PoliticsFragment.newInstance(themeList.get(page).getName(), politicsPosition);
            } else {
                tabFragment = ArticleListFragment.newInstance(themeList.get(page).getName());
            }
            tabFragments.add(tabFragment);
        }
        // Four tabs or fewer share the bar width; more tabs scroll.
        if (themeList.size() <= 4) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    /**
     * 自动滚动添加
     **/
    private void scrollToTab(int targetTabIndex) {
        // Selects the tab if it exists, then scrolls the bar to tabWidthPx(index) times density.
        // For example, index 3 at density 2.0 scrolls to 180 × 2 = 360 px.
        if (tabLayout.getTabAt(targetTabIndex) != null) {
            tabLayout.getTabAt(targetTabIndex).select();
        }
        float density = this.getResources().getDisplayMetrics().density;
        // 计算需要滚动的位置
        final int scrollX = (int) (tabWidthPx(targetTabIndex) * density);
        // Posted so the scroll runs after the pending layout pass.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.smoothScrollTo(scrollX, 0);
            }
        });
    }

    /**
     * Called through ListenerRegistry. While the activity lives, this only rebuilds if buildTabs
     * returned early for lack of topics.
     */
    @Override
    public void onRefresh() {
        if (!tabsBuilt) {
            populateTabs();
        }
    }

    /**
     * Tabs are created by setAdapter, because initPager linked the TabLayout to the pager
     * beforehand. For that reason the custom tab views can only be attached after the adapter is
     * bound.
     */
    public void populateTabs() {
        buildTabs(); //生成栏目信息
        pagerAdapter.setItems(themeList);
        pagerAdapter.setFragments(tabFragments); //将fragment列表数据放到pager列表中
        viewPager.setAdapter(pagerAdapter); //绑定pager列表, 添加会调用addTab方法增肌
        if (pendingTabIndex >= 0) {
            selectTab(pendingTabIndex);
        } else {
            pagerAdapter.setSelectedPosition(0);
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
    }

    /**
     * Creates a fresh fragment list and adapter on each call, so onNewIntent can rebuild
     * everything. This must run after initViews has found tabLayout and viewPager.
     */
    public void initPager() {
        tabFragments = new ArrayList<>();
        // Read again here so that a call from onNewIntent, after setIntent, sees the new intent's
        // flag.
        shouldShowPopup = getIntent().getBooleanExtra("isNOm0100", true); //获取是否需要广告
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

        // The adapter calls these listeners. Activated hides the main layout and the normal bottom
        // bar and shows the politics bottom bar; deactivated reverses this.
        pagerAdapter.setTabListener(new TabPagerAdapter.VisibilityListener() {
            @Override
            public void onItemActivated() {
                mainLayout.setVisibility(View.GONE);
                findViewById(R.id.linerlayout_politics_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            }

            @Override
            public void onItemDeactivated() {
                mainLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.linerlayout_politics_bottom).setVisibility(View.GONE);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        populateTabs();

    }


    /**
     * Every bottom icon except home is hidden. initPager runs before registerListeners because the
     * adapter is registered as the tab-selected listener.
     */
    public void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mainLayout = (LinearLayout) findViewById(R.id.activity_h010newLinearLayout);

        homePageIcon = (ImageView) findViewById(R.id.home_page);
        activityPageIcon = (ImageView) findViewById(R.id.activity_page);
        activityPageIcon.setVisibility(View.GONE);
        reviewPoliticsIcon = (ImageView) findViewById(R.id.review_politics);
        reviewPoliticsIcon.setVisibility(View.GONE);
        politicsAnswerIcon = (ImageView) findViewById(R.id.politics_answer);
        politicsAnswerIcon.setVisibility(View.GONE);
        youthNumIcon = (ImageView) findViewById(R.id.youth_num);
        youthNumIcon.setVisibility(View.GONE);
        e03Container = (LinearLayout) findViewById(R.id.ll_img_for_e03);
        // Opens the tab editor with the current themeList and the selected position under request
        // code 1, which onActivityResult handles.
        e03Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(H010NewActivity.this, H0103Activity.class);
                intent.putExtra("listobj", themeList);
                intent.putExtra("selectPostion", pagerAdapter.getSelectedPosition());
                intent.setClass(H010NewActivity.this, H0103Activity.class);
                H010NewActivity.this.startActivityForResult(intent, 1);
            }
        });
        initPager();
        registerListeners();
    }

    /**
     * Rebuilds the tab data into the existing adapter. Custom tab views are set again because
     * notifyDataSetChanged makes the linked TabLayout recreate its tabs. No tab is selected here;
     * the caller does that.
     */
    public void refreshTabs() {
        buildTabs();
        pagerAdapter.setItems(themeList);
        pagerAdapter.setFragments(tabFragments);
        pagerAdapter.notifyDataSetChanged();
        for (int page = 0; page < tabLayout.getTabCount(); page++) {
            TabLayout.Tab tab = tabLayout.getTabAt(page);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(page));
            }
        }
    }

    /**
     * The result is scaled by screen density in scrollToTab, so each step of 60 acts as
     * density-independent units; for example, index 2 gives 120.
     */
    private int tabWidthPx(int i) {
        return i * 60;
    }


    /**
     * Keeps four things in step: the pager page, the tab indicator, the bar's scroll offset and
     * the adapter's selected position.
     */
    public void selectTab(int position) {
        viewPager.setCurrentItem(position);
        tabLayout.setScrollPosition(position, 1f, true);
        scrollToTab(position);
        pagerAdapter.setSelectedPosition(position);

    }

    /**
     * The adapter itself is the tab-selected listener, and every bottom icon routes to onClick.
     */
    public void registerListeners() {

        tabLayout.addOnTabSelectedListener(pagerAdapter);

        homePageIcon.setOnClickListener(this);
        activityPageIcon.setOnClickListener(this);
        reviewPoliticsIcon.setOnClickListener(this);
        youthNumIcon.setOnClickListener(this);
        politicsAnswerIcon.setOnClickListener(this);

    }

    /**
     * The flag is cleared and the listener removed before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        tabsBuilt = false;
        ListenerRegistry.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Required by ChangeListener; changes are not acted on here.
     */
    @Override
    public void onDataChanged() {
    }

    /**
     * Result 789 from the tab editor means the tabs changed. The tabs are rebuilt and the returned
     * index is selected, defaulting to 0. data must be non-null in this case because it is read
     * directly. Setting both popup flags means the focus gain on return shows no advert.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 789) {
            shouldShowPopup = true; // 设置标志来控制是否显示广告
            skipPopupOnce = true; //第一次获取跳过onWindowFocusChanged
            refreshTabs();
            selectTab(data.getIntExtra("NewTabPostion", 0));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The home icon returns to the first tab. The youth icon opens M0100Activity if the account is
     * loaded, and otherwise L0301Activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page:
                selectTab(0);
                break;
            case R.id.activity_page:
                startActivity(new Intent(H010NewActivity.this, TopicsActivity.class));
                break;
            case R.id.review_politics:
                // 理论评析专栏
                Intent intent = new Intent(H010NewActivity.this, ReviewPoliticsActivity.class);
                intent.putExtra("politicsTopicsId", politicsTopicId);
                startActivity(intent);
                break;
            case R.id.politics_answer:
                startActivity(new Intent(H010NewActivity.this, ComprehensivePageJumpActivity.class));
                break;
            case R.id.youth_num:
                if (AppState.accountLoaded) {
                    startActivity(new Intent(H010NewActivity.this, M0100Activity.class));
                } else {
                    startActivity(new Intent(H010NewActivity.this, L0301Activity.class));
                }
                break;
        }

    }

    /*****
     * 再点一次返回退程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses less than 2000 ms apart end the app. The analytics agent is notified
        // first, then every activity is finished and the process is killed. Example: presses at
        // 10000 and 11500 differ by 1500, so the app exits; at 12500 the difference is 2500, so
        // the toast appears again. Back in a comprehensive jump uses default handling.
        long nowTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK && !isComprehensiveJump) {
            if (nowTime - lastBackPressTime < 2000) {
                MobclickAgent.onKillProcess(this);
                BaseApplication.finishAllActivities();// 关闭所有activity
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The flag is cleared before the skip check, so a skipped focus gain also uses up the popup.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 检查是否需要显示广告
        if (hasFocus && shouldShowPopup) {
            shouldShowPopup = false; // 避免重复弹出
            if (skipPopupOnce) {
                skipPopupOnce = false;
                return;    //结束方法
            }
            // 在这里显示弹窗
            showPopupAd();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // initPager reads getIntent(), so the new intent and its topic replace the old ones first.
        setIntent(intent);
        // The flag checked here is the value read in onCreate; the new intent's
        // isComprehensiveJump extra is not read.
        if (isComprehensiveJump) {
            jumpTopicId = intent.getStringExtra("topicId");
            politicsPosition = intent.getIntExtra("politiePostions", -1);
            // initPager replaces the adapter and fragments.
            initPager();
        }
        super.onNewIntent(intent);
    }
}
