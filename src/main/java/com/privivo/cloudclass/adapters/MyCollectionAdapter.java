/*
 * Lists a user's collected courses in a RecyclerView with a footer row after them, and reports
 * taps on a row or on its delete area to a listener. getItemCount adds the footer, getItemViewType
 * gives it type 2, and onCreateViewHolder and the holder constructor choose layouts and views by
 * that type. The list is given in the constructor, replaced by refreshData, extended by
 * addMoreCollectionData and shrunk by deletePositionData. Each of these three methods ends with
 * notifyDataSetChanged, so the rows are rebound. Binding stores each row's position as a tag on
 * its clickable areas, and the holder's listeners read that tag back to say which item was
 * touched.
 */
package com.privivo.cloudclass.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.MyCollectionDataBean;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.CollectionViewHolder> {
    private Activity                    mActivity;
    private List<MyCollectionDataBean.DataBean.ListBean> mCollectionList;
    /**
     * When true, the footer shows the spinner and the loading text; when false, it shows the
     * end-of-list text.
     */
    private boolean                     mHasNoMoreData;
    /**
     * Read at click time, so it may be set before or after the holders exist.
     */
    private OnItemClickListener         mOnItemClickListener;

    public MyCollectionAdapter(Activity activity, List<MyCollectionDataBean.DataBean.ListBean> collectionList, boolean hasNoMoreData) {
        mActivity = activity;
        mCollectionList = collectionList;
        mHasNoMoreData = hasNoMoreData;
    }

    /**
     * Returns the opposite of mHasNoMoreData.
     */
    public boolean getNoMoreData() {
        return !mHasNoMoreData;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CollectionViewHolder viewHolder;
        switch (viewType) {
            // Type 2 is the footer; data rows use type 0 through the default branch.
            case 2:
                viewHolder = new CollectionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_more, parent, false), viewType);
                break;
            default:
                viewHolder = new CollectionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_collection, parent, false), viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                if (mHasNoMoreData) {
                    holder.loadMoreImage.setVisibility(View.VISIBLE);
                    holder.loadingText.setText(R.string.loading);
                } else {
                    holder.loadMoreImage.setVisibility(View.GONE);
                    holder.loadingText.setText(R.string.loading_bottom);
                }
                break;
            default:
                MyCollectionDataBean.DataBean.ListBean collectionDataBean = mCollectionList.get(position);
                ImageLoader.loadImage(collectionDataBean.getCourse_img(), 30, 44, holder.courseImage);

                holder.courseDesText.setText(collectionDataBean.getCourse_name());
                // A price of 0 shows the free label in main_color. Any other price shows the money
                // symbol string followed by the value in color_FF1818, e.g. a price of 99 shows
                // the symbol, then 99.
                if (collectionDataBean.getCur_price() == 0) {
                    holder.priceText.setText(R.string.mycollection_course_free);
                    holder.priceText.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                } else {
                    holder.priceText.setText(mActivity.getResources().getString(R.string.simble_money) + collectionDataBean.getCur_price());
                    holder.priceText.setTextColor(mActivity.getResources().getColor(R.color.color_FF1818));
                }
                // The tags record the position at bind time. Every data change calls
                // notifyDataSetChanged, so the rows are rebound and the tags follow the new
                // positions.
                holder.itemHolder.setTag(position);
                holder.deleteHolder.setTag(position);
                // Course type 2 shows the face-course image. Every other type hides it, which also
                // clears it on a recycled holder.
                switch (collectionDataBean.getCourse_type()) {
                    case  2:
                        holder.faceCourseImage.setVisibility(View.VISIBLE);
                        break;
                 default:
                     holder.faceCourseImage.setVisibility(View.GONE);
                     break;
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows at all, not even the footer. Otherwise the footer adds one
        // row, e.g. 4 courses give 5 rows.
        return mCollectionList == null ? 0 : mCollectionList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position == size, the footer, gets type 2. With a null list the count is 0, and the
        // base type is returned.
        return mCollectionList == null ? super.getItemViewType(position) : mCollectionList.size() == position ? 2 : 0;
    }

    /**
     * Replaces the contents of the list, creating a new list if the old one was dropped.
     */
    public void refreshData(List<MyCollectionDataBean.DataBean.ListBean> data, boolean hasNoMoreData) {
        // the list is dropped once its last item is deleted
        if (mCollectionList == null) {
            mCollectionList = new ArrayList<>();
        }
        mCollectionList.clear();
        mCollectionList.addAll(data);
        mHasNoMoreData = hasNoMoreData;
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the current items, creating the list when it is null, and updates the
     * footer flag.
     */
    public void addMoreCollectionData(List<MyCollectionDataBean.DataBean.ListBean> data, boolean hasNoMoreData) {
        if (mCollectionList == null) {
            mCollectionList = new ArrayList<>();
        }
        mCollectionList.addAll(data);
        mHasNoMoreData = hasNoMoreData;
        notifyDataSetChanged();
    }

    /**
     * Takes a data position such as one passed back by the listener; the footer position has no
     * item.
     */
    public MyCollectionDataBean.DataBean.ListBean getClickPositionData(int position) {
        return mCollectionList.get(position);
    }

    /**
     * Removing the last item sets the list to null, so getItemCount drops to 0 and the footer goes
     * with it.
     */
    public void deletePositionData(int position) {
        mCollectionList.remove(position);
        if (mCollectionList.size() == 0) {
            mCollectionList = null;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Not static, so its click listeners can read the adapter's mOnItemClickListener.
     */
    class CollectionViewHolder extends RecyclerView.ViewHolder {
        private ImageView courseImage;
        private TextView courseDesText;
        private TextView priceText;
        private FrameLayout deleteHolder;
        private FrameLayout itemHolder;
        private TextView loadingText;
        private ImageView loadMoreImage;
        private ImageView faceCourseImage;

        public CollectionViewHolder(View itemView, int viewType) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            switch (viewType) {
                // Footer rows look up only the loading views; the data views stay null.
                case 2:
                    loadMoreImage = (ImageView) itemView.findViewById(R.id.iv_load_more);
                    loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
                    break;
                default:
                    courseImage = (ImageView) itemView.findViewById(R.id.iv_image);
                    courseDesText = (TextView) itemView.findViewById(R.id.tv_collection_des);
                    priceText = (TextView) itemView.findViewById(R.id.tv_price);
                    deleteHolder = (FrameLayout) itemView.findViewById(R.id.fl_delete_holder);
                    itemHolder = (FrameLayout) itemView.findViewById(R.id.fl_holder);
                    faceCourseImage = (ImageView) itemView.findViewById(R.id.iv_face_course);
                    AutoUtils.autoSize(deleteHolder);
                    // The listener gets the position from the tag set in onBindViewHolder, not
                    // from the holder's own adapter position.
                    itemHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick((Integer) itemHolder.getTag());
                            }
                        }
                    });
                    // Passes the tagged position, which the caller can use with
                    // getClickPositionData or deletePositionData.
                    deleteHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onDeleteClick((Integer) deleteHolder.getTag());
                            }
                        }
                    });
            }
        }
    }

    /**
     * Receives the row position for a tap on the item area or on its delete area.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onDeleteClick(int position);
    }
}
