/*
 * Drives a ViewPager of BaseListFragment pages and also listens to a TabLayout whose tabs carry
 * custom image views. setItems and setFragments must both be called before the pager or the tabs
 * use the adapter, because getCount reads fragments and every tab method reads items. Selecting a
 * tab records its index, swaps its image to the clicked-state URL and zooms it slightly.
 * Deselecting restores the normal image and clears the zoom. Items of type "1" also call the
 * VisibilityListener on selection and deselection, so setTabListener must come before such a tab
 * is shown or selected.
 */
package com.pd.pdread.adapter;

import app.core.DataNavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.pd.pdread.R;
import com.pd.pdread.order.BaseListFragment;

import java.lang.reflect.Method;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter implements TabLayout.OnTabSelectedListener {

    /**
     * Per-tab data: the page title, two image URLs and a type. It is indexed by tab position, in
     * parallel with fragments.
     */
    private List<DataNavigation> items;
    private List<BaseListFragment> fragments;
    ScaleAnimation animation;
    /**
     * Read by createTabView to choose which tab starts highlighted, and updated on each tab
     * selection.
     */
    private int selectedPosition = 0;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Overwritten by each createTabView call, so it holds only the last tab's image.
     */
    private ImageView imageView;
    VisibilityListener tabListener;

    public interface VisibilityListener {
        void onItemActivated();
        void onItemDeactivated();
    }


    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
    }

    // Builds the fragment tag through FragmentPagerAdapter's private makeFragmentName
    private String getFragmentTag(int viewId, int index) {
        try {
            Class<FragmentPagerAdapter> cls = FragmentPagerAdapter.class;
            Class<?>[] parameterTypes = {int.class, long.class};
            Method m = cls.getDeclaredMethod("makeFragmentName", parameterTypes);
            m.setAccessible(true);
            // makeFragmentName is private in FragmentPagerAdapter. It is therefore looked up by
            // name with int and long parameter types, and opened with setAccessible before it is
            // invoked.
            return (String) m.invoke(this, viewId, index);
        } catch (Exception e) {
            // Any reflection exception is printed, and the method falls through to return an empty
            // tag.
            e.printStackTrace();
        }
        return "";
    }

    private void removeFragment(ViewGroup container, int index) {
        String tag = getFragmentTag(container.getId(), index);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // If no fragment has that tag there is nothing to remove, so no transaction is started.
        if (fragment == null)
            return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(fragment);
        ft.commit();
        // Runs the removal at once, so the fragment is gone from the manager before
        // instantiateItem asks the superclass for the page.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseListFragment f = null;
        try {
            // The old fragment at this position is removed first, and then the superclass builds
            // the page from getItem. If either step throws, the exception is dropped and null is
            // returned.
            removeFragment(container, position);
            f = (BaseListFragment)super.instantiateItem(container, position);
        } catch (Exception e) {
        }
        return f;
    }

    @Override
    public BaseListFragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        startTabAnimation(tab);
    }


    private void startTabAnimation(TabLayout.Tab tab) {
        View view = tab.getCustomView();

        int position = tab.getPosition();
        selectedPosition = position;
        // The size check skips a tab that has no matching item, and a tab without a custom view is
        // left alone.
        if (view != null && position < items.size()) {
            if (items.get(position).getType().equals("1")){
                tabListener.onItemActivated();
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.img_list_item);

            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
                    .skipMemoryCache(false).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(items.get(position).getOnClickUrl());
            builder.apply(options);
            builder.into(imageView);

            // The same 104% zoom as in createTabView, centred on the image's current size. It
            // replaces the stored animation, so a later cancel reaches only this one.
            animation = new ScaleAnimation(1.f, 1.04f, 1.f, 1.04f, imageView.getWidth() / 2.0f, imageView.getHeight() / 2.0f);
            imageView.startAnimation(animation);
            animation.setFillAfter(true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        stopTabAnimation(tab);
    }

    private void stopTabAnimation(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        int position = tab.getPosition();
        if (view != null && position < items.size()) {

            if (items.get(position).getType().equals("1")){
                tabListener.onItemDeactivated();
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.img_list_item);
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
                    .skipMemoryCache(false).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(items.get(position).getNoClickUrl());
            builder.apply(options);
            builder.into(imageView);
            // Clearing the animation drops the enlarged scale that setFillAfter had kept.
            imageView.clearAnimation();

        }

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Must run after setItems because it indexes items by position. The tab at selectedPosition
     * gets the clicked image and the zoom, and onItemActivated if its type is "1". Every other tab
     * gets the normal image.
     */
    public View createTabView(int position) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, null);
        imageView = (ImageView) tabView.findViewById(R.id.img_list_item);
        if (selectedPosition == position) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
                    .skipMemoryCache(false).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(items.get(position).getOnClickUrl());
            builder.apply(options);
            builder.into(imageView);

            animation = new ScaleAnimation(1.f, 1.04f, 1.f, 1.04f, imageView.getWidth() / 2.0f, imageView.getHeight() / 2.0f);
            imageView.startAnimation(animation);
            animation.setFillAfter(true);
            if (items.get(position).getType().equals("1")){
                tabListener.onItemActivated();
            }

        } else {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.bg_background_video).error(R.mipmap.bg_background_video)
                    .skipMemoryCache(false).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
            com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(items.get(position).getNoClickUrl());
            builder.apply(options);
            builder.into(imageView);

        }

        return tabView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public void setItems(List<DataNavigation> items) {
        this.items = items;
    }

    public void setFragments(List<BaseListFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public @Nullable
    CharSequence getPageTitle(int position) {
        // Titles come from items while the page count comes from fragments, so items must be at
        // least as long as fragments.
        return items.get(position).getName();
    }

    public void setTabListener(VisibilityListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager drop and recreate all pages on
        // notifyDataSetChanged, so a new list from setFragments is picked up.
        return POSITION_NONE;
    }

}
