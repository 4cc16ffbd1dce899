/*
 * Binds a caller-supplied course list to RecyclerView rows that show an image, a name and a price.
 * The list is held by reference and never copied, and the adapter has no refresh method, so the
 * caller edits the list and notifies the adapter itself. A row shows a free label when the current
 * price parses to zero. Otherwise it shows the current price, plus a struck-through list price
 * when the list price string is not "0". The spacer divider is hidden on the last row.
 */
package com.privivo.cloudclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.IndexDataBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class IndexCourseAdapter extends RecyclerView.Adapter<IndexCourseAdapter.IndexCourseViewHolder> {

    private Context mContext;
    private ArrayList<IndexDataBean.DataBean.CourseListBeanX.CourseListBean> mCourseList;

    public IndexCourseAdapter(Context context,ArrayList<IndexDataBean.DataBean.CourseListBeanX.CourseListBean> courseList) {
        mCourseList = courseList;
        mContext = context;
    }

    @Override
    public IndexCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IndexCourseViewHolder indexCourseViewHolder = new IndexCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course,parent,false));
        return indexCourseViewHolder;
    }

    @Override
    public void onBindViewHolder(IndexCourseViewHolder holder, int position) {
        IndexDataBean.DataBean.CourseListBeanX.CourseListBean courseListBean = mCourseList.get(position);
        ImageLoader.loadImageWithSize(courseListBean.getCourse_img(),160,90,holder.courseImage,R.raw.icon_default,300);
        holder.courseDesc.setText(courseListBean.getCourse_name());

        // getCur_price() must parse as a float; a null or non-numeric string throws here. "0",
        // "0.0" and "0.00" all parse to 0 and count as free.
        float p = Float.parseFloat(courseListBean.getCur_price());
        if (0 == p) {
            holder.price.setText(R.string.class_detail_free);
            holder.price.setTextColor(Color.parseColor("#268FFF"));
            holder.declaredPrice.setVisibility(View.GONE);
        } else {
            holder.price.setText(mContext.getString(R.string.simble_money) + courseListBean.getCur_price());
            holder.price.setTextColor(Color.parseColor("#FF1818"));
            // The list price is compared as a string, so only exactly "0" hides it; "0.00" is
            // still shown, struck through.
            if (!"0".equals(courseListBean.getPrice())) {
                holder.declaredPrice.setVisibility(View.VISIBLE);
                holder.declaredPrice.setText(mContext.getString(R.string.simble_money) + courseListBean.getPrice());
                // ORs the strike-through flag into the existing paint flags, so the other flags
                // stay set.
                holder.declaredPrice.getPaint().setFlags(holder.declaredPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.declaredPrice.setVisibility(View.GONE);
            }
        }
        // Only the final row hides its spacer; every other row sets it visible again because
        // holders are recycled.
        if (position == mCourseList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mCourseList.size();
    }

    static class IndexCourseViewHolder extends RecyclerView.ViewHolder {

        ImageView courseImage;
        TextView courseDesc;
        TextView price;
        TextView declaredPrice;
        Space divider;

        public IndexCourseViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            divider = itemView.findViewById(R.id.space);
            courseImage = itemView.findViewById(R.id.iv_course_img);
            courseDesc = itemView.findViewById(R.id.tv_course_des);
            declaredPrice = itemView.findViewById(R.id.tv_course_declared_price);
            price = itemView.findViewById(R.id.tv_course_price);
        }
    }
}
