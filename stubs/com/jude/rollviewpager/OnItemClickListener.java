/*
 * Stand-in for RollViewPager (com.jude.rollviewpager), which no registry here serves: the page
 * click listener.
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {

    void onItemClick(int position);
}
