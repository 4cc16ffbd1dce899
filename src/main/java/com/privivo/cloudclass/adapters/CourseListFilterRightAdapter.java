/*
 * Drives the third filter column, which lists the children of one second-level entry behind an
 * "All" row and marks the selected row by its text color. The selection is an adapter position:
 * row n is item n - 1, and -1 highlights nothing. getSlectedPositonCategoryId and getTitle take a
 * 0-based index into the data list instead of a row.
 */
package com.privivo.cloudclass.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.SortDataBean;

import java.util.ArrayList;
import java.util.List;

public class CourseListFilterRightAdapter extends RecyclerView.Adapter<CourseListFilterLeftAdapter.CourseListFilterLeftViewHolder> {
    /**
     * Refilled from the given entry's child list on every notifyDataChange.
     */
    private List<SortDataBean.ListBean.ChildBeanX.ChildBean> mDataList = new ArrayList<>();
    private int mSelectedPosition = -1;

    @Override
    public CourseListFilterLeftAdapter.CourseListFilterLeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseListFilterLeftAdapter.CourseListFilterLeftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseListFilterLeftAdapter.CourseListFilterLeftViewHolder holder, int position) {
        if (position == 0) {
            holder.textView.setText(R.string.course_list_all);
        } else {
            holder.textView.setText(mDataList.get(position - 1).getName());
        }
        // Only the text color marks the selection here; the other two columns change the
        // background.
        if (position == mSelectedPosition) {
            holder.textView.setTextColor(Color.parseColor("#268FFF"));
        } else {
            holder.textView.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size() == 0 ? 0 : mDataList.size() + 1;
    }

    /**
     * Unlike the middle column, an id that matches no entry also clears the highlight before
     * returning false. A null or empty id clears it too and returns true.
     */
    public boolean notifyDataChange(SortDataBean.ListBean.ChildBeanX childBeanX, String categroyId) {
        mDataList.clear();
        mDataList.addAll(childBeanX.get_child());
        if (!TextUtils.isEmpty(categroyId)) {
            int column = mDataList.size();
            // Throws NumberFormatException for a non-numeric id.
            int key = Integer.parseInt(categroyId);
            for (int i = 0; i < column; i++) {
                if (key == mDataList.get(i).getCategory_id()) {
                    mSelectedPosition = i + 1;
                    notifyDataSetChanged();
                    return true;
                }
            }
            mSelectedPosition = -1;
            notifyDataSetChanged();
            return false;
        } else {
            mSelectedPosition = -1;
            notifyDataSetChanged();
            return true;
        }
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * The argument is a list index, so a caller holding an adapter row must subtract 1 first.
     */
    public String getSlectedPositonCategoryId(int position) {
        return String.valueOf(mDataList.get(position).getCategory_id());
    }

    public String getTitle(int position){
        return mDataList.get(position).getName();
    }
}
