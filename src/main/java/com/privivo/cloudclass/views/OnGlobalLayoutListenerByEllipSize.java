/*
 * Truncates a TextView to a fixed number of lines by hand after layout, putting "..." at the
 * start, middle or end depending on the view's ellipsize setting. The constructor lets the view
 * lay out one line more than allowed so that overflow shows up in getLineCount. onGlobalLayout
 * then cuts the text at the end of the last allowed line and rewrites it.
 */
package com.privivo.cloudclass.views;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class OnGlobalLayoutListenerByEllipSize implements ViewTreeObserver.OnGlobalLayoutListener {
    private TextView mTextView;
    private int mMaxLines;

    public OnGlobalLayoutListenerByEllipSize(TextView textView, int maxLines) {
        if (maxLines <= 0) throw new IllegalArgumentException("maxLines不能小于等于0");
        this.mTextView = textView;
        this.mMaxLines = maxLines;
        // One spare line lets getLineCount exceed mMaxLines, which is the only overflow test
        // onGlobalLayout makes.
        mTextView.setMaxLines(mMaxLines+1);
        mTextView.setSingleLine(false);

    }

    @Override
    public void onGlobalLayout() {
        if (mTextView.getLineCount() <= mMaxLines) return; //textview行数小于等于maxLines直接返回
        // getLineEnd takes a zero-based line index, so this is the character offset just past the
        // last permitted line.
        int lineEndIndex = mTextView.getLayout().getLineEnd(mMaxLines - 1);
        //截取最后行的字符串，后面拼接省略号
        String ellipsisText = "...";
        CharSequence keptText;

        try{
            // Three characters are dropped to make room for "...". For example, a line end of 40
            // keeps characters 0..36. If lineEndIndex is under 3, subSequence throws, and the text
            // is cut one character before lineEndIndex with no ellipsis.
            keptText = mTextView.getText().subSequence(0, lineEndIndex - 3);
        }catch (Exception ex){
            ellipsisText = "";
            keptText = mTextView.getText().subSequence(0, lineEndIndex - 1);
        }

        //设置省略的位置
        TextUtils.TruncateAt truncateAt = mTextView.getEllipsize();
        // setText and append change the text and cause another layout pass; if the shortened text
        // fits, the check at the top returns early.
        if (truncateAt == TextUtils.TruncateAt.START) {
            mTextView.setText(ellipsisText);
            mTextView.append(keptText);
        } else if (truncateAt == TextUtils.TruncateAt.MIDDLE) {
            // Splits at half the kept length, e.g. 37 kept characters give 18 before the ellipsis
            // and 19 after.
            mTextView.setText(keptText.subSequence(0, keptText.length() / 2));
            mTextView.append(ellipsisText);
            mTextView.append(keptText.subSequence(keptText.length() / 2, keptText.length()));
        } else {
            mTextView.setText(keptText);
            mTextView.append(ellipsisText);
        }
    }
}
