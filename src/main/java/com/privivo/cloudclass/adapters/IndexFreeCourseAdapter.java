/*
 * Binds a free-course list to RecyclerView rows that show only an image and a course name. The
 * constructor keeps the caller's list by reference. notifyDataChanged() clears and refills that
 * same list object before a full rebind, so the caller's list changes as well.
 */
package com.privivo.cloudclass.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.IndexDataBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class IndexFreeCourseAdapter extends RecyclerView.Adapter<IndexFreeCourseAdapter.IndexFreeCourseViewHolder> {

    private Context mContext;
    private List<IndexDataBean.DataBean.FreeCourseListBean.FreeCourseBean> mFreeCourseList;

    public IndexFreeCourseAdapter(Context context,List<IndexDataBean.DataBean.FreeCourseListBean.FreeCourseBean> freeCourseList) {
        mContext = context;
        mFreeCourseList = freeCourseList;
    }

    @Override
    public IndexFreeCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IndexFreeCourseViewHolder indexFreeCourseViewHolder = new IndexFreeCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_course,parent,false));
        return indexFreeCourseViewHolder;
    }

    @Override
    public void onBindViewHolder(IndexFreeCourseViewHolder holder, int position) {
        ImageLoader.loadImageWithSize(mFreeCourseList.get(position).getCourse_img(),375,90,holder.courseImage,R.raw.icon_default,300);
        holder.courseName.setText(mFreeCourseList.get(position).getCourse_name());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        return mFreeCourseList==null?0:mFreeCourseList.size();
    }

    static class IndexFreeCourseViewHolder extends RecyclerView.ViewHolder {

        ImageView courseImage;
        TextView courseName;

        public IndexFreeCourseViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            courseImage = itemView.findViewById(R.id.iv_image);
            courseName = itemView.findViewById(R.id.tv_des);
        }
    }

    public void notifyDataChanged(List<IndexDataBean.DataBean.FreeCourseListBean.FreeCourseBean> data){
        // Needs the non-null list given to the constructor. If data is that same list object,
        // clear() empties it first and addAll then adds nothing.
        mFreeCourseList.clear();
        mFreeCourseList.addAll(data);
        notifyDataSetChanged();
    }

}
