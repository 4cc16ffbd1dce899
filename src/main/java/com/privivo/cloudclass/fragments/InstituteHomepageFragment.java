/*
 * Builds an institute's home page from a data bean passed in at creation, appending views to one
 * vertical holder in a fixed order: an auto-scrolling banner, then one titled section for each
 * non-empty course category, then a hot-teacher section. Each clickable view carries an integer
 * tag that onClick switches on, and course and teacher ids are kept in keyed tags. The "more"
 * links ask the host InstituteDetailActivity to switch to page 1 or page 2. mHandler drives the
 * banner by re-posting NEXT_BANNER every 3000 ms; touching the banner pauses it, and onDestroyView
 * and onDestroy drop the pending messages.
 */
package com.privivo.cloudclass.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.InstituteDetailActivity;
import com.privivo.cloudclass.activities.TeacherDetailActivity;
import com.privivo.cloudclass.adapters.InstituteBannerVpAdapter;
import com.privivo.cloudclass.bean.CoursesBean;
import com.privivo.cloudclass.bean.InstituteHomepageDataBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.CircleIndicator;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 机构首页（教师+课程）
 */
public class InstituteHomepageFragment extends BaseFragment implements View.OnClickListener {
    private static final String INSTITUTE_DATA_BEAN = "institute_data";
    /**
     * Values stored as plain view tags and read back in onClick; NEXT_BANNER is the handler's
     * message code instead. Each value is distinct, so each tag maps to exactly one case.
     */
    private final static int MORE_COURSE = 1;//查看该类课程
    private final static int ITEM_CLASS = 2;//课程
    private final static int MORE_TEACHER = 4;//查看所有教师
    private final static int ITEM_TEACHER = 5;//单个教师
    private final static int NEXT_BANNER = 6;//轮播图显示下一张
    /**
     * Read from the arguments in onCreate; every section builder reads it without a null check.
     */
    private InstituteHomepageDataBean.DataBean mInstituteData;
    private LinearLayout mLlHolder;
    private ViewPager mVpBanner;
    /**
     * Each NEXT_BANNER message moves the banner one page forward and posts the next message 3000
     * ms later, so a single message keeps the loop running until it is removed or mVpBanner is
     * cleared. The null check lets a message that is already queued end the loop quietly after
     * onDestroyView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEXT_BANNER:
                    if (mVpBanner != null) {
                        mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1);
                        sendEmptyMessageDelayed(NEXT_BANNER, 3000);
                    }
                    break;
            }
        }
    };

    /**
     * Factory that passes the data bean as a Parcelable argument; arguments are kept across
     * recreation, so onCreate can read them on every start.
     */
    public static InstituteHomepageFragment getInstance(InstituteHomepageDataBean.DataBean instituteData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTITUTE_DATA_BEAN, instituteData);
        InstituteHomepageFragment instituteHomepageFragment = new InstituteHomepageFragment();
        instituteHomepageFragment.setArguments(bundle);
        return instituteHomepageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstituteData = getArguments().getParcelable(INSTITUTE_DATA_BEAN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_institute_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLlHolder = (LinearLayout) view.findViewById(R.id.ll_holder);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The call order sets the on-screen order. setTeacherData must run last, because its
        // empty-page check counts the children the other two calls added.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        setBannerData(layoutInflater);
        setClassListData(layoutInflater);
        setTeacherData(layoutInflater);
    }

