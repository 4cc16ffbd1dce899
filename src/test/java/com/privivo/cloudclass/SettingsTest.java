/*
 * Drives the settings and language screens under Robolectric against the stub servers, which
 * Servers.start brings up once per JVM. Each test goes from the launcher intent through the splash
 * to Main, opens the My tab with myTab, then builds the next screen from the intent Main recorded,
 * since Robolectric records started activities without running them. The settings test logs in
 * first so My can fill the name, and it writes a large file into the cache directory before
 * SettingActivity is built so the size readout has something to count. At the end it hands the
 * settings result back to Main. The default Locale is saved before and restored after every test,
 * because switching to English may change it for the whole JVM.
 */
package com.privivo.cloudclass;

import static com.privivo.cloudclass.AppStartTest.afterSplash;
import static com.privivo.cloudclass.AppStartTest.launcher;
import static com.privivo.cloudclass.AppStartTest.tab;
import static com.privivo.cloudclass.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.activities.ChangeLanguageActivity;
import com.privivo.cloudclass.activities.MainActivity;
import com.privivo.cloudclass.activities.SettingActivity;
import com.privivo.cloudclass.activities.WebActivity;
import com.privivo.cloudclass.fragments.NormalDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings (4G toggle, cache, about us, logout) and changing the language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Locale mLocale;

    @BeforeClass
    public static void servers() throws Exception {
        // Servers.start checks a system property, so calls from other test classes in the same JVM
        // do not start the servers a second time.
        Servers.start();
    }

    @Before
    public void returningUser() throws Exception {
        mLocale = Locale.getDefault();
        // The app keeps a static list of task activities that outlives each test; it is cleared
        // because every test builds a fresh Main. The guide flag is set so launch takes the
        // returning-user path.
        CloudClassApplication.mTaskActivityList.clear();
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "has_guide_user", true);
    }

    @After
    public void restoreLocale() throws Exception {
        Locale.setDefault(mLocale);
    }

    private static View myTab(MainActivity main) {
        // The idle lets the fragment transaction commit; before it, findFragmentByTag("my") would
        // return null.
        main.findViewById(R.id.ll_my_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("my").getView();
    }

    private static int icon(ImageView view) {
        // The resource id comes from Robolectric's bitmap shadow. The cast assumes the ImageView
        // holds a BitmapDrawable and throws on any other drawable.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void settingsToggleCacheAboutAndLogout() throws Exception {
        Servers.login("13800138000");
        // The key is kept to prove, after logout, that the server no longer accepts it.
        String key = CloudClassApplication.mUserKey;
        MainActivity main = AppStartTest.main(afterSplash(launcher()));
        View my = myTab(main);
        TextView name = my.findViewById(R.id.tv_name);
        // The name arrives from a request answered on another thread; waitFor pumps the main
        // looper until the text is filled.
        waitFor(() -> name.getText().length() > 0);
        my.findViewById(R.id.tv_setting).performClick();
        // This intent is used to build SettingActivity and, at the end, to return its result to
        // Main.
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        FileOutputStream cache = new FileOutputStream(new File(main.getCacheDir(), "video.tmp"));
        // 30 * 1024 * 1024 bytes of zeros, written before SettingActivity is built so its size
        // readout includes them; other cached files can only add to the figure.
        cache.write(new byte[30 * 1024 * 1024]);
        cache.close();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();

        ImageView play4g = settings.findViewById(R.id.iv_change_wifi);
        // The icon starts as icon_selected while can_play_4g is unset. The first click stores true
        // and shows icon_unselected, and the second click stores false again.
        assertEquals(R.drawable.icon_selected, icon(play4g));
        play4g.performClick();
        assertTrue(SpUtils.getBoolean(settings, "can_play_4g"));
        assertEquals(R.drawable.icon_unselected, icon(play4g));
        play4g.performClick();
        assertFalse(SpUtils.getBoolean(settings, "can_play_4g"));

        TextView size = settings.findViewById(R.id.tv_memory_size);
        // The pattern requires 30 followed by two decimals, so any other cache content must stay
        // under 1 MB. The actual text is the failure message.
        assertTrue(size.getText().toString(), size.getText().toString().matches("30\\.\\d\\dMB"));
        settings.findViewById(R.id.fl_clear_memory).performClick();
        assertFalse(new File(main.getCacheDir(), "video.tmp").exists());
        assertEquals("0k", size.getText().toString());

        // The about-us page opens WebActivity with a URL carrying the app version as a query
        // parameter.
        settings.findViewById(R.id.tv_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("url").startsWith("http://www.courses.example/center/aboutus?version=V2.5.2"));

        settings.findViewById(R.id.tv_exit).performClick();
        // The idle lets the confirmation dialog fragment attach before VersionTest.find looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        NormalDialogFragment confirm = VersionTest.find(settings.getSupportFragmentManager(), NormalDialogFragment.class);
        assertTrue(VersionTest.shows(confirm.getDialog().getWindow().getDecorView(), "确定要退出登录吗？"));
        VersionTest.click(confirm, DialogInterface.BUTTON_POSITIVE);
        // The exit button disappears only after the logout answer has been handled, so the wait
        // also covers the network round trip.
        waitFor(() -> !settings.findViewById(R.id.tv_exit).isShown());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", CloudClassApplication.mUserKey);
        assertEquals("", SpUtils.getString(settings, "user_key"));
        // the server dropped the key
        CloudClassApplication.mUserKey = key;
        // The old key is restored only for this one request. The server answers 605 because it
        // dropped the session, and the key is cleared again afterwards so later posts carry no
        // header.
        assertEquals(605, new JSONObject(Servers.post("center/getUserInfo", "")).getInt("status"));
        CloudClassApplication.mUserKey = "";

        // Returns SettingActivity's result code to Main as if the user came back, then idles so My
        // redraws in its logged-out layout.
        shadowOf(main).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(my.findViewById(R.id.tv_no_login).isShown());
        assertFalse(name.isShown());
    }

    @Test
    public void changingTheLanguageRestartsMainInIt() throws Exception {
        MainActivity main = AppStartTest.main(afterSplash(launcher()));
        // No login is needed here. The first-page tab shows its default-language label before the
        // switch.
        assertEquals("首页", ((TextView) tab(main, R.id.ll_first_page_holder, R.id.tv_first_page)).getText().toString());
        myTab(main).findViewById(R.id.tv_change_language).performClick();
        Intent toLanguage = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeLanguageActivity.class.getName(), toLanguage.getComponent().getClassName());
        // Tapping English finishes the language screen and records the intent that restarts Main.
        ChangeLanguageActivity language = Robolectric.buildActivity(ChangeLanguageActivity.class, toLanguage).setup().get();
        language.findViewById(R.id.tv_english).performClick();
        assertTrue(language.isFinishing());

        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // On a device NEW_TASK | CLEAR_TASK would drop the old task; Robolectric does not do that,
        // so the app's activity list is cleared by hand before the new Main is built.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        CloudClassApplication.mTaskActivityList.clear();
        MainActivity english = AppStartTest.main(restart);
        assertEquals("Home", ((TextView) tab(english, R.id.ll_first_page_holder, R.id.tv_first_page)).getText().toString());
        assertEquals("Me", ((TextView) tab(english, R.id.ll_my_holder, R.id.tv_my)).getText().toString());
        // it opens on My
        assertEquals(english.getResources().getColor(R.color.main_color),
                ((TextView) tab(english, R.id.ll_my_holder, R.id.tv_my)).getCurrentTextColor());
        // The restarted Main opens on My, so this fragment's view is already shown without a tab
        // click.
        View my = english.getSupportFragmentManager().findFragmentByTag("my").getView();
        assertTrue(my.isShown());
        assertEquals("Settings", ((TextView) my.findViewById(R.id.tv_setting)).getText().toString());
        assertEquals("Language", ((TextView) my.findViewById(R.id.tv_change_language)).getText().toString());
    }
}
