/*
 * Supplies two pages of home-screen category shortcuts, filling each inflated page with icons,
 * labels and click targets taken from three parallel arrays. Entries are laid out four per page,
 * so child i on page p reads array index p * 4 + i. Tapping a filled slot opens CourseListActivity
 * with that slot's category id, which is stored as the view's tag.
 */
package com.privivo.cloudclass.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.CourseListActivity;
import com.privivo.cloudclass.interfaces.RealCountProvider;
import com.privivo.cloudclass.utils.CommonUtils;

public class HomeCategoryViewPager extends PagerAdapter implements RealCountProvider {
    /**
     * icons, texts and categoryId are parallel arrays: the same index gives one category's icon,
     * label and id.
     */
    private int[] icons = new int[]{R.drawable.icon_chinese_culture, R.drawable.icon_goto_school, R.drawable.icon_language_study,
                                   R.drawable.icon_occupation, R.drawable.icon_examination, R.drawable.icon_interest_life};
    private String[] texts = new String[]{"国学·文化", "升学·考研", "语言·留学", "职业·技能", "考试·考证", "兴趣·生活"};
    private int[] categoryId = new int[]{1,3,4,271,298,308};

    @Override
    public int getCount() {
        // Fixed at two pages, which covers the six entries at four per page.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getRealCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_category, null, false);
        // Each child of the inflated layout is cast to RelativeLayout, and its first child is
        // taken as the icon and its second as the label.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            RelativeLayout childrenView = (RelativeLayout) linearLayout.getChildAt(i);
            View view = childrenView.getChildAt(0);
            // On page 1 the index 4 + i reaches the end of the arrays at i = 2, so any later slot
            // keeps the layout's own content and gets no tag or listener.
            if (view instanceof ImageView && position * 4 + i < icons.length) {
                ((ImageView) view).setImageBitmap(CommonUtils.decodeRawBitmap(view.getContext(), icons[position * 4 + i]));
            }
            view = childrenView.getChildAt(1);
            if (view instanceof TextView && position * 4 + i < texts.length) {
                ((TextView) view).setText(texts[position * 4 + i]);
            }
            if (position * 4 + i < categoryId.length) {
                childrenView.setTag(categoryId[position * 4 + i]);
                childrenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read back from the tag set above, so one listener body serves
                        // every slot.
                        int id = (int) v.getTag();
                        CourseListActivity.startClassListActivity((Activity) v.getContext(), id);
                    }
                });
            }
        }
        container.addView(linearLayout);
        return linearLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
