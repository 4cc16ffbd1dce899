/*
 * Builds a scrolling teacher or institute homepage by inflating rows by hand into one LinearLayout
 * instead of using a list adapter. The data bean arrives as a Parcelable argument through
 * getInstance and is read back in onCreate. onViewCreated then appends an info header, followed by
 * a title row and one row per course for each course group that has courses. Every clickable row
 * carries an integer tag that onClick switches on: a group's "more" area changes the host
 * activity's page, and a course row opens the course details screen with the id stored under a
 * second tag key.
 */
package com.privivo.cloudclass.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.PersonInstituteDetailActivity;
import com.privivo.cloudclass.bean.CoursesBean;
import com.privivo.cloudclass.bean.PersonInstituteDataBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public class PersonInstituteHomepageFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Bundle key shared by getInstance, which writes the bean, and onCreate, which reads it back.
     */
    private static final String PERSON_INSTITUTE_DATA = "data";
    /**
     * Plain-tag values that onClick switches on; a row can hold only one plain tag, so each
     * clickable view is either a "more" area or a course row.
     */
    private static final int MORE_COURSE = 1;
    private static final int ITEM_CLASS = 2;
    private PersonInstituteDataBean.DataBean mPersonInstituteData;

    /**
     * The bean goes into the arguments Bundle rather than a field, so the framework hands it back
     * when it recreates the fragment.
     */
    public static BaseFragment getInstance(PersonInstituteDataBean.DataBean data) {
        PersonInstituteHomepageFragment fragment = new PersonInstituteHomepageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PERSON_INSTITUTE_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only when the fragment comes from getInstance; the field itself may
        // still be null, and both row builders check for that.
        mPersonInstituteData = getArguments().getParcelable(PERSON_INSTITUTE_DATA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_institute_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout llHolder = (LinearLayout) view.findViewById(R.id.ll_holder);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The header is added first, so it sits above the course groups in the vertical holder.
        setTeacherInfo(inflater, llHolder);
        setClassInfo(inflater, llHolder);
    }

    /**
     * Groups with no courses are skipped, so no title appears without rows under it. For example,
     * groups with 2, 0 and 3 courses add a title and 2 rows, nothing, then a title and 3 rows: 7
     * views in all.
     */
    public void setClassInfo(LayoutInflater inflater, LinearLayout llHolder) {
        if (mPersonInstituteData != null && mPersonInstituteData.getCourse_list() != null) {
            int classListSize = mPersonInstituteData.getCourse_list().size();
            if (classListSize > 0) {
                for (int i = 0; i < classListSize; i++) {
                    PersonInstituteDataBean.DataBean.CourseListBean courseListBean = mPersonInstituteData.getCourse_list().get(i);
                    int classSize = courseListBean.getCourses().size();
                    if (classSize == 0) {
                        continue;
                    }
                    View title = inflater.inflate(R.layout.item_institute_title, llHolder, false);
                    ((TextView) title.findViewById(R.id.tv_course_title)).setText(courseListBean.getTitle());
                    View viewHolder = title.findViewById(R.id.fl_more_holder);
                    // Tagged MORE_COURSE so that a tap on it is routed to the page switch in
                    // onClick.
                    viewHolder.setTag(MORE_COURSE);
                    setOnClickListener(this, viewHolder);
                    title.findViewById(R.id.divide).setVisibility(View.VISIBLE);
                    llHolder.addView(title);
                    for (int j = 0; j < classSize; j++) {
                        CoursesBean coursesBean = courseListBean.getCourses().get(j);
                        View classLayout = inflater.inflate(R.layout.item_institue_class, llHolder, false);
                        ImageView ivImage = (ImageView) classLayout.findViewById(R.id.iv_image);
                        TextView tvClassName = (TextView) classLayout.findViewById(R.id.tv_class_name);
                        TextView tvCurrentPrice = (TextView) classLayout.findViewById(R.id.tv_current_price);
                        TextView tvPrice = (TextView) classLayout.findViewById(R.id.tv_price);
                        // Loads the cover at a requested size and shows the raw default icon as
                        // the placeholder.
                        ImageLoader.loadImageWithSize(coursesBean.getCourse_img(), 120, 80,
                                ivImage, R.raw.icon_default, 300);
                        tvClassName.setText(coursesBean.getCourse_name());
                        // A current price of zero shows the "free" text in the main color instead
                        // of an amount.
                        if (0f == coursesBean.getCur_price()) {
                            tvCurrentPrice.setText(R.string.class_detail_free);
                            tvCurrentPrice.setTextColor(getResources().getColor(R.color.main_color));
                        } else {
                            // The text is the money-symbol string followed by the price value, for
                            // example the symbol then 49.5.
                            tvCurrentPrice.setText(getString(R.string.simble_money) + coursesBean.getCur_price());
                            tvCurrentPrice.setTextColor(getResources().getColor(R.color.color_FF1818));
                            // The list price is shown only when it differs from the current price.
                            // OR-ing the strike-through flag keeps the paint's other flags.
                            if (coursesBean.getCur_price() != coursesBean.getPrice()) {
                                tvPrice.setText(getString(R.string.simble_money) + coursesBean.getPrice());
                                tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                        }

                        // The last row of a group hides its divider, so the group ends without a
                        // trailing line before the next title.
                        if (j == classSize - 1)
                            classLayout.findViewById(R.id.divie).setVisibility(View.GONE);
                        classLayout.setTag(ITEM_CLASS);
                        // A keyed tag uses a separate slot from the plain tag, so the course id
                        // and ITEM_CLASS live on the same view.
                        classLayout.setTag(R.id.course_id, coursesBean.getCourse_id());
                        setOnClickListener(this, classLayout);
                        llHolder.addView(classLayout);
                    }
                }
            }
        }
    }

    /**
     * The header is added only when the info bean is non-null. Each of its three fields falls back
     * to the no-data string, and TextUtils.isEmpty treats null and "" alike.
     */
    private void setTeacherInfo(LayoutInflater inflater, LinearLayout llHolder) {
        if (mPersonInstituteData != null) {
            View headTeacher = inflater.inflate(R.layout.layout_teacher_info_head, llHolder, false);
            // Scales the header's dimensions for the screen through AutoUtils, since this view is
            // inflated by hand.
            AutoUtils.autoSize(headTeacher);
            PersonInstituteDataBean.DataBean.InfoBean infoBean = mPersonInstituteData.getInfo();
            if (infoBean != null) {
                TextView tvSubject = (TextView) headTeacher.findViewById(R.id.tv_subject);
                TextView tvTime = (TextView) headTeacher.findViewById(R.id.tv_time);
                TextView tvGoogate = (TextView) headTeacher.findViewById(R.id.tv_googat);
                if (TextUtils.isEmpty(infoBean.getPerson_type())) {
                    tvSubject.setText(R.string.person_institute_home_no_data);
                } else {
                    tvSubject.setText(infoBean.getPerson_type());
                }
                if (TextUtils.isEmpty(infoBean.getSchool_age())) {
                    tvTime.setText(R.string.person_institute_home_no_data);
                } else {
                    tvTime.setText(infoBean.getSchool_age());
                }
                if (TextUtils.isEmpty(infoBean.getDescription())) {
                    tvGoogate.setText(R.string.person_institute_home_no_data);
                } else {
                    tvGoogate.setText(infoBean.getDescription());
                }
                llHolder.addView(headTeacher);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed to an int; every view registered with this listener carries one of
        // the two tag constants.
        switch ((int) v.getTag()) {
            case MORE_COURSE:
                ((PersonInstituteDetailActivity) getActivity()).chengeToSelectedPage(1);
                break;
            case ITEM_CLASS:
                // The course id comes from the keyed tag set in setClassInfo.
                ClassDetailsActivity.startClassDetailsActivity(getActivity(), (int) v.getTag(R.id.course_id));
                break;
        }
    }
}
