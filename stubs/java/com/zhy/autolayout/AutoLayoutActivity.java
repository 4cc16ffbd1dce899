package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for AutoLayout's AutoLayoutActivity (com.zhy autolayout, not served): the activity base
 * the app's screens extend. Its layouts are not rewritten; sizes set in code go through AutoUtils.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
