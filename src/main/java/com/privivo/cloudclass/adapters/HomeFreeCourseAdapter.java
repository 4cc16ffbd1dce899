/*
 * Shows course cards in a RecyclerView. refresh() replaces the adapter's own copy of the course
 * list and triggers a full rebind, and onBindViewHolder passes each position's course to
 * CourseViewHolder.bind. The holder keeps that course so its click listener can open
 * ClassDetailsActivity with the course id. bind() fills the image, the name, a source name cut to
 * six characters, a viewer count and a marker shown only for course type 2. It also sets a
 * live-status label and an overlay mask, both driven by the live_status string.
 */
package com.privivo.cloudclass.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.bean.NewHomeDataBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFreeCourseAdapter extends RecyclerView.Adapter<HomeFreeCourseAdapter.CourseViewHolder> {

    /**
     * Owned by the adapter: refresh() copies the caller's courses into it instead of keeping that
     * list, so later edits to the caller's list reach the adapter only through another refresh()
     * call.
     */
    private List<NewHomeDataBean.DataBean.CourseBean> data = new ArrayList<>();

    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView tvCourseName;
        private TextView tvCourseFrom;
        private TextView tvCourseInterest;
        private TextView tvCourseState;
        /**
         * Written by bind() and read by the click listener; it is null until the first bind, so a
         * click on an unbound holder does nothing.
         */
        private NewHomeDataBean.DataBean.CourseBean courseBean;

        private View mask;
        private TextView faceTecah;

        public CourseViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvCourseName = (TextView) itemView.findViewById(R.id.tv_course_name);
            tvCourseFrom = (TextView) itemView.findViewById(R.id.tv_course_from);
            tvCourseInterest = (TextView) itemView.findViewById(R.id.tv_course_interest);
            tvCourseState = (TextView) itemView.findViewById(R.id.tv_course_state);
            mask = itemView.findViewById(R.id.mask);
            faceTecah = itemView.findViewById(R.id.tv_face_teach);
            // The rounded background bitmap is built once per holder, sized with AutoUtils
            // percentage helpers, so rebinding a recycled holder does not rebuild it.
            faceTecah.setBackground(new BitmapDrawable(CommonUtils.createRoundLineBitmap(AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentHeightSize(20), Color.parseColor("#99000000"), AutoUtils.getPercentHeightSize(5))));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (courseBean!=null){
                        // The view's context is cast to Activity, so rows must be inflated under
                        // an Activity context; onCreateViewHolder takes it from the parent view.
                        ClassDetailsActivity.startClassDetailsActivity((Activity) view.getContext(), courseBean.getCourse_id());
                    }
                }
            });
        }

        public void bind(NewHomeDataBean.DataBean.CourseBean course) {
            courseBean = course;
            ImageLoader.loadRoundImage(course.getCourse_img(),165,93,ivImage, R.raw.icon_default,300);
            tvCourseName.setText(course.getCourse_name());
            // Names longer than six characters are cut and marked: an eight-character name shows
            // its first six characters plus "...". getFrom_name() must be non-null, since length()
            // is called on it.
            if (course.getFrom_name().length() > 6) {
                tvCourseFrom.setText(course.getFrom_name().substring(0, 6) + "...");
            } else {
                tvCourseFrom.setText(course.getFrom_name());
            }
            tvCourseInterest.setVisibility(View.VISIBLE);
            // Only course type 2 shows the face-teach marker; every other type hides it, which
            // also resets a recycled holder that showed it before.
            if (course.getCourse_type() == 2) {
                faceTecah.setVisibility(View.VISIBLE);
            } else {
                faceTecah.setVisibility(View.GONE);
            }
            // The interest label is made visible and filled for every course, whatever its live
            // status.
            tvCourseInterest.setText(course.getView_format() + " 人感兴趣");
            // TextUtils.isEmpty also covers null, so the string switch below never receives null
            // and cannot throw NullPointerException.
            if (TextUtils.isEmpty(course.getLive_status())) {
                tvCourseState.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            } else {
                // "0" and "1" show the label with the live time appended and show the mask; the
                // literal text "null", "4" and any unknown value hide both. Every branch sets both
                // views because holders are recycled.
                switch (course.getLive_status()) {
                    case "":
                    case "null":
                        tvCourseState.setVisibility(View.GONE);
                        mask.setVisibility(View.GONE);
                        break;
                    case "0":
                        //近期直播
                        tvCourseState.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.VISIBLE);
                        tvCourseState.setText("近期直播 " + course.getLive_time());
                        break;
                    case "1":
                        //正在直播
                        tvCourseState.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.VISIBLE);
                        tvCourseState.setText("正在直播 " + course.getLive_time());
                        break;
                    case "4":
                    default:
                        tvCourseState.setVisibility(View.GONE);
                        mask.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_freecourse_list, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void refresh(List<NewHomeDataBean.DataBean.CourseBean> courses) {
        data.clear();
        data.addAll(courses);
        notifyDataSetChanged();
    }
}
