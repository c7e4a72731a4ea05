/*
 * Feeds a two-level expandable list from a list of DataGroup objects. Each group is one header
 * row, and its GroupItem entries are the child rows beneath it. The list widget asks getGroupCount
 * and getChildrenCount for sizes, then calls getGroupView and getChildView to fill rows it may be
 * recycling. Each view method caches its TextViews in a holder stored as the row's tag. The groups
 * list is kept by reference, so later changes to it show only after the list is told to refresh.
 */
package com.pd.pdread.adapter;

import app.core.DataGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pd.pdread.R;

import java.util.ArrayList;
import java.util.List;

public class GroupedStatsAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * Every lookup below indexes straight into this list, so a position past its end throws
     * IndexOutOfBoundsException.
     */
    ArrayList<DataGroup> groups;

    public GroupedStatsAdapter(Context context, ArrayList<DataGroup> groups) {
        this.context = context;
        this.groups = groups;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<DataGroup.GroupItem> items = groups.get(groupPosition).getItems();
        return items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just the child's position within its group, so the same id appears in every
        // group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // A null convertView means no recycled row is on offer, so the layout is inflated and its
        // views are looked up once. A recycled row reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_readstudent_forschool_childitem, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.nameView = (TextView) convertView.findViewById(R.id.class_name);
            childViewHolder.readCountView = (TextView) convertView.findViewById(R.id.readnum);
            childViewHolder.unreadCountView = (TextView) convertView.findViewById(R.id.noreadnum);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        DataGroup.GroupItem item = (DataGroup.GroupItem) getChild(groupPosition, childPosition);
        childViewHolder.nameView.setText(item.getName());
        // The read count comes from getSort and the unread count from getCount. With sort 12 and
        // count 3 the row shows 已读：12人 and 未读：3人.
        childViewHolder.readCountView.setText("已读：" + item.getSort() + "人");
        childViewHolder.unreadCountView.setText("未读：" + item.getCount() + "人");
        return convertView;
    }

    class ChildViewHolder {
        TextView nameView;
        TextView readCountView;
        TextView unreadCountView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DataGroup.GroupItem> items = groups.get(groupPosition).getItems();
        return items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows display only, so they cannot be selected.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View converView, ViewGroup parent) {
        GroupViewHolder holder;
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.layout_readstudent_forschool_groupitem, null);
            holder = new GroupViewHolder();
            holder.groupNameView = ((TextView) converView.findViewById(R.id.group_name));
            holder.arrowView = (ImageView) converView.findViewById(R.id.arrow);
            converView.setTag(holder);
        } else {
            holder = (GroupViewHolder) converView.getTag();
        }
        holder.groupNameView.setText(groups.get(groupPosition).getName());
        // The arrow points down when the group is open and left when it is closed. It is set on
        // every call because a recycled row still shows the previous group's arrow.
        if (isExpanded) {//true is Expanded or false is not isExpanded
            holder.arrowView.setImageResource(R.mipmap.bg_bottom_arrow);
        } else {
            holder.arrowView.setImageResource(R.mipmap.bg_left_arrow);
        }
        return converView;
    }

    class GroupViewHolder {
        TextView groupNameView;
        ImageView arrowView;
    }
}
