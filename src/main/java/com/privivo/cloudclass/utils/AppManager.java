/*
 * Keeps the chosen language in SpUtils and applies it by rewriting the locale of a context's
 * Resources. init applies it to the application once, then to each activity as it is created.
 * setLanguage stores a new value and applies it at once to the application and to the calling
 * context.
 */
package com.privivo.cloudclass.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.dl7.player.utils.SpUtils;

import java.util.Locale;

/**
 * Applies the language the user chose (ChangeLanguageActivity) to the app and to every screen as
 * it is created. Without a choice the app's own language, Chinese, applies.
 */
public class AppManager {

    public static final String LANGUAGE_CHINESE = "zh";
    public static final String LANGUAGE_ENGLISH = "en";
    private static final String KEY_LANGUAGE = "language";
    private static final AppManager sInstance = new AppManager();

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * Call once from the Application before any activity starts. Activities created earlier miss
     * the callback, and each extra call registers another one.
     */
    public void init(Application application) {
        applyLanguage(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs inside Activity.onCreate, before the screen's layout is inflated.
                applyLanguage(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The language in use: the kept choice, else Chinese.
     */
    public String getLanguage(Context context) {
        String language = SpUtils.getString(context, KEY_LANGUAGE);
        // Only "en" selects English in applyLanguage; any other stored value ends up as Chinese,
        // just like a missing one.
        return TextUtils.isEmpty(language) ? LANGUAGE_CHINESE : language;
    }

    public void setLanguage(Context context, String language) {
        SpUtils.putString(context, KEY_LANGUAGE, language);
        // Screens already open, other than the given context, keep their old texts, because the
        // callback only reaches activities created afterwards.
        applyLanguage(context.getApplicationContext());
        applyLanguage(context);
    }

    private void applyLanguage(Context context) {
        Locale locale = LANGUAGE_ENGLISH.equals(getLanguage(context)) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        // Also changes the process-wide default Locale, which affects formatting done without an
        // explicit locale.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration so that only the locale changes and the live object is
        // not altered before updateConfiguration applies it.
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
