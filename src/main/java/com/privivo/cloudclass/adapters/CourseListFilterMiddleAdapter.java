/*
 * Drives the second filter column, which lists the children of one top-level category behind an
 * "All" row. Unlike the left column, the selection here is an adapter position: -1 highlights
 * nothing, 0 is "All" and n is child n - 1. Callers load data through notifyDataChange, which
 * copies the given children into the adapter's own list and picks the highlighted row from a
 * category id.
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

public class CourseListFilterMiddleAdapter extends RecyclerView.Adapter<CourseListFilterLeftAdapter.CourseListFilterLeftViewHolder> {

    /**
     * The adapter's own copy of the children; notifyDataChange refills it and clearData empties
     * it.
     */
    private ArrayList<SortDataBean.ListBean.ChildBeanX> listBean = new ArrayList<>();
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
            holder.textView.setText(listBean.get(position - 1).getName());
        }
        if (position == mSelectedPosition) {
            holder.textView.setBackgroundColor(Color.WHITE);
        } else {
            holder.textView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        // With no children the "All" row is hidden too, so the column shows nothing.
        return listBean.size() == 0 ? 0 : listBean.size() + 1;
    }

    /**
     * Example: with children ids [10, 20] and categoryId "20", row 2 is selected and true is
     * returned. An id that matches nothing returns false and keeps whatever row was selected
     * before, while a null or empty id clears the highlight.
     */
    public boolean notifyDataChange(List<SortDataBean.ListBean.ChildBeanX> childBeen, String categoryId) {
        listBean.clear();
        listBean.addAll(childBeen);
        if (!TextUtils.isEmpty(categoryId)) {
            int column = childBeen.size();
            // A non-numeric id makes parseInt throw NumberFormatException.
            int key = Integer.parseInt(categoryId);
            for (int i = 0; i < column; i++) {
                if (key == childBeen.get(i).getCategory_id()) {
                    mSelectedPosition = i + 1;
                    notifyDataSetChanged();
                    return true;
                }
            }
            // The list contents changed, so the view is refreshed even though no row matched.
            notifyDataSetChanged();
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

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void clearData() {
        listBean.clear();
        notifyDataSetChanged();
    }

    public SortDataBean.ListBean.ChildBeanX getItemData(int position) {
        return listBean.get(position - 1);
    }

    public String getSlectedPositonCategoryId() {
        // Expects either -1, which yields an empty string, or a child row of 1 or more.
        return mSelectedPosition == -1 ? "" : String.valueOf(listBean.get(mSelectedPosition - 1).getCategory_id());
    }

    public String getTitle(){
        return mSelectedPosition == -1 ? "" : listBean.get(mSelectedPosition -  1).getName();
    }
}
