/*
 * Flattens one category's two-level children into a single RecyclerView list, where each
 * second-level item is followed directly by its own children. Each row uses a title layout or a
 * child layout. Each element's getItemType chooses both the layout and the cast used when binding.
 * Types therefore have to agree with the classes: TYPE_TITLE for ChildBeanX and TYPE_CHILD for
 * ChildBean, or the cast throws.
 */
package com.privivo.cloudclass.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.SortDataBean;
import com.privivo.cloudclass.interfaces.ItemViewType;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类 右侧内容适配器
 */

public class SortRightContentAdapter extends RecyclerView.Adapter<SortRightContentAdapter
        .SortContentViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CHILD = 1;
    /**
     * Created once, and cleared and refilled in place by each notifyDataChanged.
     */
    private ArrayList<ItemViewType> mDataList = new ArrayList<>();

    @Override
    public SortContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SortContentViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new SortContentViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sort_right_title, parent, false), viewType);
                break;
            // Any type other than TYPE_TITLE gets the child layout. onBindViewHolder only fills
            // types 0 and 1, so any other type shows an unbound row.
            default:
                holder = new SortContentViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sort_right_child, parent, false), viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(SortContentViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                holder.titleText.setText(((SortDataBean.ListBean.ChildBeanX) mDataList.get
                        (position)).getName());
                break;
            case TYPE_CHILD:
                holder.childText.setText(((SortDataBean.ListBean.ChildBeanX.ChildBean) mDataList
                        .get(position)).getName());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    /**
     * 改变显示数据源，显示全部
     */
    public void notifyDataChanged(SortDataBean.ListBean sortDataBean) {

        // sortDataBean and its child list must be non-null. Only the grandchild lists are
        // null-checked below.
        mDataList.clear();

        List<SortDataBean.ListBean.ChildBeanX> childList = sortDataBean.get_child();
        int size = childList.size();
        // Traced: children A, holding x and y, and B, holding null, flatten to [A, x, y, B]. A's
        // title comes first, then its children, then the next title.
        for (int i = 0; i < size; i++) {
            mDataList.add(childList.get(i));
            if (childList.get(i).get_child() != null)
                mDataList.addAll(childList.get(i).get_child());
        }

        notifyDataSetChanged();

    }

    /**
     * 获取 指定位置的数据项
     *
     * @param position 点击位置
     */
    public ItemViewType getItem(int position) {
        // Returns either a title or a child, so callers check getItemType before casting.
        return mDataList.get(position);
    }


    /**
     * 获取 指定位置的title
     *
     * @param position 点击位置
     */
    public String getText(int position) {
        // Only valid at child positions; passing a title position fails the ChildBean cast.
        return ((SortDataBean.ListBean.ChildBeanX.ChildBean) mDataList.get(position)).getName();
    }

    static class SortContentViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView childText;

        public SortContentViewHolder(View itemView, int type) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            switch (type) {
                case TYPE_TITLE:
                    titleText = (TextView) itemView.findViewById(R.id.tv_sort_right_title);
                    break;
                default:
                    childText = (TextView) itemView.findViewById(R.id.tv_sort_child);
                    break;
            }
        }
    }
}
