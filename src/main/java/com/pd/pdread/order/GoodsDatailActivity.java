/*
 * Shows one goods item from the "dataBean" extra and, when the buy button is tapped, hands the
 * starting intent back as the result. onCreate reads the extra once and stacks one full-width
 * image per picture URL. It then fills the name, price, attribute and description views and wires
 * the buy button. Nothing is reloaded later, so the extra alone decides what is shown.
 */
package com.pd.pdread.order;

import app.core.OrderBean;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;

import java.util.HashMap;

/**
 * Shows the goods of the "dataBean" extra (OrderBean.OrderGoods as the callers filled it from
 * /shop/goods/info): pictures, name, price, attributes and description. "立即购买" answers
 * RESULT_OK with the same extras, so a caller that asked for a result (the book list, request
 * 100) goes on to buy the goods.
 */
public class GoodsDatailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_datail);
        OrderBean.OrderGoods goods = (OrderBean.OrderGoods) getIntent().getSerializableExtra("dataBean");

        LinearLayout imageLayout = (LinearLayout) findViewById(R.id.goods_datail_images);
        // One options object serves every picture: the same mipmap shows while a picture loads and
        // stays if the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.bg_background_video)
                .error(R.mipmap.bg_background_video);
        // Pictures are added in list order, so the first URL is the top picture; an empty list
        // leaves the image layout empty.
        for (String url : goods.getImgSet()) {
            ImageView imageView = new ImageView(this);
            // With adjusted bounds, the WRAP_CONTENT height follows the picture's aspect ratio at
            // full width.
            imageView.setAdjustViewBounds(true);
            imageLayout.addView(imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(url).apply(options).into(imageView);
        }

        ((TextView) findViewById(R.id.goods_datail_name)).setText(goods.getGoodsName());
        ((TextView) findViewById(R.id.goods_datail_price)).setText("￥" + goods.getPrice());
        // Attributes become one text with a line per entry: maps "Color"/"red" and "Size"/"L" give
        // "Color：red\nSize：L", using a full-width colon. The newline is added before every entry
        // but the first, so there is no trailing line.
        StringBuilder attrs = new StringBuilder();
        for (HashMap<String, String> attr : goods.getAttrValueList()) {
            if (attrs.length() > 0) {
                attrs.append('\n');
            }
            attrs.append(attr.get("attrName")).append("：").append(attr.get("attrValue"));
        }
        ((TextView) findViewById(R.id.goods_datail_attrs)).setText(attrs);
        ((TextView) findViewById(R.id.goods_datail_description)).setText(goods.getDescription());
        findViewById(R.id.goods_datail_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing back the intent that started this screen returns the caller's own
                // extras, "dataBean" included, so the caller knows what to buy without those
                // extras being set again.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }
}
