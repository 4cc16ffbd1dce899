/*
 * Shows a paged course list, optionally topped by one institute header row, with a footer row for
 * paging or a single empty-state row. setDataChanged replaces the list (the three-argument form
 * also sets or clears the institute) and addMoreData appends a page; each redraws every row.
 * Because the header shifts every course down by one, getItemCount, getItemViewType,
 * onBindViewHolder and getClickPositionData all account for it when mInstituteBean is set. Course
 * rows show a price by a fixed rule, and the header opens an institute detail screen or reports a
 * tap on its more area to the registered listener.
 */
package com.privivo.cloudclass.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.InstituteDetailActivity;
import com.privivo.cloudclass.activities.PersonInstituteDetailActivity;
import com.privivo.cloudclass.bean.ClassDetailBean;
import com.privivo.cloudclass.bean.CourseListDataBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 课程列表适配器
 */

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseListViewHolder> {
    /**
     * View type for the header; the other types are the literals 1 for the footer and 2 for the
     * empty state, and 0 from super.getItemViewType for course rows.
     */
    private static final int INSTITUTE_DATA = 1285;
    private Context mContext;
    private int mFromWhere;
    /**
     * Null before the first setDataChanged; addMoreData reads it without a check, so
     * setDataChanged has to come first.
     */
    private List<CourseListDataBean.DataBean> data;

    /**
     * When true the footer shows the bottom-reached text without the loading icon.
     */
    private boolean mNoMoreData;

    /**
     * Non-null means position 0 is the institute header; set or cleared only by the three-argument
     * setDataChanged.
     */
    private ClassDetailBean.DataBean.InstituteBean mInstituteBean;
    /**
     * Notified when the header's more area is tapped; while null, those taps do nothing.
     */
    private OnMoreInstituteClickListener onMoreInstituteClickListener;

    public CourseListAdapter(Context context, int fromWhere) {
        this.mContext = context;
        this.mFromWhere = fromWhere;
    }

    @Override
    public CourseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CourseListViewHolder holder = null;
        // Matches the numbers from getItemViewType; 0 falls to default and inflates the course row
        // layout.
        switch (viewType) {
            case 1:
                holder = new CourseListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false), viewType);
                break;
            case 2:
                holder = new CourseListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nocourse, parent, false), viewType);
                break;
            case INSTITUTE_DATA:
                holder = new CourseListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courselist_institute, parent, false),
                        viewType);
                break;
            default:
                holder = new CourseListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courselist, parent, false), viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CourseListViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                break;
            case 1:
                if (mNoMoreData) {
                    holder.loadMoreIcon.setVisibility(View.GONE);
                    holder.loadingText.setText(R.string.loading_bottom);
                } else {
                    holder.loadMoreIcon.setVisibility(View.VISIBLE);
                    holder.loadingText.setText(R.string.loading);
                }
                break;
            case INSTITUTE_DATA:
                // The header is bound from mInstituteBean, not from data.
                ImageLoader.loadImage(mInstituteBean.getLogo(), 50, 50, holder.coverImage);
                holder.praiseView.setText(mInstituteBean.getPraise());
                holder.titleView.setText(mInstituteBean.getIns_show_name());
                // Concatenating with an empty string turns the counts into a String before
                // setText.
                holder.courseNumView.setText(mInstituteBean.getCourse_num() + "");
                holder.studentNumView.setText(mInstituteBean.getStudent_num() + "");
                // A new listener is set on every bind, replacing any left on a recycled holder; it
                // reads the listener field at tap time, so one registered later still takes
                // effect.
                holder.moreHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onMoreInstituteClickListener != null){
                            onMoreInstituteClickListener.onMoreInstituteClicked();
                        }
                    }
                });
                holder.instituteHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // form_type "person" opens the personal institute screen, which needs
                        // mContext to be an Activity because of the cast; any other value opens
                        // the general institute screen. Both parse institute_id as an int, so it
                        // must be a numeric string, and form_type must be non-null for the String
                        // switch.
                        switch (mInstituteBean.getForm_type()){
                            case "person":
                                PersonInstituteDetailActivity.startActivity((Activity) mContext,Integer.parseInt(mInstituteBean.getInstitute_id()));
                                break;
                            default:
                                InstituteDetailActivity.startActivity(mContext, Integer.parseInt(mInstituteBean.getInstitute_id()));
                        }
                    }
                });
                break;
            default:
                // With a header, course rows start at position 1, so position 3 reads data index
                // 2; without one, position and index match.
                int itemIndex = (mInstituteBean != null) ? (position - 1) : position;
                CourseListDataBean.DataBean dataBean = data.get(itemIndex);
                ImageLoader.loadImage(dataBean.getCourse_img(), 120, 80, holder.coverImage);
                holder.titleView.setText(dataBean.getCourse_name());
                holder.studentNumView.setText(dataBean.getFrom_name());
                //课程价格的设置规则
                float curPrice = Float.parseFloat(dataBean.getCur_price());
                // Both prices are strings and must parse as floats; Float.parseFloat throws
                // NumberFormatException otherwise.
                float price = Float.parseFloat(dataBean.getPrice());
                // The original-price view is hidden on every bind, because holders are recycled,
                // and shown again only for a discount.
                holder.courseNumView.setVisibility(View.GONE);
                // A current price of exactly 0 shows the free label in blue; otherwise the current
                // price appears in red after the money symbol, and if it is below the original
                // price the struck-through original is shown as well. Example: cur 49 and price 99
                // show both; cur 99 and price 99 show only 99.
                if (0f == curPrice) {
                    holder.praiseView.setText(R.string.class_detail_free);
                    holder.praiseView.setTextColor(Color.parseColor("#268FFF"));
                } else {
                    if (curPrice < price) {
                        holder.courseNumView.setVisibility(View.VISIBLE);
                        holder.courseNumView.setText(holder.courseNumView.getContext().getString(R.string.simble_money) + dataBean.getPrice());
                    }
                    // courseNumView's context is used only to load the money-symbol string.
                    holder.praiseView.setText(holder.courseNumView.getContext().getString(R.string.simble_money) + dataBean.getCur_price());
                    holder.praiseView.setTextColor(Color.parseColor("#FF1818"));
                }

                // Only course type 2 shows faceIcon; any other type hides it, which also resets
                // recycled holders.
                switch (dataBean.getCourse_type()) {
                    case 2:
                        holder.faceIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.faceIcon.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 courses without a header give 6 rows, courses 0-4 and the footer at 5; with a
        // header they give 7 rows, header 0, courses 1-5 and the footer at 6.
        if (mInstituteBean == null) {
            if (data == null) {
                return 0;
            } else if (data.size() == 0) {
                return 1;
            } else {
                return data.size() + 1;
            }
        } else {
            // With a header but no courses, only the header row is shown, with no footer and no
            // empty-state row.
            if (data == null || data.size() == 0) {
                return 1;
            } else {
                return data.size() + 2;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header: an empty list gives the empty-state type, positions below the size
        // give course rows, and the position equal to the size is the footer.
        if (mInstituteBean == null) {
            if (data.size() == 0) {
                return 2;
            } else if (position < data.size()) {
                return super.getItemViewType(position);
            } else {
                return 1;
            }
        } else {
            // With a header, position 0 is the header; other positions compare position - 1 with
            // the size, so with 5 courses position 6 is the footer.
            switch (position) {
                case 0:
                    return INSTITUTE_DATA;
                default:
                    if ((position - 1) < data.size()) {
                        return super.getItemViewType(position);
                    } else {
                        return 1;
                    }
            }
        }

    }

    /**
     * Appends to the existing list, so setDataChanged must have run first; the header is left as
     * it is.
     */
    public void addMoreData(List<CourseListDataBean.DataBean> data, final boolean isNoMoreData) {
        this.data.addAll(data);
        mNoMoreData = isNoMoreData;
        notifyDataSetChanged();
    }

    /**
     * Passing null as institute removes the header; the items are copied into the adapter's own
     * list.
     */
    public void setDataChanged(List<CourseListDataBean.DataBean> data, final boolean isNoMoreData, ClassDetailBean.DataBean.InstituteBean institute) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data.clear();
        }
        this.data.addAll(data);
        mNoMoreData = isNoMoreData;
        this.mInstituteBean = institute;
        notifyDataSetChanged();
    }

    /**
     * Same as the three-argument form but keeps the current header, whether one is set or not.
     */
    public void setDataChanged(List<CourseListDataBean.DataBean> data, final boolean isNoMoreData) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data.clear();
        }
        this.data.addAll(data);
        mNoMoreData = isNoMoreData;
        notifyDataSetChanged();
    }

    /**
     * Turns a row position into a data index, subtracting one when a header is present; header and
     * footer positions are not course rows and must not be passed.
     */
    public CourseListDataBean.DataBean getClickPositionData(int position) {
        return (mInstituteBean == null) ? (data.get(position)) : (data.get(position - 1));
    }

    static class CourseListViewHolder extends RecyclerView.ViewHolder {

        //课程封面图 或者机构logo
        ImageView coverImage;
        //课程名称 或者机构名称
        TextView titleView;
        //所属机构 或者学生人数
        TextView studentNumView;
        //现价 或者好评
        TextView praiseView;
        //当面学课程标志
        ImageView faceIcon;
        //原价 或者课程数
        TextView courseNumView;

        //机构名称
        TextView instituteView;


        //加载更多item的icon
        ImageView loadMoreIcon;
        //加载更多文字
        TextView loadingText;

        FrameLayout moreHolder;
        FrameLayout instituteHolder;

        /**
         * Looks up only the views of the given type's layout; the same fields hold different views
         * per type, and fields not used by the type stay null.
         */
        public CourseListViewHolder(View itemView, int viewType) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            switch (viewType) {
                case 1:
                    loadMoreIcon = (ImageView) itemView.findViewById(R.id.iv_load_more);
                    loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
                    break;
                case 2:
                    break;
                case INSTITUTE_DATA:
                    coverImage = (ImageView) itemView.findViewById(R.id.iv_institute_logo);
                    titleView = (TextView) itemView.findViewById(R.id.tv_institute_name);
                    praiseView = (TextView) itemView.findViewById(R.id.tv_praise);
                    courseNumView = (TextView) itemView.findViewById(R.id.tv_course_num);
                    studentNumView = (TextView) itemView.findViewById(R.id.tv_stutuent_num);
                    moreHolder = (FrameLayout) itemView.findViewById(R.id.fl_more_holder);
                    instituteHolder = (FrameLayout) itemView.findViewById(R.id.fl_holder);
                    instituteView = (TextView) itemView.findViewById(R.id.tv_institute);
                    break;
                default:
                    titleView = (TextView) itemView.findViewById(R.id.tv_des);
                    studentNumView = (TextView) itemView.findViewById(R.id.tv_teacher);
                    praiseView = (TextView) itemView.findViewById(R.id.tv_course_price);
                    coverImage = (ImageView) itemView.findViewById(R.id.iv_image);
                    courseNumView = (TextView) itemView.findViewById(R.id.tv_normal_price);
                    // Adds strike-through to the original-price text once, when the holder is
                    // made, by OR-ing the flag into the existing paint flags so the others are
                    // kept.
                    courseNumView.getPaint().setFlags(courseNumView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    faceIcon = (ImageView) itemView.findViewById(R.id.iv_face_course);
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; header taps read this field when they happen.
     */
    public void setOnMoreInstituteClickListener(OnMoreInstituteClickListener listener){
        onMoreInstituteClickListener = listener;
    }

    /**
     * Callback for taps on the header's more area.
     */
    public interface OnMoreInstituteClickListener{
        void onMoreInstituteClicked();
    }
}
