/*
 * Shows a registration-note image loaded with Glide and offers two buttons. Login opens
 * L0301Activity, and register opens L0201Activity with an empty phone. Both finish this screen, so
 * back does not return here.
 */
package com.pd.pdread;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class L0102Activity extends BaseActivity {

    public void clickLogin(View view) {
        Intent intent = new Intent(this, L0301Activity.class);
        startActivity(intent);
        finish();
    }

    public void clickRegist(View view) {
        Intent intent = new Intent(this, L0201Activity.class);
        // L0201Activity stores this value as its phone and sends it as the check request's phone
        // parameter.
        intent.putExtra("phone", "");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l0102);
        
    	ImageView imageView = findViewById(R.id.imageview);
    	
    	// The same drawable serves as placeholder and error image; RGB_565 halves pixel memory,
    	// and only decoded resources are cached on disk.
    	RequestOptions transform = new RequestOptions()
                .placeholder(R.drawable.introdution_youg_number)
                .error(R.drawable.introdution_youg_number)
                .skipMemoryCache(false)
                .format(DecodeFormat.PREFER_RGB_565)						// 使用RGB_565表示每个像素
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load("https://static.youthread.example/register_note.jpg");
        requestBuilder.apply(transform);
		requestBuilder.into(imageView);
        
    }

}
