/*
 * Stand-in for RollViewPager's LoopPagerAdapter: pages made by getView for getRealCount
 * positions; the RollPagerView goes round them in a loop.
 */
package com.jude.rollviewpager.adapter;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends StaticPagerAdapter {

    public LoopPagerAdapter(RollPagerView viewPager) {
    }

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount();
    }
}
