/*
 * Feeds banner images to a ViewPager in an endless loop. notifyDataChanged() copies the banner
 * list, records its size and triggers a reload. instantiateItem then maps each virtual page to a
 * banner, loads that banner's image and attaches the view, and destroyItem detaches it again.
 * Tapping a page passes that banner's type and value to CommonUtils.handlePushJump.
 */
package com.privivo.cloudclass.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.NewHomeDataBean;
import com.privivo.cloudclass.interfaces.RealCountProvider;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Looping banner pager. Once non-empty data is set it reports Integer.MAX_VALUE pages, and each page maps to
 * banner position % mDataSize. getRealCount() returns the true number of banners.
 */
public class IndexBannerVpAdapter extends PagerAdapter implements RealCountProvider {

    private Context mContext;
    /**
     * Keyed by banner index (position % mDataSize); instantiateItem reuses a view found here, and
     * notifyDataChanged empties it.
     */
    private HashMap<Integer,View> images = new HashMap<>();
    private List<NewHomeDataBean.DataBean.IndexBannerListBean> mBannerDataList;
    private int mDataSize;

    public IndexBannerVpAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Returns 0 until notifyDataChanged() sets a non-empty list. Until then the pager never calls
        // instantiateItem, where % mDataSize with a size of 0 would throw ArithmeticException.
        return mBannerDataList==null||mDataSize==0?0:Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageView;
        // With 3 banners, virtual pages 0, 3 and 6 all map to banner index 0.
        if (images.get(position%mDataSize)==null){
            imageView = LayoutInflater.from(mContext).inflate(R.layout.item_index_banner,container,false);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The banner is looked up when the click happens, from the captured position,
                    // so it reads the current list. mContext is cast to Activity, so the adapter
                    // must be built with an Activity context.
                    NewHomeDataBean.DataBean.IndexBannerListBean indexBannerListBean = mBannerDataList.get(position%mDataSize);
                    CommonUtils.handlePushJump((Activity) mContext,indexBannerListBean.getType(),indexBannerListBean.getValue());
                }
            });
        }else{
            imageView = images.get(position%mDataSize);
        }
        ImageView iv_image = imageView.findViewById(R.id.iv_image);
        ImageLoader.loadImageWithSize(mBannerDataList.get(position%mDataSize).getImage(),314,144,iv_image,R.raw.icon_default_ad,300);
        // The returned view also serves as the page key object, which isViewFromObject matches by
        // identity.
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
     * Copies the given list instead of keeping it, and clears the view map so no view tied to the
     * old list is reused after the reload.
     */
    public void notifyDataChanged(List<NewHomeDataBean.DataBean.IndexBannerListBean> bannerListBeans) {
        if (mBannerDataList==null){
           mBannerDataList = new ArrayList<>();
        }else {
            mBannerDataList.clear();
        }
        mBannerDataList.addAll(bannerListBeans);
        // Taken from the argument, which matches the list just copied; an empty argument keeps
        // getCount() at 0.
        mDataSize = bannerListBeans.size();
        images.clear();
        notifyDataSetChanged();
    }

}
