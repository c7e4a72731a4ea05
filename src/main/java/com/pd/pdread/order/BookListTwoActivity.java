/*
 * Shows a tabbed list of book categories fetched from the shop server, one BookListFragment page
 * per category, plus a cart badge with the item count. Network callbacks and the fragments'
 * add-to-cart hooks all go through the handler, which acts on the message code: set the pager
 * adapter (2), add to the badge (3), set the badge (4) or show a server message (5). When a
 * fragment reports an added item, setAnim and flyToChart fly a sign image from the tapped view to
 * the badge on a transparent overlay, then pulse the cart icon and badge. The badge is reloaded
 * from the server on every resume, and a category picker started for result selects a tab.
 */
package com.pd.pdread.order;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.L0302Activity;
import com.pd.pdread.R;
import com.pd.pdread.articlelist.BookListFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.AppState;
import lib.shop.core.Category;
import app.core.ResultCode;
import lib.shop.core.task.ErrorHandleThread;
import app.util.AppUtils;
import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListTwoActivity extends BaseActivity implements View.OnClickListener, BookListFragment.CartAnimListener {

    private ImageView signImage;
    private ViewGroup animationLayer;
    private ImageView chartImage;
    Button backButton;
    Button orderCarButton;
    TabLayout tabLayout;
    ImageButton changeChannelButton;
    ViewPager newsViewPager;
    private TextView chartNumText;

    ArrayList<Category> categories = new ArrayList<>();
    /**
     * categories, fragments and titles grow in step in loadCategories, so index i of fragments and
     * titles is page i of the pager and its tab label.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();


    /**
     * Runs on the looper of the thread that creates the activity, so view changes requested by
     * network callbacks and playAnim all happen here; message.what selects the action.
     */
    private Handler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 2) {
                // The adapter is set only after the category list has arrived; the tab layout was
                // bound to this pager in bindViews, so setting the adapter fills in the tabs from
                // getPageTitle.
                newsViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public int getCount() {
                        return fragments.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }

                    @Override
                    @Nullable
                    public CharSequence getPageTitle(int position) {
                        return titles.get(position);
                    }
                });
            }else if(message.what == 3){
                // Adds arg1 to the number already shown: with "3" on the badge and arg1 2, the
                // badge becomes "5". If the badge text is empty nothing changes, and the text must
                // parse as an int or Integer.valueOf throws.
                int num=message.arg1;
                String shownCount=chartNumText.getText().toString();
                if (shownCount!=null && !shownCount.equals("")){
                    int oldNum=Integer.valueOf(shownCount);
                    int allNum=oldNum+num;
                    chartNumText.setVisibility(View.VISIBLE);
                    chartNumText.setText(""+allNum);
                }
            }else if(message.what ==4){
                // Replaces the badge with the server's total instead of adding to it.
                int num=message.arg1;
                chartNumText.setVisibility(View.VISIBLE);
                chartNumText.setText(""+num);
            }else if(message.what ==5){
                // obj carries the server's msg string from a failed category load.
                String msg=(String)message.obj;
                AppUtils.showMessage(BookListTwoActivity.this,msg);
            }
            super.handleMessage(message);
        }
    };

    /**
     * Places childView at the window coordinates in xy by turning them into left and top margins
     * inside the overlay; for xy {120, 640} the view sits 120 px from the left and 640 px from the
     * top. Returns the same view.
     */
    private View placeWithMargins(ViewGroup viewGroup, View childView, int[] xy) {
        int x = xy[0];
        int y = xy[1];

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        childView.setLayoutParams(lp);              //view的位置就是有margin来决定的了，父布局相对于当前的位置
        return childView;
    }


    /**
     * 就是加了一个空的布局，当前activity 根目录下的一个空的LinearLayout
     *
     */
    private ViewGroup createOverlayLayer() {
        //获取当前view 的根目录
        final ViewGroup rootView = (ViewGroup) getWindow().getDecorView();

        //创建一个空的LinearLayout
        final LinearLayout layout = new LinearLayout(this);
        // -1 is MATCH_PARENT for both sizes, so the layer covers the whole window and margins
        // measured from the window origin land at the matching screen spot.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundResource(android.R.color.transparent);
        // Each call adds another layer on top of the decor view's content, so the flying image
        // draws above the other views.
        rootView.addView(layout);
        return layout;
    }


    /**
     * Fetches the cart item count for the logged-in user and hands it to the handler as message 4;
     * when no one is logged in, the badge keeps whatever it shows.
     */
    private void loadCartCount() {
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        GetBuilder oKhttpRequest = OkHttpUtils.get();
        oKhttpRequest.url("https://shop.reader.example:443/shop/cart/count");
        // The Authorization header carries AppState.token.
        oKhttpRequest.addHeader("Authorization", AppState.token);
        oKhttpRequest.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    //进行json解析
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    //如果成功
                    if (ResultCode.SUCCESS.getCode().equals(code)) {

                        // data holds the count as a string; a valid value such as "7" becomes arg1
                        // 7 and the badge reads 7.
                        String data = jsonObject.getString("data");
                        if (AppUtils.isValid(data)) {
                            int amount  = Integer.valueOf(data);
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            msg.arg1 = amount;
                            handler.sendMessage(msg);
                        } else {
                            // Resetting to "0" keeps the badge text numeric, so later message 3
                            // increments can add to it.
                            chartNumText.setText("0");
                            chartNumText.setVisibility(View.INVISIBLE);
                        }
                    } else if (ResultCode.ERROR_6.getCode().equals(code)) {
                        // An ERROR_6 reply hands off to ErrorHandleThread with argument 1 and
                        // leaves the badge alone.
                        new ErrorHandleThread(BookListTwoActivity.this, 1).start();
                    }

                } catch (JSONException e) {
                    Log.e("保持结果：获取所有的地址的", "setRstDataAddress: ", e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });

    }


    /**
     * Fetches the ranking categories, builds one page per category and posts message 2 to install
     * the adapter; on any other code it posts the server's msg as message 5.
     */
    private void loadCategories() {
        GetBuilder builder = OkHttpUtils.get();
        builder.url("https://shop.reader.example:443/shop/ranking/categoryList");
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.log("devlog", "BookListTwoActivity error " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (ResultCode.SUCCESS.getCode().equals(code)) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Each field is read with getString, so a missing key throws into the
                        // catch below and the whole response is dropped, leaving the pager without
                        // an adapter.
                        for (int i = 0; i < data.length(); i++) {
                            Category category = new Category();
                            JSONObject object = (JSONObject) data.get(i);
                            category.setId(object.getString("id"));
                            category.setName(object.getString("name"));
                            category.setPriority(object.getString("priority"));
                            category.setStatus(object.getString("status"));
                            categories.add(category);
                        }
                        // One fragment per category, keyed by the category id, with the category
                        // name as the tab title.
                        for (int i = 0; i < categories.size(); i++) {
                            fragments.add(BookListFragment.newInstance(categories.get(i).getId()));
                            titles.add(categories.get(i).getName());
                        }
                        handler.sendEmptyMessage(2);
                    } else {
                        if (ResultCode.ERROR_6.getCode().equals(code)) {
                            new ErrorHandleThread(BookListTwoActivity.this, 1).start();
                        }
                        // This is posted after ERROR_6 as well, so the user sees the server text
                        // while the error thread runs.
                        Message msg=handler.obtainMessage();
                        msg.what=5;
                        msg.obj=jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }


    /**
     * Must run before loadCategories and loadCartCount, because their results write to
     * newsViewPager and chartNumText.
     */
    private void bindViews() {
        backButton = findViewById(R.id.button_backward);//书籍列表页面返回
        orderCarButton = findViewById(R.id.button_ordercar);
        chartImage = findViewById(R.id.image_chart);
        tabLayout = findViewById(R.id.tab_layout);
        changeChannelButton = findViewById(R.id.change_channel);

        newsViewPager = findViewById(R.id.news_viewpager);
        // Binding the tabs to the pager before it has an adapter lets the tabs appear later, when
        // message 2 sets the adapter.
        tabLayout.setupWithViewPager(newsViewPager);

        chartNumText = findViewById(R.id.text_chart_num);

        backButton.setOnClickListener(this);
        orderCarButton.setOnClickListener(this);
        changeChannelButton.setOnClickListener(this);
    }

    /**
     * Called by a fragment after an add to cart; posts message 3 so the handler adds allAmount to
     * the badge. startOffset is passed to sendMessageAtTime as the delivery time.
     */
    @Override
    public void playAnim(int allAmount, int startOffset) {
        Message message = handler.obtainMessage();
        message.what = 3;
        message.arg1 = allAmount;
        handler.sendMessageAtTime(message, startOffset);
    }

    /**
     * Flies view from startLocation to the badge: the view is added to a fresh overlay at
     * startLocation, then moved by dx and dy over 1000 ms. With a start of (100, 800) and the
     * badge at (900, 60), dx is 800 and dy is -740.
     */
    private void flyToChart(final View view, final int[] startLocation) {
        animationLayer = null;             //用来对view存放，这样子view的位置就可以设置了
        //加一个空的linerLayout
        animationLayer = createOverlayLayer();
        animationLayer.addView(view);
        //将 signImage view 放入该布局
        placeWithMargins(animationLayer, view, startLocation);

        int[] endLocation = new int[2];
        chartNumText.getLocationInWindow(endLocation);       //获取终点位置 ;chartNumText

        // Both points come from getLocationInWindow, so the offset is in window pixels, the same
        // space as the margins. X moves at constant speed while Y accelerates, which makes the
        // image travel along a curve. The set is built with shareInterpolator false so each child
        // keeps its own interpolator.
        int dx = endLocation[0] - startLocation[0];
        int dy = endLocation[1] - startLocation[1];

        /** 设置动画方式 x方向 */

        final TranslateAnimation translateXAnimation = new TranslateAnimation(0, dx, 0, 0);
        //设置为匀速直线运动
        translateXAnimation.setInterpolator(new LinearInterpolator());
        //设置为只执行一次
        translateXAnimation.setRepeatCount(0);
        //设置为保持动画结束时的状态，不然动画执行完就会回到原始状态
        translateXAnimation.setFillAfter(true);


        /** 设置动画方式 y方向 */
        final TranslateAnimation translateYAnimation = new TranslateAnimation(0, 0, 0, dy);
        //设置为加速运动
        translateYAnimation.setInterpolator(new AccelerateInterpolator());
        //设置为只执行一次
        translateYAnimation.setRepeatCount(0);
        //设置为保持动画结束时的状态，不然动画执行完就会回到原始状态
        translateYAnimation.setFillAfter(true);


        /** 动画集 */
        //动画集
        final AnimationSet addBookMotionSet = new AnimationSet(false);
        //设置节过结束时的状态
        addBookMotionSet.setFillAfter(false);
        //添加动画规则
        addBookMotionSet.addAnimation(translateXAnimation);
        //添加动画规则
        addBookMotionSet.addAnimation(translateYAnimation);

        //动画时间 1s
        addBookMotionSet.setDuration(1000);

        //开始动画
        view.startAnimation(addBookMotionSet);

        /** 动画监听 */
        addBookMotionSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);           //动画开始时设置为可见
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The set's fillAfter is false, so the image would jump back to its start when the
                // animation ends; hiding it here prevents that.
                view.setVisibility(View.GONE);               //动画结束时设置为不可见
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



        //使用对象动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scale", 1.0f, 1.5f, 1.0f).setDuration(500);     //先放大，再缩小
        //启动动画延迟1秒
        animator.setStartDelay(1000);
        // The pulse waits 1000 ms, the length of the flight, so the icon grows to 1.5 and back
        // over 500 ms as the image arrives.
        animator.start();

        /**
         * 一组具有相同特征的属性动画的实现，监听动画中的值变化
         */
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // On each frame the animated value, between 1.0 and 1.5, is copied to both the
                // cart icon and the badge so they pulse together.
                float value = (float) animator.getAnimatedValue();
                chartImage.setScaleX(value);
                chartImage.setScaleY(value);

                chartNumText.setScaleX(value);
                chartNumText.setScaleY(value);

            }
        });
    }

    /**
     * Fragment callback for an added item: the new sign image starts where the tapped view v sits
     * in the window.
     */
    @Override
    public void setAnim(final View v) {
        int[] addfloataLocation = new int[2];
        //获取view在窗口中的位置
        v.getLocationInWindow(addfloataLocation);

        //设置动画的图片
        signImage = new ImageView(this);
        signImage.setImageResource(R.mipmap.sign);
        flyToChart(signImage, addfloataLocation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 is the channel picker started in onClick; result code 2 returns the
        // chosen tab index in "position", defaulting to tab 0.
        if (requestCode == 20 && resultCode == 2) {
            int select = data.getIntExtra("position", 0);
            tabLayout.getTabAt(select).select();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();//关闭该Activity
                break;
            case R.id.button_ordercar:
                // The cart screen needs a login; without one, L0302Activity is started instead and
                // the cart is not opened.
                if (!AppUtils.isLoggedIn()) {
                    startActivity(new Intent(this, L0302Activity.class));
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), OrderCarActivity.class);
                startActivity(intent);
                break;
            case R.id.change_channel:
                Intent intent2 = new Intent(getApplicationContext(), GridViewForBookList.class);
                // Started for result with code 20 so onActivityResult can switch to the category
                // picked there.
                startActivityForResult(intent2, 20);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and the views bound before loadCategories, whose reply fills
        // newsViewPager; fragments and titles are emptied first so only pages from this load are
        // added.
        setContentView(R.layout.activity_booklist_new);
        fragments.clear();
        titles.clear();
        bindViews();
        loadCategories();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the badge picks up changes made elsewhere, such
        // as in the cart screen.
        loadCartCount();
        super.onResume();
    }

    /**
     * Base for the anonymous handler above; its own handleMessage only passes on to Handler.
     */
    private static class ActivityHandler extends Handler {
        public ActivityHandler(BookListTwoActivity bookListTwoActivity) {
            WeakReference<BookListTwoActivity> mReference = new WeakReference<>(bookListTwoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
