/*
 * Stand-in for MultiViewAdapter 2.x (mva2.adapter), which no registry here serves: a
 * RecyclerView adapter over the items of its sections, in the order the sections were added.
 * Each item is made and bound by the first registered binder that accepts it.
 */
package mva2.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiViewAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private final List<Section> sections = new ArrayList<Section>();
    private final List<ItemBinder> binders = new ArrayList<ItemBinder>();
    private ItemTouchHelper itemTouchHelper;

    public void addSection(Section section) {
        int start = getItemCount();
        sections.add(section);
        notifyItemRangeInserted(start, section.getCount());
    }

    public void registerItemBinders(ItemBinder... itemBinders) {
        binders.addAll(Arrays.asList(itemBinders));
    }

    /** The touch helper of this adapter; the stand-in lets no row be dragged or swiped. */
    public ItemTouchHelper getItemTouchHelper() {
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, 0) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                      RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }
            });
        }
        return itemTouchHelper;
    }

    private Object getItem(int position) {
        for (Section section : sections) {
            if (position < section.getCount()) {
                return section.getItem(position);
            }
            position -= section.getCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        for (int i = 0; i < binders.size(); i++) {
            if (binders.get(i).canBindData(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No ItemBinder accepts " + item);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        binders.get(holder.getItemViewType()).bindViewHolder(holder, getItem(position));
    }
}