    public void setTeacherData(LayoutInflater layoutInflater) {
        // Adds a title row with its divider shown and a "more" link tagged MORE_TEACHER, followed
        // by one row for each teacher.
        if (mInstituteData.getTeacher_list() != null && mInstituteData.getTeacher_list().size() > 0) {
            List<InstituteHomepageDataBean.DataBean.TeacherListBean> teacherListBeen = mInstituteData.getTeacher_list();
            //热门教师头标
            View itemTitle = layoutInflater.inflate(R.layout.item_institute_title, mLlHolder, false);
            TextView courseTitle = (TextView) itemTitle.findViewById(R.id.tv_course_title);
            View divide = itemTitle.findViewById(R.id.divide);
            divide.setVisibility(View.VISIBLE);
            courseTitle.setText(R.string.institute_home_hot_teacher);
            View moreHolder = itemTitle.findViewById(R.id.fl_more_holder);
            moreHolder.setTag(MORE_TEACHER);
            setOnClickListener(this, moreHolder);
            mLlHolder.addView(itemTitle);
            //单个教师
            for (int i = 0, size = teacherListBeen.size(); i < size; i++) {
                View item = layoutInflater.inflate(R.layout.item_classdetail_teacher, mLlHolder, false);
                TextView name = (TextView) item.findViewById(R.id.tv_name);
                name.setText(teacherListBeen.get(i).getTeacher_name());//教师名称
                TextView detail = (TextView) item.findViewById(R.id.tv_detail);
                detail.setText(teacherListBeen.get(i).getTeacher_desc());//简介
                ImageView icon = (ImageView) item.findViewById(R.id.iv_head);//头像
                ImageLoader.loadImageWithError(teacherListBeen.get(i).getImage(), 50, 50, icon, R.drawable.icon_head_default);
                item.setTag(ITEM_TEACHER);
                // The teacher id goes in a keyed tag, so the plain tag can still hold ITEM_TEACHER
                // for onClick.
                item.setTag(R.id.teacher_id, teacherListBeen.get(i).getTeacher_id());
                setOnClickListener(this, item);
                mLlHolder.addView(item);
            }
        }
        // Exactly one child in the holder counts as the empty state and shows the no-data view. If
        // getView returns null here, nothing is shown.
        if (mLlHolder.getChildCount() == 1) {//无任何数据
            View view = getView();
            if (view != null) {
                view.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                TextView tvData = (TextView) view.findViewById(R.id.tv_data);
                tvData.setText(R.string.institute_home_no_data);
            }
        }
    }

