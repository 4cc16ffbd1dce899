/*
 * Shows the course cards of one home-page category, optionally preceded by a single ad banner, in
 * a RecyclerView with two view types. getItemViewType, getItemCount and onBindViewHolder share one
 * rule: when the ad is non-null it fills row 0 and every course moves down one row. Each holder
 * keeps the bean it last bound, so its click listener, set once in the constructor, opens the
 * right target. The ad routes through CommonUtils.handlePushJump, and a course opens
 * ClassDetailsActivity.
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

import java.util.List;

public class HomeChildCouserAdatper extends RecyclerView.Adapter {

    /**
     * View type for the ad row; course rows use type 2.
     */
    private static final int AD = 1;

    /**
     * Either the course list or the ad may be null, and getItemCount counts only what is present.
     */
    List<NewHomeDataBean.DataBean.CourseBean> courseBeans = null;
    NewHomeDataBean.DataBean.CategoryDataBean.AdArrayBean ads = null;

    public HomeChildCouserAdatper(List<NewHomeDataBean.DataBean.CourseBean> courseBeans, NewHomeDataBean.DataBean.CategoryDataBean.AdArrayBean ad) {
        this.courseBeans = courseBeans;
        this.ads = ad;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == AD) {
            ImageView imageView = new ImageView(parent.getContext());
            // The banner is a plain ImageView with a fixed height of 140 and margins of 7, 21, 7
            // and 13, values that are set before AutoUtils.auto runs in the holder constructor.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 140);
            layoutParams.setMargins(7,21,7,13);
            imageView.setLayoutParams(layoutParams);
            holder = new AdViewHolder(imageView);
        } else {
            holder = new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_couselist, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 binds the ad when present. Course rows then use index position - 1 because the ad occupies row 0.
        if (getItemViewType(position) == AD) {
            ((AdViewHolder) holder).bind(ads);
        } else {
            ((CourseViewHolder) holder).bind(courseBeans.get(ads != null ? position - 1 : position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is an ad, and only when the ad is present; type 1 equals AD.
        return position == 0 && ads != null ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // Example: five courses plus an ad give six rows, and a null course list with an ad gives
        // one row, the banner alone.
        int count = 0;
        if (courseBeans != null) count += courseBeans.size();
        if (ads != null) count += 1;
        return count;
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        /**
         * Set by bind; while it is null, taps on the banner do nothing.
         */
        private NewHomeDataBean.DataBean.CategoryDataBean.AdArrayBean adPositionBean;

        public AdViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            AutoUtils.auto(itemView);
            // The listener reads adPositionBean at tap time, so a recycled holder opens whatever
            // ad it currently shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adPositionBean != null) {
                        CommonUtils.handlePushJump((Activity) v.getContext(), adPositionBean.getType(), adPositionBean.getValue());
                    }

                }
            });
        }

        public void bind(NewHomeDataBean.DataBean.CategoryDataBean.AdArrayBean ad) {
            adPositionBean = ad;
            // Loads the ad's H5 image into the banner through ImageLoader.loadRoundImage at a
            // requested size of 375 by 140.
            ImageLoader.loadRoundImage(ad.getH5_image(), 375, 140, imageView, R.raw.icon_default, 300);
        }
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        private NewHomeDataBean.DataBean.CourseBean courseBean;
        private ImageView ivImage;
        private TextView tvCourseName;
        private TextView tvCourseFrom;
        private TextView tvCoursePrice;
        private TextView faceTecah;
        private TextView tvCourseState;
        private View mask;

        public CourseViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvCourseName = (TextView) itemView.findViewById(R.id.tv_course_name);
            tvCourseFrom = (TextView) itemView.findViewById(R.id.tv_course_from);
            tvCoursePrice = (TextView) itemView.findViewById(R.id.tv_cur_price);
            faceTecah = (TextView) itemView.findViewById(R.id.tv_face_teach);
            // The face-teaching badge gets a rounded outline bitmap, created once per holder and
            // sized with AutoUtils percent helpers, in the given ARGB color.
            faceTecah.setBackground(new BitmapDrawable(CommonUtils.createRoundLineBitmap(AutoUtils.getPercentWidthSize(30),
                    AutoUtils.getPercentHeightSize(20), Color.parseColor("#99000000"), AutoUtils.getPercentHeightSize(5))));
            tvCourseState = (TextView) itemView.findViewById(R.id.tv_course_state);
            mask = itemView.findViewById(R.id.mask);
            // Opens the details of the course bound last; before the first bind courseBean is null
            // and the tap is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseBean != null) {
                        ClassDetailsActivity.startClassDetailsActivity(v.getContext(), courseBean.getCourse_id());
                    }
                }
            });
        }

        public void bind(NewHomeDataBean.DataBean.CourseBean bean) {
            courseBean = bean;
            ImageLoader.loadRoundImage(bean.getCourse_img(), 165, 93, ivImage, R.raw.icon_default, 300);
            tvCourseName.setText(bean.getCourse_name());
            // Source names longer than six characters are cut to their first six plus "...", so an
            // eight-character name loses its last two; names of six or fewer are shown whole.
            if (bean.getFrom_name().length() > 6){
                tvCourseFrom.setText(bean.getFrom_name().substring(0,6) + "...");
            }else {
                tvCourseFrom.setText(bean.getFrom_name());
            }
            // Type 1 shows the free label in one color; any other type shows the currency symbol
            // followed by cur_price in another color.
            if (bean.getType() == 1) {
                tvCoursePrice.setTextColor(Color.parseColor("#268fff"));
                tvCoursePrice.setText(R.string.mycollection_course_free);
            } else {
                tvCoursePrice.setTextColor(Color.parseColor("#ff1818"));
                tvCoursePrice.setText(tvCoursePrice.getContext().getResources().getString(R.string.simble_money) + bean.getCur_price());
            }
            // The badge is visible only for course_type 2.
            if (bean.getCourse_type() == 2) {
                faceTecah.setVisibility(View.VISIBLE);
            } else {
                faceTecah.setVisibility(View.GONE);
            }
            // Only live_status "1" or "0" shows the state label and the mask, each with the live
            // time after a fixed prefix; empty, "4", "null" and any other value hide both.
            if (TextUtils.isEmpty(bean.getLive_status())){
                tvCourseState.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }else {
                // Every branch sets both views, so a recycled holder never keeps the previous
                // course's live state.
                switch (bean.getLive_status()){
                    case "1":
                        tvCourseState.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.VISIBLE);
                        tvCourseState.setText("正在直播 "+ bean.getLive_time());
                        break;
                    case "0":
                        tvCourseState.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.VISIBLE);
                        tvCourseState.setText("近期直播 "+ bean.getLive_time());
                        break;
                    case "4":
                        tvCourseState.setVisibility(View.GONE);
                        mask.setVisibility(View.GONE);
                        break;
                    case "":
                        tvCourseState.setVisibility(View.GONE);
                        mask.setVisibility(View.GONE);
                        break;
                    case "null":
                        tvCourseState.setVisibility(View.GONE);
                        mask.setVisibility(View.GONE);
                        break;
                    default:
                        tvCourseState.setVisibility(View.GONE);
                        mask.setVisibility(View.GONE);
                        break;
                }
            }

        }
    }
}
