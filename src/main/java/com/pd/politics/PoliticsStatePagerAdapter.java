/*
 * State pager with one page per PoliticsNavigationBean. The first page is an article list, every
 * later page is a growth fragment, each is created for its topic's id and titled with the topic's
 * name. getItemPosition returns POSITION_NONE, so notifyDataSetChanged destroys every page and
 * rebuilds it from the current topics list. Before each page is created, instantiateItem removes
 * any fragment that the FragmentManager holds under the tag FragmentPagerAdapter would give that
 * position.
 */
package com.pd.politics;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.pd.pdread.order.BaseListFragment;
import com.pd.politics.fragment.PoliticsArticleListFragment;
import com.pd.politics.fragment.PoliticsGrowthFragment;
import com.pd.politics.model.PoliticsNavigationBean;

import java.lang.reflect.Method;
import java.util.List;

public class PoliticsStatePagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * The list's size is the page count, and each entry supplies its page's topic id and title.
     */
    List<PoliticsNavigationBean> topics;


    public PoliticsStatePagerAdapter(FragmentManager fm, List<PoliticsNavigationBean> topics) {
        super(fm);
        this.fragmentManager = fm;
        this.topics = topics;
    }

    // Builds the fragment tag through FragmentPagerAdapter's private makeFragmentName
    private String getFragmentTag(int viewId, int index) {
        try {
            Class<FragmentPagerAdapter> cls = FragmentPagerAdapter.class;
            Class<?>[] parameterTypes = {int.class, long.class};
            Method method = cls.getDeclaredMethod("makeFragmentName", parameterTypes);
            method.setAccessible(true);
            return (String) method.invoke(this, viewId, index);
        } catch (Exception e) {
            // Any reflection failure is printed, and an empty tag is returned.
            e.printStackTrace();
        }
        return "";
    }

    private void removeFragment(ViewGroup container, int index) {
        String tag = getFragmentTag(container.getId(), index);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null)
            return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragment);
        ft.commit();
        // Runs the commit at once, so the old fragment is gone before super.instantiateItem
        // creates the page.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                // Only position 0 gets an article list; every other position gets a growth
                // fragment.
                return PoliticsArticleListFragment.newInstance(topics.get(position).getTopicId());
            }
            default: {
                return PoliticsGrowthFragment.newInstance(topics.get(position).getTopicId());
            }
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return topics.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseListFragment fragment = null;
        // Any exception from the removal, from creating the page or from the cast is swallowed,
        // and null is handed back to the pager.
        try {
            removeFragment(container,position);
            fragment = (BaseListFragment) super.instantiateItem(container, position);

        } catch (Exception e) {
        }
        return fragment;
    }

}
