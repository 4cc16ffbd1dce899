/*
 * Shows a paged list of coupon cards in a RecyclerView, followed by a footer row that says whether
 * more pages are loading or the end has been reached, or a single "no coupon" row when the loaded
 * list is empty. The caller replaces the list with notifyDataChanged and appends pages with
 * addMoreData; both store the end-of-data flag and redraw every row. getItemCount and
 * getItemViewType share one three-way rule on mData (null, empty, non-empty), and
 * onCreateViewHolder and CouponViewHolder use the resulting type to pick a layout and the views to
 * look up.
 */
package com.privivo.cloudclass.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.CouponDataBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 优惠券调整recycleview 的适配器
 */

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    /**
     * View type codes. onCreateViewHolder matches only LOAD_MORE and NO_DATA, so NORMAL_DATA takes
     * its default coupon layout; the holder constructor and onBindViewHolder match NORMAL_DATA and
     * NO_DATA and treat anything else as the footer.
     */
    private static final int LOAD_MORE = 1;
    private static final int NORMAL_DATA = 2;
    private static final int NO_DATA = 3;

    /**
     * Null until the first notifyDataChanged; null means zero rows, while an empty list means one
     * "no coupon" row.
     */
    private List<CouponDataBean.DataBean> mData;
    /**
     * Set by each load call; when true the footer hides its loading icon and shows the
     * bottom-reached text.
     */
    private boolean mNoMoreData;
    /**
     * Background image shared by the coupon cards; only holders for coupon rows receive it.
     */
    private Bitmap mBitmap;

    public CouponAdapter(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CouponViewHolder holder = null;
        switch(viewType){
            case LOAD_MORE:
                holder = new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more,parent,false),viewType
                ,null);
                break;
            case NO_DATA:
                holder = new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nocourse,parent,false),viewType
                ,null);
                break;
            default:
                holder = new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon,parent,false),viewType
                ,mBitmap);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        // Recomputes the type from the position, so the branch follows the current mData and
        // matches the type the holder was created for.
        switch(getItemViewType(position)){
            case NO_DATA:
                // The "no coupon" text was set when the holder was created, so nothing needs
                // binding here.
                break;
            case NORMAL_DATA:
                // Coupon rows occupy positions 0 to size-1, so the position indexes mData
                // directly.
                CouponDataBean.DataBean bean = mData.get(position);
                // Prefixes the amount with the money-symbol string from resources.
                holder.priceView.setText(String.valueOf(holder.priceView.getContext().getString(R.string.simble_money) + bean.getCoupon_amount()));
                holder.nameView.setText(bean.getCoupon_name());
                holder.timeView.setText(bean.getEnd_time());
                holder.rangeView.setText(holder.rangeView.getContext().getString(R.string.coupon_use_range) + bean.getFlag_name());
                break;
                // Reached for the footer row at position size, the LOAD_MORE type.
                default:
                    if(mNoMoreData){
                        holder.loadMoreIcon.setVisibility(View.GONE);
                        holder.loadingText.setText(R.string.loading_bottom);
                    }else{
                        holder.loadMoreIcon.setVisibility(View.VISIBLE);
                        holder.loadingText.setText(R.string.loading);
                    }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with three coupons: positions 0-2 give NORMAL_DATA and position 3, equal to the
        // size, gives LOAD_MORE; with an empty list the single position 0 gives NO_DATA. The null
        // case is not asked for because getItemCount then returns 0.
        if(mData == null){
            return super.getItemViewType(position);
        }else if(mData.size() == 0){
            return NO_DATA;
        }else if(position == mData.size()){
            return LOAD_MORE;
        }else{
            return NORMAL_DATA;
        }
    }

    @Override
    public int getItemCount() {
        if(mData == null){
            return 0;
        }else if(mData.size() == 0){
            return 1;
        }else {
            // One extra row for the load-more footer after the coupons.
            return mData.size() + 1;
        }
    }

    /**
     * Copies the items into the adapter's own list instead of keeping the caller's list, so later
     * changes to data are not shown; data must be non-null because addAll is called on it.
     */
    public void notifyDataChanged(List<CouponDataBean.DataBean> data,final boolean isNoMoreData){
        if(mData == null){
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(data);
        this.mNoMoreData = isNoMoreData;
        notifyDataSetChanged();
    }

    public void addMoreData(List<CouponDataBean.DataBean> data,final boolean isNoMoreData){
        // Appends a page to the existing list, so notifyDataChanged must have been called first to
        // create mData.
        mData.addAll(data);
        this.mNoMoreData = isNoMoreData;
        notifyDataSetChanged();
    }

    static class CouponViewHolder extends RecyclerView.ViewHolder{

        TextView priceView;
        TextView timeView;
        TextView nameView;
        TextView rangeView;
        FrameLayout holderLayout;

        //加载更多item的icon
        ImageView loadMoreIcon;
        //加载更多文字
        TextView loadingText;

        /**
         * Looks up only the views that the given type's layout contains; fields for other types
         * stay null, which is why binding must use the same type.
         */
        public CouponViewHolder(View itemView, int viewType, Bitmap bitmap) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            switch(viewType){
                case NORMAL_DATA:
                    priceView = (TextView) itemView.findViewById(R.id.tv_price);
                    timeView = (TextView) itemView.findViewById(R.id.tv_time);
                    nameView = (TextView) itemView.findViewById(R.id.tv_name);
                    rangeView = (TextView) itemView.findViewById(R.id.tv_range);
                    holderLayout = (FrameLayout) itemView.findViewById(R.id.fl_holder);
                    // Each coupon card gets its own BitmapDrawable wrapping the shared bitmap.
                    holderLayout.setBackground(new BitmapDrawable(bitmap));
                    break;
                case NO_DATA:
                    TextView textView = (TextView) itemView.findViewById(R.id.tv_data);
                    // Sets the coupon message on the empty-state layout once, at creation.
                    textView.setText(R.string.coupon_no_coupon);
                    break;
                default:
                    loadMoreIcon = (ImageView) itemView.findViewById(R.id.iv_load_more);
                    loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
                    break;
            }
        }
    }
}
