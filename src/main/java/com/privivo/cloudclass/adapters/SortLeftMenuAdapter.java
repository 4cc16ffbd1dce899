/*
 * Draws a category menu as RecyclerView text rows, each styled by its item's selected flag.
 * notifyDataChanged installs the data and marks item 0 selected. notifySelectedPosition then moves
 * the selection, using mPreSelectedPosition to clear the previous item without scanning the list.
 */
package com.privivo.cloudclass.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.SortDataBean;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 分类左侧菜单适配器
 */

public class SortLeftMenuAdapter extends RecyclerView.Adapter<SortLeftMenuAdapter
        .SortMenuViewHolder> {

    // 需要根据后台返回的数据绘制左侧菜单

    private SortDataBean mSortDataBean;
    /**
     * Index of the item this adapter last set to selected. It is 0 after notifyDataChanged and
     * updated on each real selection change.
     */
    private int mPreSelectedPosition;


    @Override
    public SortMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SortMenuViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sort_left_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(SortMenuViewHolder holder, final int position) {

        SortDataBean.ListBean listBean = mSortDataBean.getList().get(position);
        holder.menuText.setText(listBean.getName());

        // 判断是否选中 设置样式
        if (listBean.isSelected() == 0) {
            holder.menuText.setTextColor(Color.parseColor("#3C3C3C"));
            holder.menuText.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.menuText.setTextColor(Color.parseColor("#ffffff"));
            holder.menuText.setBackgroundColor(Color.parseColor("#268FFF"));
        }

    }

    @Override
    public int getItemCount() {
        return mSortDataBean == null ? 0 : mSortDataBean.getList().size();
    }

    /**
     * 改变显示数据源，显示全部
     */
    public void notifyDataChanged(SortDataBean sortDataBean) {

        if (sortDataBean != null) {
            if (sortDataBean.getList() != null) {
                // The list must hold at least one item, because item 0 is marked selected
                // unconditionally.
                mSortDataBean = sortDataBean;

                // 默认第一个 title 是选中状态
                mSortDataBean.getList().get(0).setSelected(1);

                mPreSelectedPosition = 0;

                notifyDataSetChanged();
            }
        }
    }

    /**
     * 通知改变 position 选中状态
     */
    public void notifySelectedPosition(int position) {

        // Tapping the already-selected item does nothing. For example, with item 0 selected and a
        // tap on 2, item 0's flag becomes 0, item 2's becomes 1, and mPreSelectedPosition becomes
        // 2.
        if (mPreSelectedPosition != position) {
            mSortDataBean.getList().get(mPreSelectedPosition).setSelected(0);
            mSortDataBean.getList().get(position).setSelected(1);

            mPreSelectedPosition = position;

            notifyDataSetChanged();
        }
    }

    static class SortMenuViewHolder extends RecyclerView.ViewHolder {

        TextView menuText;

        public SortMenuViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            menuText = (TextView) itemView.findViewById(R.id.tv_menu);
        }
    }
}
