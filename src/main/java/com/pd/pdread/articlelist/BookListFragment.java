/*
 * Shows the books of one category, fetched from the shop server, and lets the user open a book's
 * goods detail or put its goods into the cart. initData reads the category id and calls loadBooks,
 * which fills books and then calls bindAdapter; the adapter's rows report clicks to
 * bookClickListener, which calls loadGoodsInfo. Depending on the mode and the goods' attributes,
 * loadGoodsInfo adds the goods directly, opens the attribute popup from showRulePopup, or starts
 * the detail page. Cart and buy-now requests run on worker threads and post their outcome to
 * messageHandler, which plays the cart animation, shows toasts or opens order confirmation. Each
 * showRulePopup call rebuilds the shared view fields and attribute arrays, and its confirm handler
 * reads them back.
 */
package com.pd.pdread.articlelist;

import app.common.core.BookBean;
import app.core.OrderBean;
import app.core.ResultCode;
import app.util.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.labels.LabelsView;
import com.pd.pdread.BaseApplication;
import com.pd.pdread.L0302Activity;
import com.pd.pdread.R;
import com.pd.pdread.order.BookListAdapter;
import com.pd.pdread.order.ConfirmationOrderActvitity;
import com.pd.pdread.order.GoodsDatailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build it through newInstance so initData finds the category id under "TID"; without arguments
 * tid stays null and is passed to loadBooks unchanged.
 */
public class BookListFragment extends Fragment {
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Used as an overlay while the attribute popup is open: loadGoodsInfo shows it with a
     * translucent background, and the popup's dismiss listener hides it again.
     */
    FrameLayout videoContainer;
    ListView listView;


    /**
     * Category id from the fragment arguments, used as the categoryId query value in loadBooks.
     */
    private String tid;
    private PopupWindow popupWindow;//商品属性弹出框

    ImageView goodsImage;//商品主图
    /**
     * Count field of the most recently built popup; both the +/- listener and the confirm thread
     * parse its text with Integer.valueOf, so it must always hold plain digits.
     */
    private TextView goodsNumText;
    private View rootView;
    /**
     * The view last clicked with tag "shoppcart", kept so that messageHandler case 3 can start the
     * cart animation from it.
     */
    private View cartIconView;
    /**
     * Replaced by a new adapter on every bindAdapter call.
     */
    BookListAdapter adapter;
    /**
     * These label views and the name texts below are reassigned on every showRulePopup call; the
     * confirm thread reads whichever popup was built last.
     */
    LabelsView firstAttrLabels;
    LabelsView secondAttrLabels;
    LabelsView thirdAttrLabels;

    TextView firstAttrNameText;
    TextView secondAttrNameText;
    TextView thirdAttrNameText;

    /**
     * Comma-split values of each attribute, kept in label order so that a selected label index k
     * maps to values[k].
     */
    String[] firstAttrValues;
    String[] secondAttrValues;
    String[] thirdAttrValues;

    /**
     * Filled in server order by loadBooks; a "booklist" click uses its view id as an index into
     * this list.
     */
    ArrayList<BookBean> books = new ArrayList<>();

    /**
     * The id is stored with putSerializable, and initData reads it back with getString, which
     * works because the stored object is a String.
     */
    public static BookListFragment newInstance(String tid) {
        Bundle args = new Bundle();
        args.putSerializable("TID", tid);
        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view. initViews runs before initData so that listView is set before any
        // response reaches bindAdapter.
        rootView = inflater.inflate(R.layout.fragment_new_list, container, false);
        initViews();
        initData();
        return rootView;
    }

    /**
     * Optional for the host activity: messageHandler checks instanceof, so a host that lacks it
     * just gets no animation. setAnim receives the clicked cart icon, and playAnim receives the
     * bought count and a 1000 ms duration.
     */
    public interface CartAnimListener{
        void setAnim(View img);
        void playAnim(int count,int duration);
    }
    public void initData() {
        if (getArguments() != null) {
            tid = getArguments().getString("TID");
        }
        // Clearing first means a second initData call does not append the same books again.
        books.clear();
        loadBooks(tid);
    }

