/*
 * Lists the user's courses in a RecyclerView with a trailing footer row for paging, or one
 * empty-state row when the loaded list is empty. notifyDataChanged replaces the list and
 * notifyMoreData appends a page; both set the end-of-data flag that the footer reads. getItemCount
 * and getItemViewType apply the same rule to mCourseListData, where null means no rows at all, so
 * clearData hides even the empty-state row. Course rows are bound in one of two styles by course
 * type: type 2 shows an address and activation state, other types show an end time, study progress
 * and a start or continue label.
 */
package com.privivo.cloudclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.CourseDataBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * <p>我的课程界面的recycleview的数据适配器
 */

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    /**
     * NORMAL_COURSE is 0, the same value super.getItemViewType returns, so onCreateViewHolder's
     * default branch builds course rows for both.
     */
    private static final int LOAD_MORE = 1;
    private static final int NO_COURSE = 2;
    private static final int NORMAL_COURSE = 0;

    /**
     * Used to fetch the progress label string while binding.
     */
    private Context mContext;
    /**
     * Null before the first notifyDataChanged and after clearData; an empty list means one
     * empty-state row.
     */
    private List<CourseDataBean.DataBean.ListBean> mCourseListData;

    //是否已加载全部课程数据
    private boolean mNoMoreData = false;

    public CourseAdapter(Context context){
        mContext = context;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CourseViewHolder holder = null;
        switch(viewType){
            case LOAD_MORE:
                holder = new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more,parent,false),viewType);
                break;
            case NO_COURSE:
                holder = new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nocourse,parent,false),viewType);
                break;
            default:
                holder = new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courselist,parent,false),viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        // Recomputes the type from the position, matching the type the holder was created for, so
        // only views looked up for that type are touched.
        switch(getItemViewType(position)){
            case NO_COURSE:
                //无课程数据，无需绑定
                break;
            case LOAD_MORE:
                if(mNoMoreData){
                    holder.loadMoreIcon.setVisibility(View.GONE);
                    holder.loadingText.setText(R.string.loading_bottom);
                }else{
                    holder.loadMoreIcon.setVisibility(View.VISIBLE);
                    holder.loadingText.setText(R.string.loading);
                }
                break;
            case NORMAL_COURSE:
                // Course rows sit at positions 0 to size-1, so the position indexes the list
                // directly.
                CourseDataBean.DataBean.ListBean dataBean = mCourseListData.get(position);
                ImageLoader.loadImage(dataBean.getCourse_img(),120,80,holder.coverImage);
                holder.descriptionView.setText(dataBean.getCourse_name());
                // Course type 2 shows the address and an activation label; any other type shows
                // the end time and progress.
                switch(dataBean.getCourse_type()){
                    case 2:
                        holder.teacherView.setText(dataBean.getAddress());
                        holder.progressView.setVisibility(View.GONE);
                        holder.faceIcon.setVisibility(View.VISIBLE);
                        // classes_status 2 shows the activated label in grey #cccccc; any other
                        // value shows the not-activated label in blue #268FFF.
                        if(dataBean.getClasses_status() == 2){
                            holder.priceView.setText(R.string.course_has_activation);
                            holder.priceView.setTextColor(Color.parseColor("#cccccc"));
                        }else{
                            holder.priceView.setText(R.string.course_no_activation);
                            holder.priceView.setTextColor(Color.parseColor("#268FFF"));
                        }
                        // Returns instead of breaking; nothing follows the outer switch, so the
                        // effect is the same.
                        return;
                    default:
                        //普通课程
                        holder.teacherView.setText(dataBean.getEnd_time());
                        holder.faceIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        // Only the exact string "0%" counts as not started: "0.0%" or a null
                        // percent shows the continue label, and equals on the literal does not
                        // throw on null.
                        if("0%".equals(dataBean.getPercent())){
                            holder.priceView.setText(R.string.course_start_learn);
                            holder.priceView.setTextColor(Color.parseColor("#FFFF1818"));
                        }else{
                            holder.priceView.setText(R.string.course_continue_learn);
                            holder.priceView.setTextColor(Color.parseColor("#FF268FFF"));
                        }
                        // Appends speed and class_num after the progress label; speed 3 and
                        // class_num 10 give the label followed by "3/10".
                        holder.progressView.setText(mContext.getString(R.string.course_study_progress) +
                                dataBean.getSpeed() + "/" + dataBean.getClass_num());
                        break;
                }
            break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 courses give 5 rows, courses at 0-3 and the footer at 4; an empty list gives
        // 1 empty-state row; null gives none.
        if(mCourseListData == null){
            return 0;
        }else if(mCourseListData.size() == 0){
            return 1;
        }else{
            return mCourseListData.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(mCourseListData == null){
            return super.getItemViewType(position);
        }else if(mCourseListData.size() == 0){
            return NO_COURSE;
        }else if(position == mCourseListData.size()){
            return LOAD_MORE;
        }else{
            return NORMAL_COURSE;
        }
    }

    /**
     * 刷新数据时调用，替换全部数据
     */
    public void notifyDataChanged(final List<CourseDataBean.DataBean.ListBean> data,final boolean isNoMoreData){

        // Reuses the existing list when there is one; a null data argument leaves it empty, which
        // shows the empty-state row.
        if(mCourseListData == null){
            mCourseListData = new ArrayList<>();
        }else{
            mCourseListData.clear();
        }
        if(data != null){
            mCourseListData.addAll(data);
        }
        mNoMoreData = isNoMoreData;
        notifyDataSetChanged();
    }

    /**
     * 加载更多数据时调用，追加数据
     */
    public void notifyMoreData(final CourseDataBean.DataBean data,final boolean isNoMoreData){
        // Needs the list to exist, so notifyDataChanged must have run since the last clearData;
        // data itself must be non-null.
        if(data.getList() != null){
            mCourseListData.addAll(data.getList());
        }
        mNoMoreData = isNoMoreData;
        notifyDataSetChanged();
    }

    /**
     * Positions map straight to list indexes because there is no header row; the footer position,
     * equal to the size, would make get throw IndexOutOfBoundsException.
     */
    public CourseDataBean.DataBean.ListBean getClickPositionData(int position){
        return mCourseListData.get(position);
    }

    /**
     * Returns the adapter's own list, so changes made through it show up at the next notify.
     */
    public List<CourseDataBean.DataBean.ListBean> getCourseListData(){
        return mCourseListData;
    }

    /**
     * Setting null rather than clearing makes getItemCount return 0, so not even the empty-state
     * row shows.
     */
    public void clearData(){
        mCourseListData = null;
        notifyDataSetChanged();
    }
    static class CourseViewHolder extends RecyclerView.ViewHolder{

        //课程封面图
        ImageView coverImage;
        //学习进度
        TextView progressView;
        //地址或截止时间
        TextView teacherView;
        //课程名称
        TextView descriptionView;
        //激活或学习状态
        TextView priceView;
        //当面学课程标志
        ImageView faceIcon;

        //加载更多item的icon
        ImageView loadMoreIcon;
        //加载更多文字
        TextView loadingText;

        /**
         * Looks up only the views of the given type's layout; the empty-state type needs none, and
         * fields of other types stay null.
         */
        public CourseViewHolder(View itemView, int viewType) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            switch(viewType){
                case LOAD_MORE:
                    loadMoreIcon = (ImageView) itemView.findViewById(R.id.iv_load_more);
                    loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
                    break;
                case NO_COURSE:
                    break;
                default:
                    coverImage = (ImageView) itemView.findViewById(R.id.iv_image);
                    progressView = (TextView) itemView.findViewById(R.id.tv_progress);
                    teacherView = (TextView) itemView.findViewById(R.id.tv_teacher);
                    descriptionView = (TextView) itemView.findViewById(R.id.tv_des);
                    priceView = (TextView) itemView.findViewById(R.id.tv_course_price);
                    faceIcon = (ImageView) itemView.findViewById(R.id.iv_face_course);
                    break;
            }
        }
    }
}
