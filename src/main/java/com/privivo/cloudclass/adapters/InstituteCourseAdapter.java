/*
 * Backs one RecyclerView in two modes chosen by mType: type 1 shows teacher rows from
 * mTeacherList, and any other type shows course rows from mCourseList. Each mode adds one footer
 * row after its items, and mNoMoreData decides whether the footer says more is loading or the end
 * was reached. An empty course list shows a single no-data row instead. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and the holder looks up only that
 * layout's views. The addMore methods append a page, update mNoMoreData and rebind everything.
 */
package com.privivo.cloudclass.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.CoursesBean;
import com.privivo.cloudclass.bean.InstituteTeacherListDataBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class InstituteCourseAdapter extends RecyclerView.Adapter<InstituteCourseAdapter.InstituteCourseViewHolder> {

    private Context mContext;
    /**
     * Set by the constructors and the addMore methods; only the footer row reads it.
     */
    private boolean mNoMoreData;
    private List<CoursesBean> mCourseList;
    private List<InstituteTeacherListDataBean.DataBean.ListBean> mTeacherList;
    /**
     * Each constructor sets only one list and leaves the other null, so mType must match it: 1
     * reads mTeacherList and any other value reads mCourseList.
     */
    private int mType;
    /**
     * Row view types are 0 for a course and 1 for a teacher, plus these two for the empty state
     * and the footer. The holder's switch matches the literal 3, the same value as LOADING_MORE.
     */
    private static final int NO_ANY_DATA = 4;
    private static final int LOADING_MORE = 3;


    public InstituteCourseAdapter(FragmentActivity context,List<CoursesBean> courseList, boolean noMoreData,int type) {
        mContext = context;
        mCourseList = courseList;
        mNoMoreData = noMoreData;
        mType= type;
    }

    public InstituteCourseAdapter(Activity context,List<InstituteTeacherListDataBean.DataBean.ListBean> teacherData, boolean noMoreData,int type) {
        mContext = context;
        mTeacherList = teacherData;
        mNoMoreData = noMoreData;
        mType= type;
    }

    @Override
    public InstituteCourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InstituteCourseViewHolder instituteCourseViewHolder = null;
        // The default branch covers LOADING_MORE: any type other than 0, 1 and NO_ANY_DATA gets
        // the footer layout.
        switch (viewType) {
            case 0:
                instituteCourseViewHolder = new InstituteCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_institue_class,parent,false),viewType);
                break;
            case 1:
                instituteCourseViewHolder = new InstituteCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classdetail_teacher,parent,false),viewType);
                break;
            case NO_ANY_DATA:
                instituteCourseViewHolder = new InstituteCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nocourse,parent,false),viewType);
                break;
            default:
                instituteCourseViewHolder = new InstituteCourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more,parent,false),viewType);
                break;
        }
        return instituteCourseViewHolder;

    }

    @Override
    public void onBindViewHolder(final InstituteCourseViewHolder holder,final int position) {
        switch (getItemViewType(position)) {
            case 0:
                final CoursesBean coursesBean1 = mCourseList.get(position);
                ImageLoader.loadImageWithSize(coursesBean1.getCourse_img(), 120,80, holder.image,R.raw.icon_default,300);
                holder.title.setText(coursesBean1.getCourse_name());
                // A current price of 0 shows the free text in the main color and hides the
                // original price.
                if (0 == coursesBean1.getCur_price()) {
                    holder.currentPrice.setText(holder.currentPrice.getContext().getString(R.string.class_detail_free));
                    holder.currentPrice.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    holder.originalPrice.setVisibility(View.GONE);
                }else {
                    holder.currentPrice.setText(holder.currentPrice.getContext().getString(R.string.simble_money) + coursesBean1.getCur_price());
                    holder.currentPrice.setTextColor(holder.currentPrice.getContext().getResources().getColor(R.color.color_FF1818));
                    // The struck-through original price shows only when it differs from the
                    // current one: current 59 with price 99 shows both, current 99 with price 99
                    // shows just 99.
                    if (coursesBean1.getCur_price() != coursesBean1.getPrice()) {
                        holder.originalPrice.setVisibility(View.VISIBLE);
                        holder.originalPrice.setText(holder.currentPrice.getContext().getString(R.string.simble_money) + coursesBean1.getPrice());
                        holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }else{
                        holder.originalPrice.setVisibility(View.GONE);
                    }
                }
                // Only course type 2 shows the face icon; other types hide it, so recycled rows
                // are reset.
                switch (coursesBean1.getCourse_type()) {
                    case 2:
                        holder.faceIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.faceIcon.setVisibility(View.GONE);
                        break;
                }
                break;
            case 1:
                final InstituteTeacherListDataBean.DataBean.ListBean teacherData = mTeacherList.get(position);
                holder.title.setText(teacherData.getTeacher_name());
                holder.detail.setText(teacherData.getTeacher_desc());
                ImageLoader.loadImageWithError(teacherData.getImage(),50,50,holder.image, R.drawable.icon_head_default);
                break;
            case LOADING_MORE:
                // At the end of the data the spinner icon is hidden and the bottom text is shown;
                // otherwise the icon and the loading text are shown.
                if (mNoMoreData) {
                    holder.loadMoreIcon.setVisibility(View.GONE);
                    holder.loadingText.setText(mContext.getString(R.string.loading_bottom));
                }else{
                    holder.loadMoreIcon.setVisibility(View.VISIBLE);
                    holder.loadingText.setText(mContext.getString(R.string.loading));
                }
                break;
            default:
               break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (mType) {
            case 1:
                // The row right after the last teacher is the footer: with 10 teachers, positions
                // 0 to 9 are teachers and position 10 is LOADING_MORE.
                if (position == mTeacherList.size()) {
                    return LOADING_MORE;
                }else{
                    return 1;
                }
            default:
                // An empty course list makes every position NO_ANY_DATA, and getItemCount returns
                // 1 in that case, so only position 0 is asked for.
                if (mCourseList.size() == 0) return NO_ANY_DATA;
                if (position == mCourseList.size()) {
                    return LOADING_MORE;
                }
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        switch (mType) {
            case 1:
                // One extra row is added for the footer. A null list gives 0 rows, and an empty
                // teacher list gives a lone footer row.
                return mTeacherList == null ? 0 : mTeacherList.size() + 1;
            default:
                if(mCourseList==null) return 0;
                // 0 courses give 1 row, the no-data row with no footer; 5 courses give 6 rows, the
                // last one being the footer.
                return mCourseList.size() == 0 ? 1 : mCourseList.size() + 1;
        }
    }

    static class InstituteCourseViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView currentPrice;
        TextView originalPrice;
        TextView detail;
        ImageView loadMoreIcon;
        TextView loadingText;
        ImageView faceIcon;

        /**
         * Uses the view type to look up only the ids that exist in that layout. The fields for
         * other types stay null, and onBindViewHolder reads only the ones that match. A
         * NO_ANY_DATA row binds nothing.
         */
        public InstituteCourseViewHolder(View itemView, int viewType) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            switch (viewType) {
                case 0:
                    faceIcon = itemView.findViewById(R.id.iv_face_course);
                    image = itemView.findViewById(R.id.iv_image);
                    title = itemView.findViewById(R.id.tv_class_name);
                    currentPrice = itemView.findViewById(R.id.tv_current_price);
                    originalPrice = itemView.findViewById(R.id.tv_price);
                    break;
                case 1:
                    title = itemView.findViewById(R.id.tv_name);
                    detail = itemView.findViewById(R.id.tv_detail);
                    image = itemView.findViewById(R.id.iv_head);
                    View divide = itemView.findViewById(R.id.divide);
                    // Teacher rows always show their divider.
                    divide.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    loadMoreIcon = itemView.findViewById(R.id.iv_load_more);
                    loadingText = itemView.findViewById(R.id.tv_loading);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends to the held list, which is the caller's list object, so the caller sees the new
     * items too; the full rebind also updates the footer text.
     */
    public void addMoreData(List<CoursesBean> data, boolean noMoreData) {
        mCourseList.addAll(data);
        mNoMoreData = noMoreData;
        notifyDataSetChanged();
    }

    /**
     * The position is a list index; the footer and no-data rows have no entry in the list.
     */
    public CoursesBean getPositionInstituteData(int position) {
        return mCourseList.get(position);
    }

    public InstituteTeacherListDataBean.DataBean.ListBean getPositionTeacherData(int position) {
        return mTeacherList.get(position);
    }

    public CoursesBean getPositionTeacherCourseData(int position) {
        return mCourseList.get(position);
    }

    /**
     * For teacher mode; mTeacherList must have been set through the teacher constructor.
     */
    public void addMoreTeacherData(List<InstituteTeacherListDataBean.DataBean.ListBean> dataList, boolean noMoreData) {
        mTeacherList.addAll(dataList);
        mNoMoreData = noMoreData;
        notifyDataSetChanged();
    }

    /**
     * Same as addMoreData: appends to mCourseList, records the end flag and rebinds every row.
     */
    public void addMoreTeacherCourseData(List<CoursesBean> dataList, boolean noMoreData) {
        mCourseList.addAll(dataList);
        mNoMoreData = noMoreData;
        notifyDataSetChanged();
    }
}