    /**
     * The refresh header and footer are installed, but both pull-to-refresh and load-more are
     * switched off, so the list is loaded only once, through initData.
     */
    public void initViews() {
        videoContainer = rootView.findViewById(R.id.fl_video);
        listView = rootView.findViewById(R.id.listview);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // 设置下拉刷新头部
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(BaseApplication.getAppContext()));
        // 设置下拉刷新脚部
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(BaseApplication.getAppContext()));
        // 关闭头部
        smartRefreshLayout.setEnableRefresh(false);
        // 关闭底部自动加载更多
        smartRefreshLayout.setEnableLoadMore(false);
    }
    /**
     * The view id means different things by tag. For "shoppcart" the id itself is sent as the
     * goods id (mode 1, add to cart). For "booklist" the id is a position in books, so id 3 sends
     * books.get(3).getGoodId() in mode 2, which opens the detail page.
     */
    View.OnClickListener bookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (tag.equals("shoppcart")) {
                cartIconView = v;
                loadGoodsInfo(v.getId()+"",1);
            } else if (tag.equals("booklist")) {
                loadGoodsInfo(books.get(v.getId()).getGoodId(),2);
            }
        }
    };
    /**
     * Sends a GET request for one category. If the code equals ResultCode.SUCCESS, each item in
     * data becomes a BookBean appended to books, and bindAdapter then shows the whole list. Any
     * other code leaves the list unchanged. A missing field throws inside the loop, which keeps
     * the items added so far but skips bindAdapter.
     */
    private void loadBooks(String categoryId) {
        HashMap<String,String> param = new HashMap<>();
        param.put("categoryId", categoryId);
        String requestUrl = AppUtils.buildShopUrl("/shop/ranking/bookList?categoryId={}",param);
        GetBuilder builder = OkHttpUtils.get();
        builder.url(requestUrl);
        builder.build().execute(new StringCallback(){
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (ResultCode.SUCCESS.getCode().equals(code)) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // getString also turns JSON numbers into text, so sellCount and price are
                        // stored as strings here.
                        for (int i = 0; i < dataArray.length(); i++) {
                            BookBean bookBean = new BookBean();
                            JSONObject itemObject = (JSONObject) dataArray.get(i);
                            bookBean.setId(itemObject.getString("id"));
                            bookBean.setName(itemObject.getString("name"));
                            bookBean.setAuthor(itemObject.getString("author"));
                            bookBean.setIntroduce(itemObject.getString("introduce"));
                            bookBean.setCategoryId(itemObject.getString("categoryId"));
                            bookBean.setSellCount(itemObject.getString("sellCount"));
                            bookBean.setCtime(itemObject.getString("ctime"));
                            bookBean.setGoodId(itemObject.getString("goodId"));
                            bookBean.setCategoryName(itemObject.getString("categoryName"));
                            bookBean.setGoodName(itemObject.getString("goodName"));
                            bookBean.setSmallImage(itemObject.getString("smallImage"));
                            bookBean.setPrice(itemObject.getString("price"));
                            books.add(bookBean);
                        }
                        // Runs once, after the loop, so the adapter is built over the full list.
                        bindAdapter();
                    }
                } catch (Exception e) {
                }
            }
        });

    }
    /**
     * Fetches one goods record, builds an OrderGoods with its images and attribute options, and
     * then branches on isAddCar: 1 takes the add-to-cart path, 2 opens the detail page, and any
     * other value only parses the record.
     */
    private void loadGoodsInfo(String gid, final int isAddCar) {
        HashMap<String,String> param = new HashMap<>();
        param.put("goodId", gid);
        String requestUrl = AppUtils.buildShopUrl("/shop/goods/info?goodId={}",param);
        GetBuilder builder = OkHttpUtils.get();
        builder.url(requestUrl);
        builder.build().execute(new StringCallback(){
            @Override
            public void onError(Call call, Exception e, int i) {
                AppUtils.logDebug("dev","获取 address 的 e "+e);

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (ResultCode.SUCCESS.getCode().equals(code)) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        dataObj.getInt("id");
                        OrderBean.OrderGoods dataBean = new OrderBean.OrderGoods();
                        dataBean.setId(dataObj.getInt("id"));
                        dataBean.setNames(dataObj.getString("names"));
                        dataBean.setGoodsName(dataObj.getString("goodsName"));
                        dataBean.setSmallImage(dataObj.getString("smallImage"));
                        // Price and freight are read as doubles here, while the book list keeps
                        // price as text.
                        dataBean.setPrice(dataObj.getDouble("price"));
                        dataBean.setFreight(dataObj.getDouble("freight"));
                        dataBean.setSaleType(dataObj.getInt("saleType"));
                        dataBean.setDescription(dataObj.getString("description"));
                        dataBean.setBussinessId(dataObj.getString("bussinessId"));
                        dataBean.setBussinessName(dataObj.getString("bussinessName"));
                        // Each imgSet element is cast to String, so the array must hold JSON
                        // strings.
                        JSONArray imgSetArray = dataObj.getJSONArray("imgSet");
                        ArrayList<String> imastrs = new ArrayList<>();
                        for (int i = 0; i < imgSetArray.length(); i++) {
                            imastrs.add((String) imgSetArray.get(i));
                        }
                        dataBean.setImgSet(imastrs);
                        // Each attribute keeps its name and a comma-separated attrValue, which
                        // showRulePopup later splits into labels; for example "A,B" gives two
                        // choices.
                        JSONArray attrArray = dataObj.getJSONArray("attrValueList");
                        ArrayList<HashMap<String,String>> attrList = new ArrayList<>();
                        for (int i = 0; i < attrArray.length(); i++) {
                            JSONObject itemObject = (JSONObject) attrArray.get(i);
                            HashMap<String,String> attr =new HashMap<>();
                            attr.put("attrName",itemObject.getString("attrName"));
                            attr.put("attrValue",itemObject.getString("attrValue"));
                            attrList.add(attr);
                        }
                        dataBean.setAttrValueList(attrList);

                        if (isAddCar == 1) { //加入购物车
                            // Goods with no attributes need no popup and go straight to addToCart
                            // with a count of 1; goods with attributes open the popup in type 1,
                            // the cart mode.
                            if (attrArray.length() == 0) { //没有型号
                                // Outside test mode, the code starts L0302Activity and returns,
                                // and nothing is added. The popup's confirm handler has the same
                                // check.
                                if (!AppUtils.isTestMode()) {
                                    Intent intent = new Intent(getActivity(), L0302Activity.class);
                                    startActivity(intent);
                                    return;
                                }
                                addToCart(dataBean);
                            } else { //有型号选择
                                // The overlay is shown before the popup opens; the popup's dismiss
                                // listener hides it.
                                if (videoContainer != null) {
                                    videoContainer.setVisibility(View.VISIBLE);
                                    videoContainer.setBackgroundColor(getResources().getColor(R.color.whiteTransparent));
                                }
                                // Alpha 1 keeps the window itself unfaded, so the overlay's
                                // background is the only visible change.
                                setWindowAlpha(1f);
                                showRulePopup(dataBean,1);
                            }

                        } else if (isAddCar == 2) { //去详情页
                            // The bean travels as a Serializable extra, the same form that
                            // onActivityResult reads back.
                            Intent intent= new Intent(getActivity(),GoodsDatailActivity.class);
                            intent.putExtra("dataBean",dataBean);
                            // The detail page answers RESULT_OK for request code 100 when the
                            // user buys it now; onActivityResult opens the popup for that.
                            startActivityForResult(intent,100);
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; a failed cast such as a non-string imgSet
                    // entry is not caught by this block.
                    AppUtils.logDebug("GoodsDatailActivity","JSONException "+ e);
                }
            }
        });
    }

    /**
     * This Handler is created on the thread that builds the fragment, normally the main thread, so
     * the worker threads post here to reach the UI. what=3 means the goods were added, with arg1
     * as the count and obj as the name. what=4 means the goods are off the shelf. what=5, sent for
     * type 0 in the popup, carries the buyItNow answer (obj), its code (arg1) and the goods.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Case 3 receives the count in arg1 and the goods names in obj, case 4 takes no data,
            // and case 5 receives the raw buy-now response together with the updated bean.
            super.handleMessage(msg);
            switch (msg.what){
                case 3:
                    int buyCount = msg.arg1;
                    // instanceof is also false when getActivity() returns null after detach, so no
                    // animation is attempted then.
                    if (getActivity() instanceof CartAnimListener) {
                        ((CartAnimListener) getActivity()).setAnim(cartIconView);
                        ((CartAnimListener) getActivity()).playAnim(buyCount, 1000);
                    }
                    String goodsName = (String)msg.obj;
                    Toast.makeText(getContext(), goodsName + "商品已经添加到我的书包", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getContext(), "商品已经下架", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // 立即购买：buyItNow 的回答带着价格和默认地址，去确认订单
                    if ("10017".equals(msg.arg1 + "")) {
                        Toast.makeText(getContext(), "商品已经下架", Toast.LENGTH_SHORT).show();
                    } else if (ResultCode.SUCCESS.getCode().equals(msg.arg1 + "")) {
                        // Order confirmation gets what=1, the raw buyItNow response text, and the
                        // bean carrying the chosen count and attribute values.
                        Intent intent = new Intent(getActivity(), ConfirmationOrderActvitity.class);
                        intent.putExtra("what", 1);
                        intent.putExtra("response", (String) msg.obj);
                        intent.putExtra("dataBean", msg.getData().getSerializable("dataBean"));
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * postWithAuth returns the server text directly and would block, so the request runs on a new
     * thread and its result goes back through messageHandler. Code 10017 posts what 4, success
     * posts what 3 with the names and count 1, other codes post nothing, and exceptions are only
     * logged.
     */
    private void addToCart(OrderBean.OrderGoods dataBean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Fixed at 1 to match the count sent below; it becomes the animation count in
                    // case 3.
                    int buyCount =1;
                    JSONObject requestObj = new JSONObject();
                    requestObj.put("id", dataBean.getId());

                    // Only goods without a popup come here, so the count is 1, sent as the string
                    // "1" instead of an int. goodsNumText holds the last popup's count, which the
                    // popup's own confirm sends.
                    requestObj.put("numInCart","1");

                    String requestUrl = "https://mall.example:443/shop/cart/add";
                    String result = AppUtils.postWithAuth(requestUrl,requestObj.toString());
                    JSONObject jresult = new JSONObject(result);
                    String code = jresult.getString("code");

                    // The off-shelf code is checked and returns before the success check, so only
                    // one of the two messages is ever sent.
                    if ("10017".equals(code)) {
                        Message msg1 = messageHandler.obtainMessage();
                        //商品已经下架
                        msg1.what = 4;
                        messageHandler.sendMessage(msg1);
                        return;
                    }
                    if (ResultCode.SUCCESS.getCode().equals(code)) {
                        Message msg1 = messageHandler.obtainMessage();
                        msg1.what = 3;
                        msg1.obj=dataBean.getNames();
                        msg1.arg1=buyCount;
                        messageHandler.sendMessage(msg1);
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("dev", "showPopWindow e" + e);
                }
            }
        }).start();
    }

    /**
     * Changes the popup's count field one step at a time. Plus turns "3" into "4" and has no upper
     * limit; minus at "1" shows a toast and leaves the count at 1, so it never drops below 1.
     */
    private View.OnClickListener ruleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.goodsRule_addRelative:
                    int num1 = Integer.valueOf((String) goodsNumText.getText()) + 1;
                    goodsNumText.setText(num1 + "");
                    break;
                case R.id.goodsRule_minusRelative:
                    int num = Integer.valueOf((String) goodsNumText.getText());
                    if (num == 1) {
                        Toast.makeText(getContext(), "不能再减了哦", Toast.LENGTH_SHORT).show();
                    } else {
                        num = num - 1;
                        goodsNumText.setText(num + "");
                    }
                    break;
            }
        }
    };


    /**
     * Builds the attribute popup: up to three attribute rows, the price, the main image, the count
     * buttons and a confirm button, shown at the bottom of the screen. type 1 sends cart/add, and
     * type 0 (from onActivityResult) sends buyItNow. Attributes after the third are neither shown
     * nor sent, because both loops only handle indexes 0 to 2.
     */
    private void showRulePopup(OrderBean.OrderGoods data,final int type) {
        // Inflated with no parent because the PopupWindow hosts this view.
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_goods_rule, null);
        View goodsRule_minusRelative = popView.findViewById(R.id.goodsRule_minusRelative);
        View goodsRule_addRelative = popView.findViewById(R.id.goodsRule_addRelative);
        firstAttrLabels = (LabelsView) popView.findViewById(R.id.labels);
        secondAttrLabels = (LabelsView) popView.findViewById(R.id.labels2);
        thirdAttrLabels = (LabelsView) popView.findViewById(R.id.labels3);
        firstAttrNameText = (TextView) popView.findViewById(R.id.tv_name);
        secondAttrNameText = (TextView) popView.findViewById(R.id.tv_name2);
        thirdAttrNameText = (TextView) popView.findViewById(R.id.tv_name3);
        TextView tv_line = (TextView)popView.findViewById(R.id.tv_line);
        TextView tv_line2 = (TextView)popView.findViewById(R.id.tv_line2);
        TextView tv_line3 = (TextView)popView.findViewById(R.id.tv_line3);
        ArrayList<HashMap<String,String>> attrList = data.getAttrValueList();
        // Each index turns on its own row; rows beyond attrList.size() keep the visibility set in
        // the layout.
        for (int j = 0; j < attrList.size(); j++) {
            if (j == 0) {
                firstAttrLabels.setVisibility(View.VISIBLE);
                firstAttrNameText.setVisibility(View.VISIBLE);
                tv_line.setVisibility(View.VISIBLE);
                HashMap<String, String> attrValues = attrList.get(0);
                String firstName = attrValues.get("attrName");
                firstAttrNameText.setText(firstName);
                // For example, "A,B,C" gives three labels, and label 0 is preselected so that a
                // selection exists when the popup opens. Rows two and three follow the same
                // pattern.
                firstAttrValues = attrValues.get("attrValue").split(",");
                ArrayList<String> tab = new ArrayList<>();
                for (int k = 0; k < firstAttrValues.length; k++) {
                    tab.add(firstAttrValues[k]);
                }
                firstAttrLabels.setLabels(tab);
                firstAttrLabels.setSelects(new int[]{0});
            } else if (j == 1) {
                secondAttrLabels.setVisibility(View.VISIBLE);
                secondAttrNameText.setVisibility(View.VISIBLE);
                tv_line2.setVisibility(View.VISIBLE);
                HashMap<String, String> attrValues = attrList.get(1);
                String secondName = attrValues.get("attrName");
                secondAttrNameText.setText(secondName);
                secondAttrValues = attrValues.get("attrValue").split(",");
                ArrayList<String> tab = new ArrayList<>();
                for (int k = 0; k < secondAttrValues.length; k++) {
                    tab.add(secondAttrValues[k]);
                }
                secondAttrLabels.setLabels(tab);
                secondAttrLabels.setSelects(new int[]{0});
            } else if (j == 2) {
                thirdAttrLabels.setVisibility(View.VISIBLE);
                thirdAttrNameText.setVisibility(View.VISIBLE);
                tv_line3.setVisibility(View.VISIBLE);
                HashMap<String, String> attrValues = attrList.get(2);
                String thirdName = attrValues.get("attrName");
                thirdAttrNameText.setText(thirdName);
                thirdAttrValues = attrValues.get("attrValue").split(",");
                ArrayList<String> tab = new ArrayList<>();
                for (int k = 0; k < thirdAttrValues.length; k++) {
                    tab.add(thirdAttrValues[k]);
                }
                thirdAttrLabels.setLabels(tab);
                thirdAttrLabels.setSelects(new int[]{0});
            }
        }
        TextView orderPrice = (TextView) popView.findViewById(R.id.tv_order_price);
        TextView tv_sizeAndColor = (TextView) popView.findViewById(R.id.tv_sizeAndColor);
        TextView tv_Stock = (TextView) popView.findViewById(R.id.Stock);
        //商品主图
        goodsImage = (ImageView) popView.findViewById(R.id.iv_ordericon);
        //商品数量
        goodsNumText = (TextView) popView.findViewById(R.id.goodsRule_numTv);
        ImageView iv_close = (ImageView) popView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Uses the double's default text form, so a price of 12.5 shows as "￥ 12.5".
        orderPrice.setText("￥ " + data.getPrice());

        String url = data.getSmallImage();
        // The placeholder and the error image are the same mipmap. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888, and RESOURCE caches the decoded image on disk while the
        // memory cache stays on.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video)
                .skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        RequestBuilder<Drawable> glideRequest = Glide
                .with(getActivity())
                .load(url);

        glideRequest.apply(options);
        glideRequest.into(goodsImage);


        // Confirm first dismisses the popup, which also runs the dismiss listener. It then applies
        // the test-mode check and sends the request on a worker thread.
        View tv_makesure = popView.findViewById(R.id.tv_makesure);
        tv_makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                if (!AppUtils.isTestMode()) {
                    Intent intent = new Intent(getActivity(), L0302Activity.class);
                    startActivity(intent);
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject requestObj = new JSONObject();
                            requestObj.put("id", data.getId());
                            // The count from the count field is sent here as an int, while
                            // addToCart sends the string "1".
                            requestObj.put("numInCart", Integer.valueOf((String) goodsNumText.getText()));
                            JSONArray attrValueList = new JSONArray();
                            // Each row's first selected index picks from its split values. If the
                            // second row offers "S,M,L" and label 1 is selected, it sends that
                            // row's title as attrName and "M" as attrValue.
                            for (int k = 0; k < data.getAttrValueList().size(); k++) {
                                if (k == 0) {
                                    int select = firstAttrLabels.getSelectLabels().get(0);
                                    String str = firstAttrValues[select];
                                    String str_name = firstAttrNameText.getText().toString();
                                    JSONObject subObj = new JSONObject();
                                    subObj.put("attrName", str_name);
                                    subObj.put("attrValue", str);
                                    attrValueList.put(subObj);
                                } else if (k == 1) {
                                    int select = secondAttrLabels.getSelectLabels().get(0);
                                    String str = secondAttrValues[select];
                                    String str_name = secondAttrNameText.getText().toString();
                                    JSONObject subObj = new JSONObject();
                                    subObj.put("attrName", str_name);
                                    subObj.put("attrValue", str);
                                    attrValueList.put(subObj);
                                } else if (k == 2) {
                                    int select = thirdAttrLabels.getSelectLabels().get(0);
                                    String str = thirdAttrValues[select];
                                    String str_name = thirdAttrNameText.getText().toString();
                                    JSONObject subObj = new JSONObject();
                                    subObj.put("attrName", str_name);
                                    subObj.put("attrValue", str);
                                    attrValueList.put(subObj);
                                }
                            }
                            // accumulate on a key that is not yet present stores the array as it
                            // is, so attrValueList is a plain array of chosen pairs.
                            requestObj.accumulate("attrValueList", attrValueList);

                            String requestUrl = "https://mall.example:443/shop/cart/add";
                            if (type == 0) { //立即购买
                                requestUrl = "https://mall.example:443/shop/order/buyItNow";
                            }
                            String result = AppUtils.postWithAuth(requestUrl,requestObj.toString());
                            JSONObject jresult = new JSONObject(result);
                            String code = jresult.getString("code");

                            // Buy-now always posts what 5, whatever the code. First it writes the
                            // chosen count and one chosen value per attribute into the same bean
                            // the popup was built from, so order confirmation sees exactly the
                            // selection.
                            if (type == 0) { //立即购买
                                data.setNumInCart(Integer.valueOf((String) goodsNumText.getText()));
                                ArrayList<HashMap<String,String>> chosen = new ArrayList<>();
                                for (int k = 0; k < attrValueList.length(); k++) {
                                    HashMap<String,String> attr = new HashMap<>();
                                    attr.put("attrName", attrValueList.getJSONObject(k).getString("attrName"));
                                    attr.put("attrValue", attrValueList.getJSONObject(k).getString("attrValue"));
                                    chosen.add(attr);
                                }
                                data.setAttrValueList(chosen);
                                Message msg1 = messageHandler.obtainMessage();
                                msg1.what = 5;
                                msg1.obj=result;
                                msg1.getData().putSerializable("dataBean", data);
                                // A non-numeric code makes Integer.valueOf throw, and the catch
                                // below means no message is sent.
                                msg1.arg1=Integer.valueOf(code);
                                messageHandler.sendMessage(msg1);
                                return;
                            }

                            // In cart mode only success gets an answer, what 3 with the popup
                            // count; with a count of 3, the animation plays with 3.
                            if (ResultCode.SUCCESS.getCode().equals(code)) {
                                Message msg1 = messageHandler.obtainMessage();
                                msg1.what = 3;
                                msg1.obj=data.getNames();
                                msg1.arg1=Integer.valueOf((String) goodsNumText.getText());
                                messageHandler.sendMessage(msg1);
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        });
        // Both buttons share ruleClickListener, which tells them apart by view id.
        goodsRule_minusRelative.setOnClickListener(ruleClickListener);
        goodsRule_addRelative.setOnClickListener(ruleClickListener);

        // Full width and content height; the setters that follow repeat the constructor's values.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Outside touches together with a background drawable let a tap outside the popup dismiss
        // it.
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow的弹出和消失效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置PopupWindow的显示方式
        View rootview = rootView.findViewById(R.id.refreshLayout);
        // The refresh layout only supplies the window to attach to; the popup sits at the bottom
        // centre with no offset.
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Every way of closing (the close icon, confirm, an outside tap) runs this listener, which
        // hides the overlay and keeps the window opaque.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (videoContainer != null) {
                    videoContainer.setVisibility(View.GONE);
                }
                // 恢复窗体不透明
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * 设置窗体的透明度
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        // Changes the host activity's window alpha, where 1f is opaque and 0f is fully
        // transparent; the fragment must be attached because getActivity() is used directly.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 详情页点了“立即购买”：先选规格和数量
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Type 0 makes the popup's confirm call buyItNow, using the bean the detail page sent
            // back.
            showRulePopup((OrderBean.OrderGoods) data.getSerializableExtra("dataBean"), 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new adapter with the application context, the shared books list and
     * bookClickListener, so every row click ends in loadGoodsInfo.
     */
    public void bindAdapter() {
        adapter = new BookListAdapter(BaseApplication.getAppContext(), books, bookClickListener);
        listView.setAdapter(adapter);
    }
}
