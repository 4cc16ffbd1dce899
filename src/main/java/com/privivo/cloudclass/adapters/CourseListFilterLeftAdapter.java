/*
 * Drives the first column of a three-level course category filter: row 0 is an "All" entry and
 * each later row shows one top-level category from the SortDataBean. The selection is kept as a
 * 0-based index into the bean's list, so -1 means "All" and adapter row n maps to list index n -
 * 1. Every method that changes the selection refreshes the whole list with notifyDataSetChanged.
 * The row holder defined here is also used by the middle and right filter adapters.
 */
package com.privivo.cloudclass.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.SortDataBean;
import com.zhy.autolayout.utils.AutoUtils;

public class CourseListFilterLeftAdapter extends RecyclerView.Adapter<CourseListFilterLeftAdapter.CourseListFilterLeftViewHolder> {
    private SortDataBean mSortDataBean;
    /**
     * Index into the category list, not an adapter position; -1 selects the "All" row.
     */
    private int mSelectedPosition = -1;

    public CourseListFilterLeftAdapter(SortDataBean sortDataBean) {
        mSortDataBean = sortDataBean;
    }

    @Override
    public CourseListFilterLeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseListFilterLeftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseListFilterLeftViewHolder holder, int position) {
        if (position == 0) {
            holder.textView.setText(R.string.course_list_all);
        } else {
            holder.textView.setText(mSortDataBean.getList().get(position - 1).getName());
        }
        // Row 0 compares -1 with the selection, so "All" is highlighted whenever no category is
        // chosen; with a selection of 2, row 3 gets the highlight colors.
        if (position - 1 == mSelectedPosition) {
            holder.textView.setBackgroundColor(Color.parseColor("#268FFF"));
            holder.textView.setTextColor(Color.WHITE);
        } else {
            holder.textView.setBackgroundColor(Color.TRANSPARENT);
            holder.textView.setTextColor(Color.parseColor("#3C3C3C"));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for "All"; a null bean gives no rows at all, not even "All".
        return mSortDataBean == null ? 0 : mSortDataBean.getList().size() + 1;
    }

    /**
     * Returns true when the selection was reset or matched, and a null or empty id resets it to
     * "All". When the id matches no category it returns false and leaves both the selection and
     * the display untouched.
     */
    public boolean notifyDataChange(String categoryId) {
        if (mSortDataBean != null && !TextUtils.isEmpty(categoryId)) {
            int column = mSortDataBean.getList().size();
            // A non-numeric id makes parseInt throw NumberFormatException.
            int key = Integer.parseInt(categoryId);
            for (int i = 0; i < column; i++) {
                if (key == mSortDataBean.getList().get(i).getCategory_id()) {
                    mSelectedPosition = i;
                    notifyDataSetChanged();
                    return true;
                }
            }
            return false;
        } else {
            mSelectedPosition = -1;
            notifyDataSetChanged();
            return true;
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Takes an adapter position and stores it as a list index, so passing 0 selects "All" (-1) and
     * passing 3 selects index 2.
     */
    public void setmSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition - 1;
        notifyDataSetChanged();
    }

    public String getSlectedPositonCategoryId() {
        // Empty string while "All" is selected; otherwise the selected category's id as text.
        return mSelectedPosition == -1 ? "" : String.valueOf(mSortDataBean.getList().get(mSelectedPosition).getCategory_id());
    }

    public String getTitle(){
        return mSelectedPosition == -1 ? "" : mSortDataBean.getList().get(mSelectedPosition).getName();
    }

    public SortDataBean.ListBean getItemData(int position) {
        // Takes an adapter position; row 0 ("All") has no item behind it and must not be passed.
        return mSortDataBean.getList().get(position - 1);
    }

    static class CourseListFilterLeftViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public CourseListFilterLeftViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_course_filter);
        }
    }
}
