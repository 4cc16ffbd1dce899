/*
 * Runs an endless banner pager for an institute page. notifyDataChanged() copies the banners and
 * records their count. instantiateItem builds an ImageView for banner position % mDataSize, loads
 * that banner's image into it and attaches it, and destroyItem removes it. A tap opens
 * ClassDetailsActivity with the banner's course id.
 */
package com.privivo.cloudclass.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.bean.InstituteHomepageDataBean;
import com.privivo.cloudclass.interfaces.RealCountProvider;
import com.privivo.cloudclass.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstituteBannerVpAdapter extends PagerAdapter implements RealCountProvider {

    private Context mContext;
    private HashMap<Integer,ImageView> images = new HashMap<>();
    private List<InstituteHomepageDataBean.DataBean.IndexBannerListBean> mBannerDataList;
    private int mDataSize;

    public InstituteBannerVpAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE once any list has been set. instantiateItem computes position
        // % mDataSize, so the pager should be shown only after notifyDataChanged() has received at
        // least one banner.
        return mBannerDataList==null?0:Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {
        ImageView imageView;
        if (images.get(position%mDataSize)==null){
            imageView = new ImageView(mContext);
            // FIT_XY stretches the image to fill the view's bounds without keeping its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击了广告位
                    InstituteHomepageDataBean.DataBean.IndexBannerListBean indexBannerListBean = mBannerDataList.get(position%mDataSize);
                    // The banner is read when the click happens, from the captured virtual
                    // position: with 4 banners, page 9 opens banner 1's course.
                    ClassDetailsActivity.startClassDetailsActivity(mContext,indexBannerListBean.getCourse_id());
                }
            });
        }else{
            imageView = images.get(position%mDataSize);
        }
        ImageLoader.loadImageWithSize(mBannerDataList.get(position%mDataSize).getImage(), 375, 107,imageView,R.raw.icon_default_ad,300);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getRealCount() {
        return mDataSize;
    }

    /**
     * Copies the given list instead of keeping it, and clears cached views before the pager
     * reloads, so no view from the old data is reused.
     */
    public void notifyDataChanged(List<InstituteHomepageDataBean.DataBean.IndexBannerListBean> bannerListBeans) {
        if (mBannerDataList==null){
           mBannerDataList = new ArrayList<>();
        }else {
            mBannerDataList.clear();
        }
        mBannerDataList.addAll(bannerListBeans);
        mDataSize = bannerListBeans.size();
        images.clear();
        notifyDataSetChanged();
    }

}
