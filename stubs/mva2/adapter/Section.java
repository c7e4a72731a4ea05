/*
 * Stand-in for MultiViewAdapter 2.x's Section: a run of items in the adapter.
 */
package mva2.adapter;

public abstract class Section {

    abstract int getCount();

    abstract Object getItem(int position);
}
