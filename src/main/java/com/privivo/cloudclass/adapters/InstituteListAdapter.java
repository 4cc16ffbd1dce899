/*
 * Shows a paged list of institutes in a RecyclerView, with one extra footer row after the data.
 * getItemCount adds that footer, and getItemViewType marks every position past the data as
 * LOAD_MORE. onCreateViewHolder and the holder constructor then pick the layout and the views by
 * that type. The caller fills the list with notifyDataChanged and appends pages with
 * notifyAddMoreData, passing noMoreData each time to switch the footer between its loading state
 * and its end-of-list state.
 */
package com.privivo.cloudclass.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.InstituteListDataBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class InstituteListAdapter extends RecyclerView.Adapter<InstituteListAdapter.InstituteListViewHolder> {
    /**
     * View type of the footer row; data rows use type 0, which is the default branch everywhere
     * below.
     */
    private static final int LOAD_MORE = 1;

    private List<InstituteListDataBean.DataBean.ListBean> mDataList;
    /**
     * Set by both notify methods and read only when the footer is bound.
     */
    private boolean                                       noMoreData;

    @Override
    public InstituteListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InstituteListViewHolder viewHolder;
        switch (viewType) {
            case LOAD_MORE:
                viewHolder = new InstituteListViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_more, parent, false), viewType);
                break;
            default:
                viewHolder = new InstituteListViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_institute_list, parent, false), viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InstituteListViewHolder holder, int position) {
        // The type decides which holder fields were filled in the constructor, so each branch
        // touches only its own views.
        switch (getItemViewType(position)) {
            case LOAD_MORE:
                // With no more pages the spinner is hidden and the end-of-list text is shown;
                // otherwise the spinner and the loading text appear.
                if (noMoreData) {
                    holder.loadMoreImage.setVisibility(View.GONE);
                    holder.loadingText.setText(R.string.loading_bottom);
                } else {
                    holder.loadMoreImage.setVisibility(View.VISIBLE);
                    holder.loadingText.setText(R.string.loading);
                }
                break;
            default:
                InstituteListDataBean.DataBean.ListBean dataBean = mDataList.get(position);
                ImageLoader.loadImage(dataBean.getLogo(), 50, 50, holder.instituteLogoImage);
                holder.instituteNameText.setText(dataBean.getIns_show_name());
                holder.praiseText.setText(dataBean.getPraise());
                // Appending an empty string turns the count into text, so setText shows the number
                // itself.
                holder.courseNumText.setText(dataBean.getCourse_num()+"");
                holder.studentNumText.setText(dataBean.getStudent_num()+"");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Before the first notifyDataChanged the list is null and nothing is shown, not even the
        // footer. After it there is one row per item plus the footer, e.g. 10 institutes give 11
        // rows.
        return mDataList == null ? 0 : mDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are data rows and position size is the footer. RecyclerView only
        // asks for positions below getItemCount, so this is not reached while the list is null.
        return position < mDataList.size() ? 0 : LOAD_MORE;
    }

    /**
     * The first call keeps the given list object itself. Later calls clear that object and copy
     * the new items into it, replacing the whole list.
     */
    public void notifyDataChanged(List<InstituteListDataBean.DataBean.ListBean> dataList, boolean noMoreData) {
        if (mDataList == null) {
            mDataList = dataList;
        } else {
            mDataList.clear();
            mDataList.addAll(dataList);
        }
        this.noMoreData = noMoreData;
        notifyDataSetChanged();
    }

    /**
     * Appends to the stored list, so notifyDataChanged must have run first.
     */
    public void notifyAddMoreData(List<InstituteListDataBean.DataBean.ListBean> dataList, boolean noMoreData) {
        mDataList.addAll(dataList);
        this.noMoreData = noMoreData;
        notifyDataSetChanged();
    }

    /**
     * Valid only for data positions; the footer position equals the list size and has no item.
     */
    public InstituteListDataBean.DataBean.ListBean getItemData(int position) {
        return mDataList.get(position);
    }

    static class InstituteListViewHolder extends RecyclerView.ViewHolder {
        ImageView instituteLogoImage;
        TextView instituteNameText;
        TextView praiseText;
        TextView courseNumText;
        TextView studentNumText;
        TextView loadingText;
        ImageView loadMoreImage;

        public InstituteListViewHolder(View itemView, int viewType) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            // Only the views of the inflated layout are looked up; the other fields stay null.
            switch (viewType) {
                case LOAD_MORE:
                    loadMoreImage = (ImageView) itemView.findViewById(R.id.iv_load_more);
                    loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
                    break;
                default:
                    instituteNameText = (TextView) itemView.findViewById(R.id.tv_institute_name);
                    instituteLogoImage = (ImageView) itemView.findViewById(R.id.iv_institute_logo);
                    praiseText = (TextView) itemView.findViewById(R.id.tv_praise);
                    courseNumText = (TextView) itemView.findViewById(R.id.tv_course_num);
                    studentNumText = (TextView) itemView.findViewById(R.id.tv_stutuent_num);
                    break;
            }
        }
    }
}
