/*
 * Button that reports each press to UiEventTracker, identified by a page name and the button's
 * resource entry name, then handles the touch normally.
 */
package cn.teltevex.aflibraries.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class TrackedButton extends Button {

    private String pageName = "";

    public TrackedButton(Context context) {
        super(context, null);
    }

    public TrackedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, used when inflating from XML, records the context's class (for
        // example the hosting activity) as the page. The other constructors leave it empty.
        pageName = context.getClass().getName();
    }

    public TrackedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TrackedButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if( event.getAction() == MotionEvent.ACTION_DOWN ){
            //按钮按下
            String buttonName = getResources().getResourceEntryName( getId() );
            UiEventTracker.getInstance().onActionDown( pageName, buttonName );
        }
        return super.onTouchEvent(event);
    }
}
