package com.pd.pdread;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page of the "webview_url" extra: guide-page and banner links, links leaving an
 * article, and the privacy statement.
 */
public class AdvActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv);

		WebView webview = (WebView) findViewById(R.id.adv_webview);
		// A missing extra reaches loadWebPage as null.
		super.loadWebPage(getIntent().getStringExtra("webview_url"), webview);
	}
}
