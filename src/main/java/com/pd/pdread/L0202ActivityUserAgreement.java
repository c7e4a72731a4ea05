/*
 * Shows the user agreement by loading its configured URL into this screen's web view through the
 * base class, then applies the screen's theme code.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.ApiUrls;

import android.os.Bundle;
import android.webkit.WebView;

public class L0202ActivityUserAgreement extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_l0202_useragreement);
		
		WebView webview = (WebView) findViewById(R.id.l0202_useragreement_webview);
		super.loadWebPage(ApiUrls.USER_AGREEMENT_URL, webview);
		
		// 应用页面样式
		super.applyActivityTheme(ActivityCode.ACTIVITY_L0202_USERAGREEMENT.getCode());
	}


}
