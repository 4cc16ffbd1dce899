/*
 * Shows a list of coupons as selectable rows, each with a name, a selection icon and a divider
 * between rows. Selection is read from each bean's isSelected at bind time, so whoever changes
 * those flags must call a notify method for icons and colors to update. The list given to the
 * constructor is kept as the same object, not copied.
 */
package com.privivo.cloudclass.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.CertianOrderDataBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Description: 优惠券界面碎片的数据适配器
 */

public class CouponFragmentAdapter extends RecyclerView.Adapter<CouponFragmentAdapter.CouponFragmentViewHolder> {
    /**
     * Must be non-null: getItemCount and onBindViewHolder read it without a check.
     */
    private List<CertianOrderDataBean.DataBean.CouponBean> mConponList;
    /**
     * Icons for selected and unselected coupons; every row shares these two bitmaps.
     */
    private Bitmap mSelectedBitmap;
    private Bitmap mUnSelectedBitmap;

    public CouponFragmentAdapter(List<CertianOrderDataBean.DataBean.CouponBean> conponList, Bitmap selected, Bitmap unSelected) {
        this.mConponList = conponList;
        mSelectedBitmap = selected;
        mUnSelectedBitmap = unSelected;
    }

    @Override
    public CouponFragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponFragmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_coupon,parent,false));
    }

    @Override
    public void onBindViewHolder(CouponFragmentViewHolder holder, int position) {
        CertianOrderDataBean.DataBean.CouponBean couponBean = mConponList.get(position);
        holder.nameView.setText(couponBean.getCoupon_name());
        // Selected rows use the selected icon with dark text #333333; the rest use the unselected
        // icon with light text #999999.
        if(couponBean.isSelected()){
            holder.selectIcon.setImageBitmap(mSelectedBitmap);
            holder.nameView.setTextColor(Color.parseColor("#333333"));
        }else{
            holder.selectIcon.setImageBitmap(mUnSelectedBitmap);
            holder.nameView.setTextColor(Color.parseColor("#999999"));
        }
        // The last row hides its divider; with three coupons, position 2 hides it while 0 and 1
        // show it. Both branches set visibility because holders are recycled between positions.
        if(position == mConponList.size() -1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mConponList.size();
    }

    static class CouponFragmentViewHolder extends RecyclerView.ViewHolder{

        View divider;

        TextView nameView;

        ImageView selectIcon;
        public CouponFragmentViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_coupon_select);
            divider = itemView.findViewById(R.id.divide);
        }
    }
}
