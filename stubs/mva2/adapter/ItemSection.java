/*
 * Stand-in for MultiViewAdapter 2.x's ItemSection: a section of one item.
 */
package mva2.adapter;

public class ItemSection<M> extends Section {

    private final M item;

    public ItemSection(M item) {
        this.item = item;
    }

    @Override
    int getCount() {
        return 1;
    }

    @Override
    Object getItem(int position) {
        return item;
    }
}
