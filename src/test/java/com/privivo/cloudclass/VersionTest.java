/*
 * Tests the update check that Main runs at launch and the app's handling of two server status
 * codes, against the in-process API stub whose version record each test rewrites through
 * ApiServer.seed. version and apk edit that record, and restoreSeed puts back latest 2.5.2, min
 * 2.0.0, no api_min and the default apk URL after every test, so the tests do not depend on their
 * order. Dialogs are located with find, checked with shows and answered with click. Steps that
 * leave the app, such as permission screens, system settings and the installer, are checked on the
 * intents Robolectric records and completed by feeding results back by hand.
 */
package com.privivo.cloudclass;

import static com.privivo.cloudclass.AppStartTest.afterSplash;
import static com.privivo.cloudclass.AppStartTest.launcher;
import static com.privivo.cloudclass.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.google.gson.JsonObject;
import com.privivo.cloudclass.activities.MainActivity;
import com.privivo.cloudclass.activities.RequestPermissionActivity;
import com.privivo.cloudclass.fragments.DownLoadNewApkDialogFragment;
import com.privivo.cloudclass.fragments.NewVersionUpdateDialogFragment;
import com.privivo.cloudclass.fragments.NormalDialogFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.api.ApiServer;

/**
 * The version check at Main (optional and forced update, download and install, else the
 * notification prompt once), and 100000 shows the version dialog, 605 clears the login. The
 * server's version record is changed in-process with ApiServer.seed.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
    }

    @Before
    public void returningUser() throws Exception {
        CloudClassApplication.mTaskActivityList.clear();
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "has_guide_user", true);
        // Installing apps starts as not allowed in every test. The download test allows it partway
        // through, and the failed-download test allows it up front.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots it read in a static map: they name another test's folders. */
    static void forgetFileProviderRoots() {
        try {
            // sCache is a private static field of FileProvider, read by reflection. Clearing it
            // makes the next content URI lookup read the roots again for this test's application.
            // A missing field or denied access fails the test instead of leaving stale roots in
            // place.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void restoreSeed() throws Exception {
        forgetFileProviderRoots();
        // Restores the stub's default record. The tests use the latest 2.5.2 as the version that
        // offers no update.
        version("2.5.2", "2.0.0", null);
        apk("http://assets.school.example/apk/cloudclass-2.5.2.apk");
        // a static of the shadow, not reset between tests (also set in returningUser)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    }

    static void apk(final String url) {
        // Changes only apk_url. The callback edits the server's JSON record in place.
        ApiServer.seed(seed -> seed.getAsJsonObject("version").addProperty("apk_url", url));
    }

    /** Sets the server's version record: latest, minimum app version, minimum apiVersion header (null: none). */
    static void version(final String latest, final String min, final String apiMin) {
        // api_min is always removed first, so a value set by an earlier call does not remain when
        // apiMin is null.
        ApiServer.seed(seed -> {
            JsonObject v = seed.getAsJsonObject("version");
            v.addProperty("latest", latest);
            v.addProperty("min", min);
            v.remove("api_min");
            if (apiMin != null) v.addProperty("api_min", apiMin);
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return (T) f;
        }
        return null;
    }

    /** True when a TextView under root shows the text. */
    static boolean shows(View root, String text) {
        // Searches the view tree depth first. A match must be a TextView that is shown and has
        // exactly this text, so hidden views with the same text do not count.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void click(NormalDialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String seedMsg() {
        // The one-element array lets the lambda pass the message out; this relies on seed running
        // the callback before it returns.
        final String[] msg = new String[1];
        ApiServer.seed(seed -> msg[0] = seed.getAsJsonObject("version").get("msg").getAsString());
        return msg[0];
    }

    @Test
    public void optionalUpdateIsShownAndIgnoreClosesIt() throws Exception {
        // With latest 2.6.0 and min 2.0.0, the update is offered as optional, so its ignore button
        // is visible.
        version("2.6.0", "2.0.0", null);
        MainActivity main = AppStartTest.main(afterSplash(launcher()));
        NewVersionUpdateDialogFragment update = find(main.getSupportFragmentManager(), NewVersionUpdateDialogFragment.class);
        View view = update.getView();
        assertEquals(seedMsg(), ((TextView) view.findViewById(R.id.tv_new_version_des)).getText().toString());
        assertTrue(view.findViewById(R.id.tv_ignore_update).isShown());
        view.findViewById(R.id.tv_ignore_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After ignore, no update dialog is still added and Main keeps running.
        assertNull(find(main.getSupportFragmentManager(), NewVersionUpdateDialogFragment.class));
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoIgnoreAndBackTwiceLeaves() throws Exception {
        // With min raised to 2.6.0, the update is forced: there is no ignore button, the first
        // back press only shows a toast and keeps the dialog, and the second one finishes Main.
        version("2.6.0", "2.6.0", null);
        MainActivity main = AppStartTest.main(afterSplash(launcher()));
        NewVersionUpdateDialogFragment update = find(main.getSupportFragmentManager(), NewVersionUpdateDialogFragment.class);
        assertFalse(update.getView().findViewById(R.id.tv_ignore_update).isShown());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The key-up event goes to the dialog itself, because the dialog, not the activity, has
        // focus while it shows.
        update.getDialog().dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(update.getDialog().isShowing());
        assertFalse(main.isFinishing());
        update.getDialog().dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateAsksPermissionsDownloadsWithProgressAndAsksToInstall() throws Exception {
        version("2.6.0", "2.0.0", null);
        MainActivity main = AppStartTest.main(afterSplash(launcher()));
        final View[] download = new View[1];
        // The download dialog is created later by the app, so a lifecycle callback catches its
        // view as soon as it exists. false limits the callback to this manager's own fragments,
        // not nested ones.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle saved) {
                if (f instanceof DownLoadNewApkDialogFragment) download[0] = v;
            }
        }, false);
        NewVersionUpdateDialogFragment update = find(main.getSupportFragmentManager(), NewVersionUpdateDialogFragment.class);
        update.getView().findViewById(R.id.tv_update).performClick();

        // storage: the permission screen asks, the user allows
        Intent ask = shadowOf(main).getNextStartedActivity();
        // The storage permission screen is a separate activity. The test grants the permissions in
        // the shadow application, answers the screen's request, and passes its RESULT_OK back to
        // Main.
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
        RequestPermissionActivity permissions = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(permissions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // installing apps: the prompt, then the permission request, allowed
        NormalDialogFragment install = find(update.getChildFragmentManager(), NormalDialogFragment.class);
        assertTrue(shows(install.getDialog().getWindow().getDecorView(), main.getString(R.string.dialog_install_apk_permission)));
        click(install, DialogInterface.BUTTON_POSITIVE);
        request = shadowOf(main).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.REQUEST_INSTALL_PACKAGES, request.requestedPermissions[0]);
        // The grant is delivered to Main directly, as if from the system's permission dialog.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // the grant alone doesn't allow installing: the settings screen for unknown sources, allowed there
        Intent sources = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, sources.getAction());
        // The package manager flag is set before the settings result is returned, so the app's
        // check after coming back sees that installing is allowed.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(sources, Activity.RESULT_OK, null);

        // the download, then the installer
        final Intent[] installer = new Intent[1];
        // The download runs off the main thread. Each poll takes one recorded intent and keeps it
        // only if it is a VIEW intent, so other started screens are skipped until the installer
        // appears.
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) installer[0] = next;
            return installer[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The progress text is the loading string followed by 100%, and the bar reads 100.
        assertEquals(main.getString(R.string.version_updata_loading) + "100%",
                ((TextView) download[0].findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(100, ((ProgressBar) download[0].findViewById(R.id.pb_progress)).getProgress());
        // Either location is accepted, since where the apk lands depends on the root path
        // FileStorage reports.
        assertTrue(new File(main.getFilesDir(), "cloudclass.apk").length() > 0
                || new File(new com.privivo.cloudclass.views.FileStorage().getRootFilePath(), "cloudclass.apk").length() > 0);
        assertNull(find(main.getSupportFragmentManager(), DownLoadNewApkDialogFragment.class));
    }

    @Test
    public void aFailedDownloadOffersTheUpdateAgain() throws Exception {
        version("2.6.0", "2.0.0", null);
        // The apk URL points at a missing file so the download fails. Both permissions are granted
        // beforehand so no permission screen interrupts the flow.
        apk("http://assets.school.example/apk-missing/cloudclass.apk");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionActivity.READ_WIRTE_PERMISSION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = AppStartTest.main(afterSplash(launcher()));
        NewVersionUpdateDialogFragment first = find(main.getSupportFragmentManager(), NewVersionUpdateDialogFragment.class);
        first.getView().findViewById(R.id.tv_update).performClick();
        waitFor(() -> main.getString(R.string.version_updata_toast_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the download dialog is gone and a new update dialog instance is
        // showing in place of the first.
        assertNull(find(main.getSupportFragmentManager(), DownLoadNewApkDialogFragment.class));
        NewVersionUpdateDialogFragment again = find(main.getSupportFragmentManager(), NewVersionUpdateDialogFragment.class);
        assertTrue(again != first && again.getDialog().isShowing());
    }

    @Test
    public void withoutAnUpdateTheNotificationPromptShowsOnce() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off and no newer version seeded, Main shows the notification prompt
        // instead of an update dialog. Its positive button opens the app details settings screen.
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = AppStartTest.main(afterSplash(launcher()));
        assertNull(find(main.getSupportFragmentManager(), NewVersionUpdateDialogFragment.class));
        NormalDialogFragment prompt = find(main.getSupportFragmentManager(), NormalDialogFragment.class);
        assertTrue(shows(prompt.getDialog().getWindow().getDecorView(), main.getString(R.string.dialog_open_notification_title)));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

        // A second launch in the same test shows no prompt, because it has already been shown
        // once.
        CloudClassApplication.mTaskActivityList.clear();
        MainActivity again = AppStartTest.main(afterSplash(launcher()));
        assertNull(find(again.getSupportFragmentManager(), NormalDialogFragment.class));
    }

    @Test
    public void status100000ShowsTheVersionDialogAnd605ClearsTheLogin() throws Exception {
        // Sets a minimum apiVersion header value on the server; the app's requests are then
        // refused with status 100000.
        version("2.5.2", "2.0.0", "v9_0_0");
        MainActivity main = AppStartTest.main(afterSplash(launcher()));
        // the home tab's request is refused with 100000: its message, then the version check on "update"
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("first_page");
        waitFor(() -> find(home.getChildFragmentManager(), NormalDialogFragment.class) != null);
        NormalDialogFragment refused = find(home.getChildFragmentManager(), NormalDialogFragment.class);
        assertTrue(shows(refused.getDialog().getWindow().getDecorView(), "当前版本过低，请更新到最新版本"));
        // The record is switched to 2.6.0 with no api_min before the click, so the version check
        // that the click starts finds an update.
        version("2.6.0", "2.0.0", null);
        click(refused, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> find(home.getChildFragmentManager(), NewVersionUpdateDialogFragment.class) != null);

        // a key the server no longer knows: 605 logs out and My shows the logged-out look
        SpUtils.putString(main, "user_key", "stale");
        // The unknown key is planted both in prefs and in memory. Opening My requests the user
        // info, the server answers 605, and the app sets the in-memory key to null, not the empty
        // string that logout in SettingsTest leaves.
        CloudClassApplication.mUserKey = "stale";
        main.findViewById(R.id.ll_my_holder).performClick();
        waitFor(() -> CloudClassApplication.mUserKey == null);
        assertEquals("", SpUtils.getString(main, "user_key"));
        View my = main.getSupportFragmentManager().findFragmentByTag("my").getView();
        assertTrue(my.findViewById(R.id.tv_no_login).isShown());
        assertFalse(my.findViewById(R.id.tv_name).isShown());
    }
}
