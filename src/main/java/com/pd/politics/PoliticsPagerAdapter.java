/*
 * Two-tab pager, each tab a PoliticsArticleListFragment2 built with type "1" or "2" and the same
 * keyword, with a way to push a search query to both tabs. Page titles come from the titles array,
 * whose length also sets the page count.
 */
package com.pd.politics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pd.politics.fragment.PoliticsArticleListFragment2;

import java.util.ArrayList;
import java.util.List;

public class PoliticsPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<PoliticsArticleListFragment2> fragments;
    private String keyword;

    public PoliticsPagerAdapter(FragmentManager fm, String[] titles, String keyword) {
        super(fm);
        this.titles = titles;
        this.keyword = keyword;
        fragments = new ArrayList<>();
        fragments.add(PoliticsArticleListFragment2.newInstance("1", this.keyword));
        fragments.add(PoliticsArticleListFragment2.newInstance("2", this.keyword));
    }

    public void updateFragments(String query) {
        for (PoliticsArticleListFragment2 fragment : fragments) {
            fragment.search(query);
        }
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 maps to the first fragment and every other position to the second.
        switch (position) {
            case 0: {
                return fragments.get(0);
            }
            default: {
                return fragments.get(1);
            }

        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // FragmentPagerAdapter can reuse a fragment already held by the FragmentManager instead of
        // calling getItem, so storing the returned item keeps updateFragments pointed at the
        // instance actually on screen.
        fragments.set(position == 0 ? 0 : 1, (PoliticsArticleListFragment2) item);
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
