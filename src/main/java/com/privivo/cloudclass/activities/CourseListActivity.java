/*
 * Hosts a CourseListFragment for one category under a title bar with back and search buttons. The
 * category id arrives as an int extra and is passed to the fragment as a string, or as -1 when
 * absent. The fragment is kept under a fixed tag so the restore path in initData and the back-key
 * handler can find it. Back presses are offered to the fragment before the activity finishes.
 */
package com.privivo.cloudclass.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.fragments.CourseListFragment;

/**
 * 课程列表界面
 */
public class CourseListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key for the category id, and the tag used to look the fragment up later.
     */
    private static final String CATEGORY_ID = "category";
	private static final String COURSE_LIST_FRAGMENT = "fragment";

    /**
     * @param context
     * 打开首页的班级列表
     */
	public static void startClassListActivity(Context context,int category) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra(CATEGORY_ID, category);
        context.startActivity(intent);
    }
	
	@Override
	public int getRootView() {
		return R.layout.activity_course_list;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.course_list_title);
		((ImageView) findViewById(R.id.iv_title_more)).setImageResource(R.drawable.icon_search);
        // Back finishes the activity, and the search icon in the title bar opens the search
        // screen.
        setOnClickListener(this, R.id.iv_back,R.id.iv_title_more);
	}

	@Override
    protected void initData(Bundle saveInstance) {
        // First launch creates the fragment from the category extra: category 3 becomes the string
        // 3, and a missing extra becomes -1.
        if (saveInstance == null) {
            Intent intent = getIntent();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_holder,
                             CourseListFragment.getInstance(String.valueOf(intent.getIntExtra(CATEGORY_ID, -1))),
                             COURSE_LIST_FRAGMENT).commitAllowingStateLoss();
        }else {
            // After recreation the fragment is found by its tag and placed again rather than built
            // anew, so it keeps its restored state.
            getSupportFragmentManager().beginTransaction()
            .replace(R.id.fl_holder,getSupportFragmentManager().findFragmentByTag(COURSE_LIST_FRAGMENT),
                         COURSE_LIST_FRAGMENT).commitAllowingStateLoss();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.iv_title_more:
                SearchHotwordActivity.startSearchHistoryActivity(this);
                break;

        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// The fragment may consume back itself through onKeyBackDown. Otherwise it is told to
		// finish before the activity finishes, and back is reported as handled either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    CourseListFragment fragment = (CourseListFragment) getSupportFragmentManager().findFragmentByTag(COURSE_LIST_FRAGMENT);
			if (fragment != null && fragment.onKeyBackDown()) {
				handle = true;
			} else {
			    if (fragment != null) {
			        fragment.toFinish();
			    }
				toFinish();
				handle = true;
			}
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

}
