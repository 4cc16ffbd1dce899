/*
 * Drives the profile edit, avatar and feedback screens under Robolectric against the local test
 * servers, and checks each change by reading the user back from the server rather than trusting
 * the screen. Every test starts the servers and resets the static user key first. editScreen then
 * logs in a fresh phone, opens the main screen, waits for the user info to arrive and follows the
 * recorded tap into ChangeUserInfoActivity. Saving runs off the test thread, so checks poll with
 * Servers.waitFor, and saved() waits until the server returns the expected field value.
 */
package com.privivo.cloudclass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.Servers;
import com.privivo.cloudclass.activities.ChangeUserInfoActivity;
import com.privivo.cloudclass.activities.FeedBackActivity;
import com.privivo.cloudclass.activities.MainActivity;
import com.privivo.cloudclass.activities.TakePhotoActivity;
import com.privivo.cloudclass.fragments.DateTimePickerDialogFragment;
import com.privivo.cloudclass.views.CustomDialogFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs before every test; the user key is a static field, so without this reset a value left
     * by an earlier test in the same process would carry over.
     */
    @Before
    public void up() throws Exception {
        Servers.start();
        CloudClassApplication.mUserKey = "";
    }

    /**
     * Reads the user's record as the server holds it, taken from the data object of the
     * getUserInfo answer, so callers see what was really stored.
     */
    private static JSONObject me() throws Exception {
        return new JSONObject(Servers.post("center/getUserInfo", "")).getJSONObject("data");
    }

    /**
     * Returns the first attached support fragment of the given type and fails the test with an
     * AssertionError naming the type if none is attached; the activity must be a FragmentActivity
     * or the cast throws.
     */
    private static <T extends Fragment> T shown(Activity a, Class<T> type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the edit screen as My does, for a fresh user. */
    private static ChangeUserInfoActivity editScreen() throws Exception {
        Servers.login(Ui.newPhone());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 5);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // The name field shows the 学员 prefix only after the user info has filled it, so the tap
        // below waits for that.
        Servers.waitFor(() -> Ui.text(m, R.id.tv_name).startsWith("学员"));
        Ui.click(m, R.id.fl_my_holder);
        // Robolectric records startActivity calls instead of launching them, so the recorded
        // intent is replayed into a freshly built activity.
        return Robolectric.buildActivity(ChangeUserInfoActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
    }

    private static void saved(String key, String value) throws Exception {
        // Saves reach the server asynchronously, so a single read right after the UI step could
        // still see the old value; this polls until the field matches.
        Servers.waitFor(() -> value.equals(me().getString(key)));
    }

    @Test
    public void editsNameDescriptionSexBirthdayAndIndustry() throws Exception {
        ChangeUserInfoActivity a = editScreen();
        EditText name = a.findViewById(R.id.tv_name);
        name.requestFocus();
        // The field drops the space and caps the length: 新名字 plus 17 letters is 20 characters, and
        // what remains is 新名字abcdefghijkl, 15 characters.
        name.setText("新 名字abcdefghijklmnopq");
        assertEquals("新名字abcdefghijkl", name.getText().toString());
        // The test relies on focus loss to submit the edit, so each field is focused, changed and
        // then unfocused.
        name.clearFocus();
        saved("nick_name", "新名字abcdefghijkl");
        EditText des = a.findViewById(R.id.tv_des);
        des.requestFocus();
        des.setText("");
        des.clearFocus();
        // An emptied description is replaced in the field by the no-description placeholder
        // instead of staying blank.
        assertEquals(a.getString(R.string.change_user_info_no_des), des.getText().toString());
        des.requestFocus();
        des.setText("爱学习");
        des.clearFocus();
        saved("short_desc", "爱学习");
        // The success toast is polled because it appears only once the server has answered.
        Servers.waitFor(() -> a.getString(R.string.change_user_info_change_sucess).equals(ShadowToast.getTextOfLatestToast()));

        Ui.click(a, R.id.tv_sex_women);
        // Choosing women is stored on the server as sex "2", and the women button is then marked
        // selected.
        saved("sex", "2");
        assertTrue(a.findViewById(R.id.tv_sex_women).isSelected());

        Ui.click(a, R.id.tv_birthday);
        // The birthday tap opens a DateTimePickerDialogFragment; confirming its default date
        // writes eight digits into the field, and that same text must reach the server.
        DateTimePickerDialogFragment date = shown(a, DateTimePickerDialogFragment.class);
        date.getDialog().findViewById(R.id.tv_certain).performClick();
        Servers.waitFor(() -> Ui.text(a, R.id.tv_birthday).matches("\\d{8}"));
        saved("birthday", Ui.text(a, R.id.tv_birthday));

        Ui.click(a, R.id.tv_work);
        CustomDialogFragment industry = shown(a, CustomDialogFragment.class);
        NumberPicker picker = industry.getDialog().findViewById(R.id.refund_reason);
        // Six industries are offered. onValueChange is called directly with new value 2, as the
        // picker would on a scroll; the screen then shows 教育 and the server stores industry "3",
        // one above the picker index.
        assertEquals(6, picker.getDisplayedValues().length);
        a.onValueChange(picker, 0, 2);
        industry.dismiss();
        Servers.waitFor(() -> "教育".equals(Ui.text(a, R.id.tv_work)));
        saved("industry", "3");
        // Leaving by the back arrow reports RESULT_OK to the caller.
        Ui.click(a, R.id.iv_back);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedUploadedAndSaved() throws Exception {
        ChangeUserInfoActivity a = editScreen();
        // Permissions are granted up front so neither the gallery nor the camera path stops at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String before = me().getString("avatar_url");
        Ui.click(a, R.id.fl_head);
        // The chooser intent is kept so TakePhotoActivity's result can be handed back to the edit
        // screen later.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, chooser).setup().get();

        Ui.click(take, R.id.tv_photo);
        Intent pick = shadowOf(take).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A gallery answer is delivered as a content URI; the screen must then start a crop
        // intent.
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(take).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No cropper runs under Robolectric, so the test writes a 30x30 PNG to the crop's output
        // path itself before returning it.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        shadowOf(take).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(out));
        // After the crop returns, TakePhotoActivity finishes with the output file path in
        // pic_path.
        assertTrue(take.isFinishing());
        Intent picked = shadowOf(take).getResultIntent();
        assertEquals(out.getPath(), picked.getStringExtra("pic_path"));

        // Passing that result to the edit screen uploads the image; the avatar_url changing on the
        // server shows the upload landed.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, picked);
        Servers.waitFor(() -> !before.equals(me().getString("avatar_url")));
        Servers.waitFor(() -> a.getString(R.string.change_user_info_change_sucess).equals(ShadowToast.getTextOfLatestToast()));

        // the camera: the shot is written where the camera was told, then cropped the same way
        String first = me().getString("avatar_url");
        Ui.click(a, R.id.fl_head);
        chooser = shadowOf(a).getNextStartedActivity();
        take = Robolectric.buildActivity(TakePhotoActivity.class, chooser).setup().get();
        Ui.click(take, R.id.tv_camera);
        Intent camera = shadowOf(take).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written into the parent directory of the file FileStorage.createIconFile
        // returns, under the last path segment of the camera URI.
        File shotFile = new File(new com.privivo.cloudclass.views.FileStorage().createIconFile().getParentFile(), shot.getLastPathSegment());
        try (FileOutputStream f = new FileOutputStream(shotFile)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The camera result carries no data intent, so the screen has to crop the file it named
        // itself; the crop's data therefore equals the camera's output URI.
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadowOf(take).getNextStartedActivity();
        assertEquals(shot, crop.getData());
        out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        shadowOf(take).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(out));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, shadowOf(take).getResultIntent());
        Servers.waitFor(() -> !first.equals(me().getString("avatar_url")));
    }

    @Test
    public void feedbackNeedsTenCharactersAndIsSent() throws Exception {
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        Ui.click(a, R.id.tv_bug);
        // Padded text is refused: 13 characters with the spaces, six without, and the too-short
        // toast is expected, so the surrounding spaces do not count toward ten.
        Ui.type(a, R.id.edt_content, "  太卡了123     ");
        Ui.click(a, R.id.tv_right_title);
        assertEquals(a.getString(R.string.feed_back_toast_less_then_ten), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Twelve characters pass; the screen finishes once the server accepts and shows the
        // success toast.
        Ui.type(a, R.id.edt_content, "播放视频时经常卡住不动了");
        Ui.click(a, R.id.tv_right_title);
        Servers.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.feed_back_toast_commit_sucess), ShadowToast.getTextOfLatestToast());
    }
}
