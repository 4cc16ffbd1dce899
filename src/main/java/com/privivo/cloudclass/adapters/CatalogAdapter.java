/*
 * Renders a course catalog as one flat RecyclerView list in which chapter group rows and their
 * child lesson rows sit side by side. The type of each row comes from the item's own getItemType
 * value. onCreateViewHolder inflates one of three layouts, and the holder looks up only the views
 * that layout has, so onBindViewHolder must switch on the same type and touch only those fields.
 * openGroup and closeGroup expand or collapse a chapter by splicing its children into or out of
 * the shared mDatas list directly after the group row, then notifying the matching position range.
 */
package com.privivo.cloudclass.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.bean.ClassDetailBean;
import com.privivo.cloudclass.interfaces.ItemViewType;
import com.privivo.cloudclass.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder> {
    /**
     * Row type codes compared against ItemViewType.getItemType(); any other value is treated like
     * LUBO_ITEM when creating, binding and setting up the holder.
     */
    private static final int GUROP_ITEM = -1;
    private static final int LUBO_ITEM = 1;
    private static final int LIVE_ITEM = 2;

    /**
     * The constructor casts the passed Activity to this type, so passing any other activity throws
     * ClassCastException; it is then used as the Context for decoding bitmaps and reading colors.
     */
    private ClassDetailsActivity mActivity;
    /**
     * Flat list of groups plus the children of open groups; it is the caller's list itself, not a
     * copy, so openGroup and closeGroup change what the caller sees too.
     */
    private ArrayList<ItemViewType> mDatas;

    public CatalogAdapter(Activity activity, ArrayList<ItemViewType> datas) {
        mActivity = (ClassDetailsActivity) activity;
        mDatas = datas;
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CatalogViewHolder holder = null;
        switch (viewType) {
            case GUROP_ITEM: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_group, parent, false);
                holder = new CatalogViewHolder(v, viewType);
            }
            break;
            case LIVE_ITEM: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_live, parent, false);
                holder = new CatalogViewHolder(v, viewType);
            }
            break;
            case LUBO_ITEM:
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_lubo, parent, false);
                holder = new CatalogViewHolder(v, viewType);
            }
            break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(CatalogViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case GUROP_ITEM: {
                // The heading wraps the chapter number in fixed text before the title. When isOpen
                // is 1 the divider is hidden and the close icon shown; any other value shows the
                // divider and the open icon.
                ClassDetailBean.DataBean.CourseCatelogBean bean = (ClassDetailBean.DataBean.CourseCatelogBean) mDatas.get(position);
                holder.titleText.setText("第" + bean.getChapterNum() + "章 " + bean.getTitle());
                if (bean.getIsOpen() == 1) {
                    holder.divider.setVisibility(View.GONE);
                    holder.openIcon.setImageBitmap(CommonUtils.decodeRawBitmap(mActivity, R.drawable.icon_gruop_close));
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.openIcon.setImageBitmap(CommonUtils.decodeRawBitmap(mActivity, R.drawable.icon_gruop_open));
                }
            }
            break;
            case LIVE_ITEM: {
                ClassDetailBean.DataBean.CourseCatelogBean.ChildBean bean = (ClassDetailBean.DataBean.CourseCatelogBean.ChildBean) mDatas.get(position);
                holder.titleText.setText(bean.getTitle());

                // Set before the status switch so each branch only overrides what differs; a
                // recycled holder would otherwise keep the previous row's state text and color.
                holder.classStateText.setText(R.string.class_catalog_live);
                holder.classStateText.setTextColor(mActivity.getResources().getColor(R.color.second_title_tv_color));
                // Status 0 shows the not-started text and status 4 the ended state; every other
                // value, including unexpected ones, falls to the in-progress default with the live
                // icon.
                switch (bean.getLive_status()) {
                    default: {
                        holder.liveStateText.setText(R.string.class_catalog_living);
                        holder.liveStateText.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                        holder.liveTimeText.setText(bean.getTimelong());
                        holder.liveTimeText.setTextColor(mActivity.getResources().getColor(R.color.second_title_tv_color));
                        holder.liveIcon.setImageBitmap(CommonUtils.decodeRawBitmap(mActivity, R.drawable.icon_live));
                    }
                    break;
                    case 0: {
                        holder.liveStateText.setText(R.string.class_catalog_live_no_start);
                        holder.liveStateText.setTextColor(mActivity.getResources().getColor(R.color.second_title_tv_color));
                        holder.liveTimeText.setText(bean.getTimelong());
                        holder.liveTimeText.setTextColor(mActivity.getResources().getColor(R.color.second_title_tv_color));
                        holder.liveIcon.setImageBitmap(CommonUtils.decodeRawBitmap(mActivity, R.drawable.icon_live));
                    }
                    break;
                    case 4:
                        holder.liveStateText.setText(R.string.class_catalog_live_end);
                        holder.liveStateText.setTextColor(mActivity.getResources().getColor(R.color.assist_one_color));
                        holder.liveTimeText.setText(bean.getTimelong());
                        // A positive media id on an ended live lesson switches the label to the
                        // rewatch text and uses the replay icon; without one, the label, time and
                        // icon are all shown in the assist color with the finished icon.
                        if (bean.getMedia_id() > 0) {
                            holder.classStateText.setText(R.string.class_catalog_live_rewatch);
                            holder.liveTimeText.setTextColor(mActivity.getResources().getColor(R.color.second_title_tv_color));
                            holder.liveIcon.setImageBitmap(CommonUtils.decodeRawBitmap(mActivity, R.drawable.icon_live_lubo));
                        } else {
                            holder.classStateText.setTextColor(mActivity.getResources().getColor(R.color.assist_one_color));
                            holder.liveTimeText.setTextColor(mActivity.getResources().getColor(R.color.assist_one_color));
                            holder.liveIcon.setImageBitmap(CommonUtils.decodeRawBitmap(mActivity, R.drawable.icon_finish_live));
                        }
                        break;
                }

                // The divider is hidden between consecutive children and shown after the last
                // child of a chapter, that is when this is the final row or the next row is a
                // group; with rows [group, child, child, group] it shows only at position 2. The
                // size check keeps get(position + 1) from running past the end.
                if (position != mDatas.size() - 1
                        && !(mDatas.get(position + 1) instanceof ClassDetailBean.DataBean.CourseCatelogBean)) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
            break;
            case LUBO_ITEM:
            default: {
                ClassDetailBean.DataBean.CourseCatelogBean.ChildBean bean = (ClassDetailBean.DataBean.CourseCatelogBean.ChildBean) mDatas.get(position);
                holder.description.setText(bean.getTitle());
                holder.categoryText.setText(R.string.class_catalog_record);
                // getMedia() must return non-null for these rows, otherwise this line throws
                // NullPointerException.
                holder.videoTime.setText(bean.getMedia().getTimelong());
                if (position != mDatas.size() - 1
                        && !(mDatas.get(position + 1) instanceof ClassDetailBean.DataBean.CourseCatelogBean)) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // A listen flag of 0 hides the listen label; any other value shows it.
                if (bean.isListen() == 0) {
                    holder.listenText.setVisibility(View.GONE);
                } else {
                    holder.listenText.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item reports its own type, so every element must return one of the codes above or it
        // gets the default layout.
        return mDatas.get(position).getItemType();
    }

    /**
     * Precondition: position holds a CourseCatelogBean whose children are not yet in the list. The
     * group row is rebound first, so its icon and divider reflect the bean's isOpen value at call
     * time, and the caller must set that flag before calling. Children go right after the group: a
     * group at 2 with 3 children fills positions 3 to 5.
     */
    public void openGroup(int position, RecyclerView.ViewHolder h) {
        ClassDetailBean.DataBean.CourseCatelogBean bean = (ClassDetailBean.DataBean.CourseCatelogBean) mDatas.get(position);
        List<ClassDetailBean.DataBean.CourseCatelogBean.ChildBean> datas = bean.get_child();
        CatalogViewHolder holder = (CatalogViewHolder) h;
        onBindViewHolder(holder, position);
        mDatas.addAll(position + 1, datas);
        notifyItemRangeInserted(position + 1, datas.size());
    }

    /**
     * removeAll drops every element equal to any of the group's children, wherever it sits, while
     * the notification reports the block right after the group. For example, a group at 2 with 3
     * children reports positions 3 to 5. The list and the notice stay in step only while those
     * children form that contiguous block, as openGroup leaves them.
     */
    public void closeGroup(int position, RecyclerView.ViewHolder h) {
        ClassDetailBean.DataBean.CourseCatelogBean bean = (ClassDetailBean.DataBean.CourseCatelogBean) mDatas.get(position);
        List<ClassDetailBean.DataBean.CourseCatelogBean.ChildBean> datas = bean.get_child();
        CatalogViewHolder holder = (CatalogViewHolder) h;
        onBindViewHolder(holder, position);
        mDatas.removeAll(datas);
        notifyItemRangeRemoved(position + 1, datas.size());
    }

    /**
     * Holds view references for all three layouts, but only the fields looked up for its own view
     * type are set; divider is looked up for every type.
     */
    static class CatalogViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView openIcon;
        TextView description;
        TextView categoryText;
        TextView videoTime;
        TextView listenText;
        View divider;
        ImageView liveIcon;
        TextView classStateText;
        TextView liveTimeText;
        TextView liveStateText;

        public CatalogViewHolder(View itemView, int viewType) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            switch (viewType) {
                case GUROP_ITEM: {
                    titleText = (TextView) itemView.findViewById(R.id.tv_course_title);
                    openIcon = (ImageView) itemView.findViewById(R.id.iv_open);
                }
                break;
                case LIVE_ITEM: {
                    titleText = (TextView) itemView.findViewById(R.id.tv_live_des);
                    liveIcon = (ImageView) itemView.findViewById(R.id.iv_live);
                    classStateText = (TextView) itemView.findViewById(R.id.tv_class_state);
                    liveTimeText = (TextView) itemView.findViewById(R.id.tv_live_time);
                    liveStateText = (TextView) itemView.findViewById(R.id.tv_live_state);
                }
                break;
                case LUBO_ITEM:
                default: {
                    description = (TextView) itemView.findViewById(R.id.tv_des);
                    categoryText = (TextView) itemView.findViewById(R.id.video_catagary);
                    videoTime = (TextView) itemView.findViewById(R.id.video_time);
                    listenText = (TextView) itemView.findViewById(R.id.tv_islisten);
                }
                break;
            }
            divider = itemView.findViewById(R.id.divide);
        }
    }
}
