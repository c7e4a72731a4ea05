/*
 * Shows one article in a web view and keeps its read, page-view and like counters in step with the
 * server. onCreate reads the intent extras first, because the views, the like query and the web
 * view all use the article, its URL or its id. It then finds the views, requests counts, sets up
 * the buttons, the ad and the role-based read reporting, and finally loads the page. ReadInfoTask
 * threads and the fetchPageViews calls deliver replies to readInfoHandler on the main thread,
 * keyed by a request code: 0 for class reads, 1 and 2 for read reports, 3 and 4 for page views.
 * Leaving through the Back key or the back button returns result code 100 with the list position
 * and the shown page-view text.
 */
package com.pd.pdread;

import app.core.ActivityCode;
import app.core.AdBanner;
import app.core.AppState;
import app.core.DataArticle;
import app.core.ResultCode;
import app.core.RoleCode;
import app.util.AppUtils;
import app.util.ShareHelper;

import com.zhy.http.okhttp.builder.GetBuilder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jaren.lib.view.LikeView;
import com.pd.common.view.SwipeBackLayout;
import com.pd.pdread.webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm;
import com.tencent.smtt.sdk.WebSettings.PluginState;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H0201Activity extends BaseActivity {

	/**
	 * Kept by configureWebView so the font-size dialog can change the text size later; null until
	 * setupWebView has run.
	 */
	private WebSettings webSettings;
	ImageView mImageView;
	/**
	 * Article passed in the intent. When it is null, the initial read count keeps its layout text
	 * and the share dialog does not open.
	 */
	private DataArticle mDataArticle;
	private TextView chartNumView;
	/**
	 * List position from the intent, or -1 if absent. It is handed back in the result so the
	 * caller can update that row.
	 */
	private int listPosition;
	/**
	 * Ad page and its click-through target, set in setupButtons from the banner for this topic;
	 * either may stay null.
	 */
	private String adUrl,linkUrl;
	/**
	 * Raw "data" array from the class-read reply. readInfoHandler stores it just before
	 * handleReadInfoSuccess parses it.
	 */
	private String readInfoJson;
	LikeView likeView;
	private String topicId;
	/**
	 * Share callbacks only log the outcome; nothing on screen changes.
	 */
	PlatformActionListener shareListener = new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {

			AppUtils.logDebug("dev", "分享失败i " + arg1 + " throwable " + arg2);

		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			// 分享成功的回调
			AppUtils.logDebug("dev", "分享成功 i " + arg1 + " hash MAP " + arg2);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			// 分享取消的回调
			Log.d("dev", "分享取消");
		}
	};
	private Button readerNumButton;
	private String articleUrl;
	private String articleId;
	private X5WebView mWebView;
	/**
	 * Banner height in the banner's own units, scaled against a 1280-pixel screen height in
	 * setupButtons; 0 means no height was given.
	 */
	private int adHeight;

	/**
	 * Message code 1 puts a Bitmap from obj into mImageView; code 6 shows arg1 in the chart
	 * counter and makes it visible.
	 */
	private Handler imageHandler = new H0201Activity.ActivityHandler(this) {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				Bitmap bitmap = (Bitmap) message.obj;
				mImageView.setImageBitmap(bitmap);

				break;
			case 6:
				int num = message.arg1;
				chartNumView.setVisibility(View.VISIBLE);
				chartNumView.setText(num + "");

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_h0201);
		// The SDK level is read as a string and parsed. Any failure just leaves the window without
		// the hardware-acceleration flag.
		try {
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception ex) {
		}

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// Must come first: initViews, loadLikeCount and setupWebView all read the article, its URL
		// or its id set here.
		readIntentExtras();
		initViews();
		// Requests the page-view count under code 3. The reply overwrites readCountView, so
		// initViews must already have found it.
		reportReadInfo();
		loadLikeCount();
		LayoutInflater inflater = LayoutInflater.from(this);
		swipeBackLayout = (SwipeBackLayout) inflater.inflate(R.layout.base_sliding_finish, null);
		swipeBackLayout.attachToActivity(this);

		// setupButtons also starts the role-based read reporting, which assigns readerNumButton
		// before any class-read request is sent.
		setupButtons();
		this.applyActivityTheme(ActivityCode.ACTIVITY_H0201.getCode());
		// Last step: configures the web view and its clients, then starts loading articleUrl.
		setupWebView();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back first walks the web view's own history, counting each step back as another open.
		// Only on the first page does it finish with result 100, the same as the back button in
		// setupButtons.
		case KeyEvent.KEYCODE_BACK:
			if (mWebView.canGoBack()) {
				reportReadInfo();
                mWebView.goBack();  // goBack()表示返回WebView的上一页面
            } else {
				Intent intent = new Intent();
				intent.putExtra("position", listPosition);
				intent.putExtra("pv", readCountView.getText().toString());
				setResult(100, intent);
				finish();
            }
            // Returning true consumes the key, so the superclass never handles Back.
            return true;
		}

		return super.onKeyUp(keyCode, event);
	}

    @Override
    protected void onResume() {
    	if (mWebView != null) {
            mWebView.onResume();
        }
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	if (mWebView != null) {
            mWebView.onPause();
        }

    	super.onPause();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    protected void onDestroy() {
    	// Drops pending image messages so none reach the views after the activity is gone.
    	imageHandler.removeCallbacksAndMessages(null);
    	if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
    	super.onDestroy();
    }

    /**
     * Adds the slide-right exit animation after the default back handling.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void startActivity(Intent intent) {
    	super.startActivity(intent);
    }

    public void shareSDK(View v) {
	}

	/**
	 * Finishes without setting a result, unlike the Back key and the back button.
	 */
	public void clickComeBacks(View v) {

		finish();

	}

	/**
	 * Runs one blocking request off the main thread and hands the body to readInfoHandler, with
	 * what set to requestType. The constructor chosen decides between GET and POST.
	 */
	class ReadInfoTask extends Thread {
		private HashMap<String, String> headers;
		private String requestUrl, method;
		private Map<String, String> authHeaders;
		private int requestType;

		/**
		 * GET form, used for the class-read list (code 0).
		 */
		ReadInfoTask(String requestUrl, Map<String, String> authHeaders, int requestType) {
			this.requestUrl = requestUrl;
			this.authHeaders = authHeaders;
			this.requestType = requestType;

			this.method = "get";
		}

		/**
		 * POST form, used by the read reports (codes 1 and 2); headers is the map handed to
		 * postJson with the request.
		 */
		ReadInfoTask(String requestUrl, HashMap<String, String> headers, Map<String, String> authHeaders,
					 int requestType) {
			this.headers = headers;
			this.requestUrl = requestUrl;
			this.authHeaders = authHeaders;
			this.requestType = requestType;

			this.method = "post";
		}

		@Override
		public void run() {
			// The body may be null; readInfoHandler treats a null body as a failed request.
			String body = "post".equals(method) ? AppUtils.postJson(requestUrl, this.headers, authHeaders, null)
					: AppUtils.getWithHeaders(requestUrl, authHeaders);

			Message message = readInfoHandler.obtainMessage();
			message.obj = body;
			message.what = requestType;
			readInfoHandler.sendMessage(message);
		}
	}

	/**
	 * Bound to the main looper, so it can update views even though ReadInfoTask sends from its own
	 * thread.
	 */
	private Handler readInfoHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);

			// With no body, the class-read label (code 0) falls back to the count already stored
			// in AppState; other codes are dropped.
			if (message.obj == null) {
				if (message.what == 0) {
					String tip = "本班" + AppState.countReads(AppState.classId, articleId)+"人已阅读";
					readerNumButton.setText(tip);
				}

				return;
			}

			try {
				JSONObject json = new JSONObject(message.obj.toString());

				// A reply without "code" throws JSONException, which is logged below. A reply with
				// a non-success code is dropped quietly.
				String respCode = json.getString("code");
				if (!ResultCode.SUCCESS.getCode().equals(respCode)) {
					return;
				}

				switch (message.what) {
				case 0:
					readInfoJson = json.getString("data");

					handleReadInfoSuccess();
					break;
				case 1:
					// A successful student report is recorded in AppState for this account and
					// article.
					AppState.saveStudent(AppState.accountId, articleId);

					break;
				// Page-view replies for the article (3) and for in-page links (4) both update the
				// shown count.
				case 3:
				case 4:
					try {
						String body = (String) message.obj;
						if (body == null)
							return;

						JSONObject rm = new JSONObject(body);
						String data = rm.getString("data");
						// "data" is read as JSON array text such as [12,5]. Brackets and quotes
						// are stripped to 12,5, the first number 12 is taken, and 13 is shown to
						// count this open. Any parse failure leaves the count unchanged.
						data = data.replace("[", "").replace("]", "").replace("\"", "");
						int pv = Integer.valueOf(data.split(",")[0]);

						readCountView.setText((pv + 1) + "");

					} catch (Exception ex) {
					}
					break;
				// Code 2, the teacher report, ends here: its reply is used only for the success
				// check.
				default:
					break;
				}
			} catch (JSONException ex) {
				Log.e("[H0201]文章内容", "ReadInfoCallBackHandler: ", ex);
			}
		}
	};

	/**
	 * Stores each read record from readInfoJson in AppState, then shows the class total counted
	 * from AppState rather than the array length, so records stored by earlier requests still
	 * count.
	 */
	private void handleReadInfoSuccess() {

		try {
			JSONArray jsonArr = new JSONArray(readInfoJson);
			for (int i = 0; i < jsonArr.length(); ++i) {
				// Every record needs all seven keys. A missing key throws, skips the remaining
				// records and leaves the label unchanged.
				JSONObject jo = (JSONObject) jsonArr.get(i);

				Map<String, String> values = new HashMap<String, String>();

				values.put("accountId", jo.getString("accountId"));
				values.put("articlesId", jo.getString("articlesId"));
				values.put("timestamp", jo.getString("timestamp"));
				values.put("classId", jo.getString("classId"));
				values.put("cityId", jo.getString("cityId"));
				values.put("countyId", jo.getString("countyId"));
				values.put("provinceId", jo.getString("provinceId"));

				AppState.saveReads(values);
			}

			String tip = "本班" + AppState.countReads(AppState.classId, articleId)+"人已阅读";
			readerNumButton.setText(tip);

		} catch (Exception ex) {
			Log.e("[H0201]文章内容", "_doSuccess: ", ex);
		}
	}

	/**
	 * 阅读数
	 */
	private void requestReadInfo() {
		try {
			// 根据记录时间点获取数据
			int time = AppState.getLastReadTime(AppState.classId, articleId);

			// Starts 300 seconds before the last stored read time, so records near that time are
			// fetched again. For example, 1000 becomes 700, while 0 or anything below 300 is sent
			// as it is.
			if (time != 0 && time >= 300) {
				time = time - 300;
			}

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("articlesId", articleId);
			paramsMap.put("classId", AppState.classId);
			paramsMap.put("startTimestamp", time + "");
			// Timestamps are Unix seconds; the end of the range is now.
			paramsMap.put("endTimestamp", (new Date().getTime() / 1000) + "");
			String requestUrl = AppUtils.buildApiUrlWithParams(
					"/statistics/class/readone/list?articlesId={}&classId={}&startTimestamp={}&endTimestamp={}",
					paramsMap);

			Map<String, String> authHeaders = new HashMap<String, String>();
			authHeaders.put("Authorization", AppState.token);

			// Code 0: the reply fills the "本班N人已阅读" label, which reads "N readers in this class".
			ReadInfoTask readInfoTask = new ReadInfoTask(requestUrl, authHeaders, 0);
			readInfoTask.start();
		} catch (Exception ex) {
			Log.e("[H0201]文章内容", "_getReadInfo: ", ex);
		}
	}

	/**
	 * Picks the read reporting by role. ROLE_1 shows the class reader button, reports a teacher
	 * read and fetches the class list. ROLE_0 hides the button and reports a student read only
	 * while the stored score for this article is 0 or less. Any other role just hides the button.
	 */
	private void setupReadButton() {
		readerNumButton = (Button) findViewById(R.id.btn_reader_num);
		if (RoleCode.ROLE_1.getCode().equals(AppState.role)) {
			readerNumButton.setVisibility(View.VISIBLE);
			reportTeacherRead();
			requestReadInfo();
		} else if (RoleCode.ROLE_0.getCode().equals(AppState.role)) {
			readerNumButton.setVisibility(View.GONE);

            int score = AppState.getScore(AppState.accountId, articleId);
            if (score > 0)
                return;

            reportRead();
		} else {
			readerNumButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The toggle runs first, so isChecked gives the new state. Checking sends a like report and
	 * adds one to the shown count on success or on a network error, while a non-success reply sets
	 * the count to "1". Unchecking only lowers the shown count locally, for example "8" becomes
	 * "7", with no request; non-numeric text becomes "1".
	 */
	private void onLikeClicked() {
		likeView.toggle();
		if (likeView.isChecked()) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("url", articleUrl);
			String requestUrl = AppUtils.buildApiUrlWithParams("/article/report/likeNum?url={}",
					paramsMap);
			GetBuilder builder = com.zhy.http.okhttp.OkHttpUtils.get();
			builder.url(requestUrl);
			builder.build().execute(
					new com.zhy.http.okhttp.callback.StringCallback() {
						@SuppressLint("DefaultLocale")
						@Override
						public void onError(okhttp3.Call call, Exception e, int id) {
							if (AppUtils.isDigits(likeCountView.getText().toString().trim())) {
								int likeCount = Integer.parseInt(likeCountView.getText().toString().trim()) + 1;
								likeCountView.setText(String.format("%d", likeCount));
							}

						}

						@SuppressLint("DefaultLocale")
						@Override
						public void onResponse(String response, int id) {

							try {
								JSONObject jsonObject = new JSONObject(response);
								String respCode = jsonObject.getString("code");
								if (!ResultCode.SUCCESS.getCode().equals(respCode)) {
									likeCountView.setText("1");
									return;
								}

								if (AppUtils.isDigits(likeCountView.getText().toString().trim())) {
									int likeCount = Integer.parseInt(likeCountView.getText().toString().trim()) + 1;
									likeCountView.setText(String.format("%d", likeCount));

								}

							} catch (Exception e) {
								AppUtils.logDebug("dev", "Exception  e" + e);
							}

						}
					});
		} else {
			if (AppUtils.isDigits(likeCountView.getText().toString().trim())) {
				int likeCount = Integer.parseInt(likeCountView.getText().toString().trim()) - 1;
				likeCountView.setText(String.format("%d", likeCount));
			} else {
				likeCountView.setText("1");
			}

		}
	}

	/**
	 * Page-view and like counters, found by initViews and written from the handlers and the HTTP
	 * callbacks.
	 */
	TextView readCountView, likeCountView;

	@SuppressWarnings("unused")
	private void initViews() {
		chartNumView = (TextView) findViewById(R.id.text_chart_num);
		readCountView = (TextView) findViewById(R.id.text_numofliulan);
		// Shows the list's page-view number plus one for this open, for example "41" shows 42.
		// Missing or non-numeric data leaves the layout text.
		if(mDataArticle!=null &&AppUtils.isDigits(mDataArticle.getPvNum())) {
			int pvNum = Integer.valueOf(mDataArticle.getPvNum()).intValue();
			String pvNums = (pvNum + 1) + "";
			readCountView.setText(pvNums);
		}

		FrameLayout loadLayout = (FrameLayout) findViewById(R.id.fl_video);
		likeView = (LikeView) findViewById(R.id.imageview_doanzan);
		likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLikeClicked();
			}
		});
		likeCountView = (TextView) findViewById(R.id.textdianzan);
	}

	/**
	 * 点赞数
	 */
	public void loadLikeCount() {

		// Reads the like total for articleUrl. A network error or a non-success code shows "1",
		// and a success shows the "data" value as given. The callbacks write likeCountView, so
		// initViews must run first.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("url", articleUrl);
		String requestUrl = AppUtils.buildApiUrlWithParams("/article/query/likeNum?url={}", paramsMap);

		GetBuilder builder = com.zhy.http.okhttp.OkHttpUtils.get();
		builder.url(requestUrl);
		builder.build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				likeCountView.setText("1");
				return;
			}

			@Override
			public void onResponse(String response, int id) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					String respCode = jsonObject.getString("code");
					if (!ResultCode.SUCCESS.getCode().equals(respCode)) {
						likeCountView.setText("1");
						return;
					}

					String likeCount = jsonObject.getString("data");
					likeCountView.setText(likeCount);

				} catch (Exception e) {
					AppUtils.logDebug("dev", "Exception  e" + e);
				}
			}
		});

	}

	/**
	 * Load progress bar, found in setupWebView and driven by the page-finished and progress
	 * callbacks.
	 */
	private ProgressBar progressBar = null;

	@SuppressLint("NewApi")
	private void setupWebView() {
		mWebView = (X5WebView) findViewById(R.id.x5webview);
		configureWebView(mWebView);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String s) {
				progressBar.setVisibility(View.GONE);
				// After each page finishes, injected script sets the body height to the window's
				// inner height.
				mWebView.loadUrl(
						"javascript:(function(){document.getElementsByTagName('body')[0].style.height = window.innerHeight+'px';})()");

				super.onPageFinished(webView, s);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Links whose URL contains "newsapp" load in this web view and are reported as
				// page views under code 4. Every other link opens in AdvActivity, and returning
				// true keeps this view on its current page.
				if (url.contains("newsapp")){
					reportLinkRead(url);
					return false;
				}
				Intent linkIntent = new Intent(H0201Activity.this, AdvActivity.class);
				linkIntent.putExtra("webview_url", url);
				startActivity(linkIntent);
				return true;
			}
		});

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
				return super.onJsConfirm(arg0, arg1, arg2, arg3);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(null, url, message, result);
			}

			@SuppressLint("InflateParams")
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 percent. Any lower value makes it visible again and
				// shows that value, so a new load after completion brings the bar back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					// 如果ProgressBar不可见，将其设为可见
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}

					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			// Full-screen state shared by the show and hide callbacks: the page's custom view, its
			// callback, and the fl_video container it replaced.
			View customView;
			IX5WebChromeClient.CustomViewCallback customViewCallback;
			View originalLayout;

			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				// Swaps the fl_video container for the page's full-screen view in the same parent.
				// If fl_video is not found, nothing is swapped or remembered.
				FrameLayout ll = (FrameLayout) findViewById(R.id.fl_video);

				if (null != ll) {
					ViewGroup vg = (ViewGroup) ll.getParent();
					vg.removeView(ll);
					vg.addView(view);

					customView = view;
					originalLayout = ll;
					customViewCallback = callback;
				}
			}

			@Override
			public void onHideCustomView() {
				// Tells the page its view is hidden, then puts the saved container back in place
				// of the custom view. The callback and custom view are cleared, so a second hide
				// does nothing.
				if (customViewCallback != null) {
					customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				}
				if (customView != null) {
					ViewGroup vg = (ViewGroup) customView.getParent();
					vg.removeView(customView);
					vg.addView(originalLayout);
					customView = null;
				}
			}

		};
		mWebView.setWebChromeClient(wvcc);

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				new AlertDialog.Builder(H0201Activity.this).setTitle("allow to download？").setPositiveButton("yes",
						new DialogInterface.OnClickListener() {
							@SuppressLint("WrongConstant")
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(H0201Activity.this, "fake message: i'll download...", 1000).show();
							}
						}).setNegativeButton("no", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(H0201Activity.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								Toast.makeText(H0201Activity.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
							}
						}).show();
			}
		});

		// Script, DOM storage, app cache and geolocation are enabled. Cache and database files go
		// in app directories created by getDir.
		WebSettings websetting = mWebView.getSettings();
		websetting.setAllowFileAccess(true);
		websetting.setSupportZoom(true);
		websetting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		websetting.setBuiltInZoomControls(false);
		websetting.setUseWideViewPort(true);
		websetting.setSupportMultipleWindows(false);
		websetting.setAppCacheEnabled(true);
		websetting.setDomStorageEnabled(true);
		websetting.setJavaScriptEnabled(true);
		websetting.setGeolocationEnabled(true);
		websetting.setAppCacheMaxSize(Long.MAX_VALUE);

		// Mode 0 passed to getDir is the private mode.
		String appCacheDir = this.getDir("appcache", 0).getPath();
		websetting.setAppCachePath(appCacheDir);

		String databaseDir = this.getDir("databases", 0).getPath();
		websetting.setDatabasePath(databaseDir);

		String geoDir = this.getDir("geolocation", 0).getPath();
		websetting.setGeolocationDatabasePath(geoDir);
		websetting.setPluginState(PluginState.ON_DEMAND);

		long timeStart = System.currentTimeMillis();


		AppUtils.logDebug("dev", " mWebView url " + articleUrl);
		// Loaded only after all clients and settings are in place, so the first page already uses
		// them.
		mWebView.loadUrl(articleUrl);
		// The cookie sync manager has to be created before getInstance is called.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Resets the global font level to 3 and keeps the settings object for showTextSizeDialog.
	 */
	private void configureWebView(X5WebView webView) {
		AppState.fontSizeLevel = 3;

		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
	}

	/**
	 * Bottom sheet with five text-size choices. Each choice applies its size to webSettings and
	 * closes the dialog.
	 */
	private void showTextSizeDialog() {
		FontSizeDialog.FontSizeDialogBuilder builder = new FontSizeDialog.FontSizeDialogBuilder(this);

		builder.setSmallestListener(new DialogInterface.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
				dialog.dismiss();
			}
		});
		builder.setSmallerListener(new DialogInterface.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webSettings.setTextSize(WebSettings.TextSize.SMALLER);
				dialog.dismiss();
			}
		});
		builder.setNormalListener(new DialogInterface.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webSettings.setTextSize(WebSettings.TextSize.NORMAL);
				dialog.dismiss();
			}
		});
		builder.setLargerListener(new DialogInterface.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webSettings.setTextSize(WebSettings.TextSize.LARGER);
				dialog.dismiss();
			}
		});
		builder.setLargestListener(new DialogInterface.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webSettings.setTextSize(WebSettings.TextSize.LARGEST);
				dialog.dismiss();
			}
		});
		// create() fills builder.dialog and builder.view, which are read next.
		builder.create();
		FontSizeDialog dialog = builder.dialog;
		dialog.show();
		// Window attributes are set after show(): the background is removed, and the dialog is
		// anchored to the bottom at full width and content height.
		Window dialogWindow = dialog.getWindow();

		dialogWindow.setBackgroundDrawable(null);
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.setContentView(builder.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * ROLE_2 opens the school statistics screen and ROLE_1 opens H0202Activity, both for this
	 * article. Other roles do nothing.
	 */
	public void clickReaderNum(View v) {
		if (RoleCode.ROLE_2.getCode().equals(AppState.role)) {
			Intent jumpToStatistics = new Intent(this, StatisticsReadingStudentForSchoolActivity.class);
			jumpToStatistics.putExtra("articlesId", articleId);
			startActivity(jumpToStatistics);
		} else if (RoleCode.ROLE_1.getCode().equals(AppState.role)) {
			Intent jumpToStatistics = new Intent(this, H0202Activity.class);
			jumpToStatistics.putExtra("articlesId", articleId);
			startActivity(jumpToStatistics);
		}
	}

	/**
	 * 上报学生阅读记录
	 */
	private void reportRead() {
		// Posts a student read record. Its code 1 makes readInfoHandler record the student in
		// AppState on success.
		try {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("articlesId", articleId);
			paramsMap.put("classId", AppState.classId);
			paramsMap.put("timestamp", String.valueOf(new Date().getTime() / 1000));
			paramsMap.put("accountId", AppState.accountId);
			paramsMap.put("cityId", AppState.orgIdLevel2);
			paramsMap.put("countyId", AppState.orgIdLevel3);
			paramsMap.put("provinceId", AppState.orgIdLevel1);
			paramsMap.put("schoolId", AppState.schoolId);

			Map<String, String> authHeaders = new HashMap<String, String>();
			authHeaders.put("Authorization", AppState.token);

			// The parameter map goes in the headers slot of the POST constructor.
			ReadInfoTask readInfoTask = new ReadInfoTask("https://api.newsapp.example:443/statistics/article/read",
					paramsMap, authHeaders, 1);
			readInfoTask.start();
		} catch (Exception ex) {
			Log.e("[H0201]文章内容", "_setStudentReadInfo: ", ex);
		}
	}

	/**
	 * 上报教师阅读记录
	 */
	private void reportTeacherRead() {
		// Teacher form of the report: it sends teacherId instead of accountId and no classId. The
		// code 2 reply is only checked for success.
		try {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("articlesId", articleId);
			paramsMap.put("timestamp", String.valueOf(new Date().getTime() / 1000));
			paramsMap.put("teacherId", AppState.accountId);
			paramsMap.put("cityId", AppState.orgIdLevel2);
			paramsMap.put("countyId", AppState.orgIdLevel3);
			paramsMap.put("provinceId", AppState.orgIdLevel1);
			paramsMap.put("schoolId", AppState.schoolId);

			Map<String, String> authHeaders = new HashMap<String, String>();
			authHeaders.put("Authorization", AppState.token);

			ReadInfoTask readInfoTask = new ReadInfoTask("https://api.newsapp.example:443/statistics/article/teacherRead",
					paramsMap, authHeaders, 2);
			readInfoTask.start();
		} catch (Exception ex) {
			Log.e("[H0201]文章内容", "_setStudentReadInfo: ", ex);
		}
	}

	private void readIntentExtras() {
		mDataArticle = (DataArticle) getIntent().getSerializableExtra("dataArticle");
		// -1 when the caller gave no position.
		listPosition = getIntent().getIntExtra("position", -1);

		articleUrl = super.getIntentString("url");
		articleId = super.getIntentString("articleId");
	}

	private void setupButtons() {
		// Ad banner lookup: topicId must be present and not the text "null", and the banner map is
		// keyed by its integer value.
		topicId = super.getIntentString("TopicId");
		String adHeightText = "";
		if (topicId != null && !topicId.equals("") && !topicId.equals("null")) {
			if (AppState.adBanners.containsKey(Integer.valueOf(topicId))) {
				AdBanner adBanner = AppState.adBanners.get(Integer.valueOf(topicId));
				this.adUrl = adBanner.getAdUrl();
				this.linkUrl = adBanner.getLinkUrl();
				adHeightText = adBanner.getHeight();
			}
		}

		// A missing or empty height leaves adHeight at 0, so no scaled height is used.
		if (adHeightText != null && !adHeightText.equals("")) {
			adHeight = Integer.valueOf(adHeightText);
		}
		// Starts read reporting for the current role.
		setupReadButton();
		int windowsWidth = getWindowManager().getDefaultDisplay().getWidth();
		int windowsHeight = getWindowManager().getDefaultDisplay().getHeight();

		double adHeightPx = 0;
		if (adHeight > 0) {
			// Integer maths against a 1280-pixel reference height. A height of 200 on a 1920-high
			// screen gives 200*1920/1280 = 300, and any fraction is cut before the double is
			// stored.
			adHeightPx = adHeight * windowsHeight / 1280;
		}

		// Minimum ad height, a fifth of the screen width: 1080/5 = 216. The ad uses the larger of
		// this and adHeightPx, so 300 in the example above.
		double webSize = windowsWidth / 5;
		// Platform web view for the ad; it is only added to the layout when adUrl is set.
		android.webkit.WebView webAdd = new android.webkit.WebView(H0201Activity.this);

		// Same result as the Back key on the first page: code 100 with the list position and the
		// shown page-view text.
		findViewById(R.id.button_backward).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("position", listPosition);
				intent.putExtra("pv", readCountView.getText().toString());
				setResult(100, intent);
				finish();
			}
		});
		findViewById(R.id.btn_webview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a banner link (null, empty or the text "null"), this button does
				// nothing.
				if (linkUrl == null || linkUrl.equals("") || linkUrl.equals("null"))
					return;

				Intent intent = new Intent(H0201Activity.this, AdvActivity.class);
				intent.putExtra("webview_url", linkUrl);
				startActivity(intent);
			}
		});

		// Opens the share sheet, which also holds the text-size entry.
		findViewById(R.id.btn_personal_center).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				showShareDialog();
			}
		});
		// 广告区域
		if (adUrl != null && !adUrl.equals("") && !adUrl.equals("null")) {
			// The ad height is the larger of the scaled banner height and a fifth of the screen
			// width.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) (adHeightPx > webSize ? adHeightPx : webSize));
			webAdd.setLayoutParams(layoutParams);
			RelativeLayout v = (RelativeLayout) findViewById(R.id.rl_wv_webview_add);

			v.addView(webAdd);

			super.loadWebPage(adUrl, webAdd);
		} else {
			webAdd.setVisibility(View.GONE);
		}

	}

	/**
	 * Nothing opens without article data. Title, URL and picture are read when the listener is
	 * created. Every tap, including cancel, dismisses the dialog after its action.
	 */
	private void showShareDialog() {
		if (mDataArticle == null) {
			return;
		}
		View view = LayoutInflater.from(H0201Activity.this).inflate(R.layout.layout_share_dialog, null);
		final Dialog shareDialog = new Dialog(H0201Activity.this, R.style.common_dialog);

		shareDialog.setContentView(view);
		shareDialog.show();
		View.OnClickListener listener = new View.OnClickListener() {
			String title = mDataArticle.getTitle();
			String content = "更多精彩内容请下载少年客户端APP";
			String url = mDataArticle.getUrl();
			String image = mDataArticle.getPictureUrl();

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.view_share_wenxin:
						ShareHelper.shareToWechat(title, url, content, image, shareListener, 0);
						break;
					case R.id.view_share_pengyou:
						ShareHelper.shareToWechatMoments(title, url, content, image, shareListener, 0);
						break;
					case R.id.view_share_xinlan:
						ShareHelper.shareToWeibo(content, url, title, image, shareListener, 0);
						break;
					case R.id.view_share_qq:
						ShareHelper.shareToQQ(title, url, content, image, shareListener, 0);
						break;
					case R.id.view_share_qqz:
						ShareHelper.shareToQZone(title, url, content, image, shareListener, 0);
						break;
					case R.id.share_cancel_btn:
						break;
					// The text-size entry opens the font-size dialog before this sheet is
					// dismissed.
					case R.id.rl_change_text_size:
						showTextSizeMenu();
						break;
				}
				shareDialog.dismiss();

			}
		};
		ViewGroup wenxin = (ViewGroup) view.findViewById(R.id.view_share_wenxin);
		ViewGroup pengyou = (ViewGroup) view.findViewById(R.id.view_share_pengyou);
		ViewGroup xinlan = (ViewGroup) view.findViewById(R.id.view_share_xinlan);
		ViewGroup qq = (ViewGroup) view.findViewById(R.id.view_share_qq);
		ViewGroup qqz = (ViewGroup) view.findViewById(R.id.view_share_qqz);
		ViewGroup changeTextSize = (ViewGroup) view.findViewById(R.id.rl_change_text_size);
		Button cancel = (Button) view.findViewById(R.id.share_cancel_btn);
		cancel.setTextColor(getResources().getColor(R.color.colorBlack333));
		wenxin.setOnClickListener(listener);
		pengyou.setOnClickListener(listener);
		xinlan.setOnClickListener(listener);
		qq.setOnClickListener(listener);
		qqz.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		changeTextSize.setOnClickListener(listener);

		// Zero padding, full width and bottom gravity make the dialog sit as a sheet along the
		// bottom edge.
		Window window = shareDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attr = window.getAttributes();

		attr.width = WindowManager.LayoutParams.MATCH_PARENT;
		attr.gravity = Gravity.BOTTOM;
		window.setAttributes(attr);
	}

	/**
	 * Handler base class for imageHandler. Its handleMessage only calls the superclass, so the
	 * override in imageHandler does the work.
	 */
	private static class ActivityHandler extends Handler {
		public ActivityHandler(H0201Activity activity) {
			new WeakReference<H0201Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	public void showTextSizeMenu() {
		showTextSizeDialog();
	}

	/**
	 * 上报网页阅读（跳转新闻）信息
	 * @param url
	 */
	public void reportLinkRead(String url) {
		// Wraps the link URL in a new DataArticle and passes it to fetchPageViews with code 4 and
		// readInfoHandler. Case 4 in readInfoHandler updates readCountView.
		ArrayList<DataArticle> articleList = new ArrayList<DataArticle>();
		DataArticle article = new DataArticle();
		article.setUrl(url);
		articleList.add(article);
		fetchPageViews(4, articleList, readInfoHandler);
	}

	/**
	 * 上报被打开次数
	 */
	public void reportReadInfo() {
		// Same request for this activity's article with code 3. It runs on create and on each step
		// back through the web history.
		ArrayList<DataArticle> articleList = new ArrayList<DataArticle>();
		articleList.add(mDataArticle);
		fetchPageViews(3, articleList, readInfoHandler);
	}

}
