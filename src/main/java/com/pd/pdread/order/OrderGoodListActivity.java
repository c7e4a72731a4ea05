package com.pd.pdread.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pd.pdread.BaseActivity;
import com.pd.pdread.R;

import java.util.ArrayList;

import app.network.LoginThread;

/**
 * Order list with one tab per order state; titles and tabTypes must stay the same length and in
 * the same order.
 */
public class OrderGoodListActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    //TabLayout的的标题
    String[] titles = new String[]{"全部", "待付款", "待发货", "待收货"
    };
    //ViewPager的数据
    ArrayList<Fragment> fragments = new ArrayList<>();
    //Tab对应的订单类型
    Integer[] tabTypes = {-1, 0, 1, 2};

    private void initPager() {
        for (int i = 0; i < titles.length; i++) {
            // Fragments are built once; a second call would append duplicates.
            fragments.add(OrderListFragment.newInstance(tabTypes[i] + ""));
        }

        //设置ViewPager
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }


    /**
     * Looks up viewPager and fills it (initPager) before the tabs are tied to it, so the tabs
     * exist when their titles are set.
     */
    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.news_viewpager);
        initPager();

        //为TabLayout关联ViewPager
        tabLayout.setupWithViewPager(viewPager);

        //设置TabLayout的标题
        for (int i = 0; i < titles.length; i++) {

            // Titles are set again after setupWithViewPager; getTabAt returns null while the pager
            // has no adapter, so initPager runs first.
            tabLayout.getTabAt(i).setText(titles[i]);

        }

    }

    public void loadOrders() {
        new LoginThread(roleHandler, 1).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordergoodlist);
        initTabs();
    }
}