    public void setBannerData(LayoutInflater layoutInflater) {
        // When the banner list is null or empty, no banner and no auto-scroll are set up, and
        // mVpBanner stays null.
        if (mInstituteData.getIndex_banner_list() != null && mInstituteData.getIndex_banner_list().size() > 0) {
            View bannerRoot = layoutInflater.inflate(R.layout.item_institue_banner, mLlHolder, false);
            mLlHolder.addView(bannerRoot);
            mVpBanner = (ViewPager) bannerRoot.findViewById(R.id.vp_institute);
            CircleIndicator indicator = (CircleIndicator) bannerRoot.findViewById(R.id.cricle_indicator);
            indicator.setIndicatorMode(CircleIndicator.Mode.OUTSIDE);
            // The indicator's radius and margin are scaled from the screen width by AutoUtils
            // instead of being fixed pixel sizes.
            indicator.setIndicatorRadius(AutoUtils.getPercentWidthSize(3));
            indicator.setIndicatorMargin(AutoUtils.getPercentWidthSize(6));
            indicator.setIndicatorLayoutGravity(CircleIndicator.Gravity.CENTER);
            indicator.setIndicatorBackground(Color.parseColor("#88ffffff"));
            indicator.setIndicatorSelectedBackground(Color.parseColor("#ffffff"));
            InstituteBannerVpAdapter adapter = new InstituteBannerVpAdapter(getActivity());
            adapter.notifyDataChanged(mInstituteData.getIndex_banner_list());
            mVpBanner.setAdapter(adapter);
            indicator.setViewPager(mVpBanner);
            //自动轮播
            mHandler.sendEmptyMessageDelayed(NEXT_BANNER, 3000);
            // The delayed post above starts the loop. A down or move event cancels the pending
            // advance so the banner does not jump while being dragged, and an up or cancel event
            // restarts the 3000 ms delay. Returning false leaves the event to the ViewPager, so
            // swiping still works.
            mVpBanner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            mHandler.removeMessages(NEXT_BANNER);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            mHandler.sendEmptyMessageDelayed(NEXT_BANNER, 3000);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    public void setClassListData(LayoutInflater layoutInflater) {
        if (mInstituteData.getCourse_list() != null) {
            int size1 = mInstituteData.getCourse_list().size();
            if (size1 > 0) {
                //各类课程
                for (int i = 0; i < size1; i++) {
                    InstituteHomepageDataBean.DataBean.CourseListBean courseBean = mInstituteData.getCourse_list().get(i);
                    // A category with no courses gets neither a title nor rows.
                    int size2 = courseBean.getCourses().size();
                    if (size2 != 0) {
                        //各类课程头标
                        View itemTitle = layoutInflater.inflate(R.layout.item_institute_title, mLlHolder, false);
                        TextView courseTitle = (TextView) itemTitle.findViewById(R.id.tv_course_title);
                        courseTitle.setText(courseBean.getTitle());
                        View moreHolder = itemTitle.findViewById(R.id.fl_more_holder);
                        moreHolder.setTag(MORE_COURSE);
                        setOnClickListener(this, moreHolder);
                        // The divider depends on the category index i, not on whether a title was
                        // already added, so it shows above every category title except the first
                        // one in the list.
                        if (i != 0) {
                            View divide = itemTitle.findViewById(R.id.divide);
                            divide.setVisibility(View.VISIBLE);
                        }
                        mLlHolder.addView(itemTitle);
                        //单个课程
                        for (int j = 0; j < size2; j++) {
                            CoursesBean coursesBean = courseBean.getCourses().get(j);
                            View courseItem = layoutInflater.inflate(R.layout.item_institue_class, mLlHolder, false);
                            courseItem.setTag(ITEM_CLASS);
                            ImageView icon = (ImageView) courseItem.findViewById(R.id.iv_image);
                            ImageView faceToCourse = (ImageView) courseItem.findViewById(R.id.iv_face_course);
                            TextView className = (TextView) courseItem.findViewById(R.id.tv_class_name);
                            TextView priceFree = (TextView) courseItem.findViewById(R.id.tv_current_price);
                            TextView price = (TextView) courseItem.findViewById(R.id.tv_price);
                            ImageLoader.loadImageWithSize(coursesBean.getCourse_img(), 120, 80, icon, R.raw.icon_default, 300);
                            className.setText(coursesBean.getCourse_name());
                            // A current price of 0 shows the free label in the main color.
                            // Otherwise the current price is shown in red after the money symbol
                            // string, and if it differs from the list price, the list price is
                            // also shown struck through: a current price of 80 and a price of 100
                            // show 80 next to a crossed-out 100.
                            if (0 == coursesBean.getCur_price()) {
                                priceFree.setText(R.string.class_detail_free);
                                priceFree.setTextColor(getResources().getColor(R.color.main_color));
                            } else {
                                priceFree.setText(getString(R.string.simble_money) + coursesBean.getCur_price());
                                priceFree.setTextColor(Color.parseColor("#FF1818"));
                                if (coursesBean.getCur_price() != coursesBean.getPrice()) {
                                    price.setText(getString(R.string.simble_money) + coursesBean.getPrice());
                                    price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                            }
                            // The last row in each category hides its bottom divider.
                            if (j == size2 - 1) {
                                courseItem.findViewById(R.id.divie).setVisibility(View.GONE);//最后一个条目的divide
                            }
                            // The face-to-face mark appears only when course_type is 2.
                            faceToCourse.setVisibility(2 == coursesBean.getCourse_type() ? View.VISIBLE : View.GONE);//面授课
                            // The course id goes in a keyed tag; the plain tag set above still
                            // holds ITEM_CLASS.
                            courseItem.setTag(R.id.course_id, coursesBean.getCourse_id());
                            setOnClickListener(this, courseItem);
                            mLlHolder.addView(courseItem);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener has an Integer plain tag, so the unboxing cast holds.
        switch ((int) v.getTag()) {
            // The cast requires the host activity to be an InstituteDetailActivity.
            case MORE_COURSE:
                ((InstituteDetailActivity) getActivity()).chengeToSelectedPage(1);
                break;
            case MORE_TEACHER:
                ((InstituteDetailActivity) getActivity()).chengeToSelectedPage(2);
                break;
            case ITEM_CLASS:
                ClassDetailsActivity.startClassDetailsActivity(getActivity(), (int) v.getTag(R.id.course_id));
                break;
            // The tag holds an Integer, so it is unboxed to int first and then widened to long;
            // casting the Object straight to long would throw a ClassCastException.
            case ITEM_TEACHER:
                //teacher_id 以Integer存入tag
                TeacherDetailActivity.startActivity(getActivity(), (long) (int) v.getTag(R.id.teacher_id));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending advance and clears mVpBanner, so a message already being handled
        // stops instead of touching the destroyed pager.
        if (mHandler != null) {
            mHandler.removeMessages(NEXT_BANNER);
        }
        mVpBanner = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops every queued message before the handler reference is released.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
