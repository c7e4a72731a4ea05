/*
 * Shows results for a keyword passed in the "search" extra, using a two-tab ViewPager whose
 * PoliticsPagerAdapter receives the keyword. The keyword must be read in onCreate before
 * initViews, because initViews both fills the search field with it and hands it to the adapter. A
 * new search from the keyboard reuses the same adapter and tells its fragments to update, so the
 * screen is not recreated. Back and cancel both just finish the activity.
 */
package com.pd.politics;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;

public class PoliticsSearchResultActivity extends BaseActivity implements View.OnClickListener{

    RelativeLayout backLayout;
    /**
     * Null when the launching intent has no "search" extra; in that case the field stays empty and
     * the adapter gets null.
     */
    String keyword;
    ClearEditText searchEditText;
    TextView cancelView;
    TabLayout tabLayout;
    ViewPager viewPager;
    PoliticsPagerAdapter pagerAdapter;

    private void bindSearchListener() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search actions are always consumed, but only non-empty text starts a search;
                // other actions are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        search(query);
                        // clear cursor
                        searchEditText.setCursorVisible(false);
                        // hide keyboard
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews() {
        RelativeLayout add = (RelativeLayout) findViewById(R.id.rl_wv_webview_add);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        searchEditText = (ClearEditText) findViewById(R.id.search_editText_searchContent);
        if (keyword != null) {
            searchEditText.setText(keyword);
        }
        cancelView = (TextView) findViewById(R.id.search_text_cancel);
        cancelView.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.news_viewpager);
        // The tab titles and the keyword are fixed when the adapter is created; later keywords
        // reach it only through updateFragments.
        pagerAdapter = new PoliticsPagerAdapter(getSupportFragmentManager(), new String[]{"思政", "视频"}, keyword);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void search(String query) {
        keyword = query;
        if (keyword != null) {
            searchEditText.setText(keyword);
        }
        // The same adapter instance is reused, so the tabs keep their positions while their
        // content follows the new keyword.
        pagerAdapter.updateFragments(keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_text_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politics_search_result);
        keyword = getIntent().getStringExtra("search");
        initViews();
        bindSearchListener();
    }

}
