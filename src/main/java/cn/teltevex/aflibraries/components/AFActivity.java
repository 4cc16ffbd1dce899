/*
 * Base activity that swaps a requested layout for a language-specific variant when the app bundles
 * one. setContentView builds a candidate entry name from the requested layout's name and the
 * current locale's language. It looks that name up and falls back to the requested id when the
 * lookup returns 0.
 */
package cn.teltevex.aflibraries.components;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

public class AFActivity extends AppCompatActivity {

    private String lastPageName;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onResume() {
        super.onResume(  );
    }

    @Override
    protected void onPause() {
        super.onPause(  );
    }

    /**
     * 加载对应语言环境的布局xml,如果不存在对应语言环境的xml,加载默认语言环境的xml
     * @param layoutResID
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        String layoutName = getResources().getResourceEntryName(layoutResID);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // For example, layout "activity_main" with language "en" gives "activity_main_en". Only a
        // layout whose own entry name is "zh" keeps its name unchanged.
        String resourceEntryName =
                   !layoutName.equals("zh")
                ?  layoutName + "_" + language
                :  layoutName;

        int layoutId = getResources().getIdentifier(resourceEntryName, "layout", getPackageName());
        if(layoutId == 0) super.setContentView(layoutResID);
        else super.setContentView( layoutId );

    }
}
