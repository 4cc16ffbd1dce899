/*
 * Mostly independent helpers grouped by concern, with a shared Gson and the last shown Toast as
 * the only static state. The chained path is jumping: handleSchemeIntent pulls type and value out
 * of a deep-link URI and hands them to handlePushJump, which parses the value and starts the
 * matching screen, or the share sheet through showShareDialog. Some helpers work as pairs.
 * getExifRotation supplies the angle that rotateBitmap applies, calculateInSampleSize sizes a
 * decode, and createSpinnerBitmap draws the image LoadingViewUtils spins. saveUserLogin writes the
 * user key that handlePushJump later checks before showing login.
 */
package com.privivo.cloudclass.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.dl7.player.utils.SpUtils;
import com.google.gson.Gson;
import com.privivo.cloudclass.BuildConfig;
import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.CourseListActivity;
import com.privivo.cloudclass.activities.InstituteDetailActivity;
import com.privivo.cloudclass.activities.LoginActivity;
import com.privivo.cloudclass.activities.MainActivity;
import com.privivo.cloudclass.activities.PersonInstituteDetailActivity;
import com.privivo.cloudclass.activities.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide helpers: JSON, toasts, bitmaps, permissions, keyboard, screen, input filters, photos,
 * device info, sharing and the jumps that pushes, banners and deep links ask for.
 */
public class CommonUtils {

    /**
     * Log tag shared by recordEvent and recordError.
     */
    private static final String TAG = "CloudClass";
    /**
     * FileProvider authority used by takePhoto; it has to match the provider authority declared
     * for the app.
     */
    private static final String FILE_PROVIDER = "com.privivo.cloudclass.fileProvider";
    /**
     * Request code handlePushJump passes when it starts LoginActivity for a result, so the
     * caller's onActivityResult can recognise the login.
     */
    public static final int REQUEST_CODE_LOGIN = 101;

    private static final Gson sGson = new Gson();
    /**
     * An 11-digit number whose first digit is 1 and whose second is 3 to 9, with nothing before or
     * after.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Holds the last toast so the next one can cancel it; rapid calls replace each other instead
     * of queuing.
     */
    private static Toast sToast;

    public static Gson getGson() {
        return sGson;
    }

    public static void showToast(Context context, String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps the stored Toast from holding on to an activity.
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void recordEvent(String msg) {
        // String.valueOf lets a null message log as "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void recordError(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * Decodes a raw or drawable resource; a non-bitmap drawable (shape, vector) is drawn instead.
     */
    public static Bitmap decodeRawBitmap(Context context, int resId) {
        // decodeResource returns null for resources that aren't bitmaps, such as shape or vector
        // drawables, which then take the drawing path.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Drawables without a natural size report -1, so each side is raised to at least 1 pixel
        // for createBitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void recycleBitmaps(Bitmap... bitmaps) {
        if (bitmaps == null) return;
        for (Bitmap bitmap : bitmaps) {
            recycleBitmap(bitmap);
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * A square spinner of n bars around the centre, fading from full colour to faint.
     */
    public static Bitmap createSpinnerBitmap(int size, int color, int n) {
        // Sizes below 2 are raised to 2 so the bitmap and the stroke widths stay positive.
        size = Math.max(size, 2);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size / 12f);
        float c = size / 2f;
        for (int i = 0; i < n; i++) {
            paint.setColor(color);
            // Alpha falls off linearly. With n = 10, bar 0 is 255 and bar 9 is 255 - 180 = 75, so
            // one bar stands out as the head.
            paint.setAlpha(255 - 200 * i / n);
            canvas.save();
            // Each bar is turned 360/n degrees further counter-clockwise about the centre, which
            // is 36° apart for n = 10. save and restore undo the turn before the next bar.
            canvas.rotate(-360f * i / n, c, c);
            // A vertical stroke from size/12 to 0.3·size down from the top edge, so every bar
            // points at the centre but stops short of it.
            canvas.drawLine(c, size / 12f, c, size * 0.3f, paint);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * A w x h rounded rectangle filled with color, corner radius r.
     */
    public static Bitmap createRoundLineBitmap(int w, int h, int color, int r) {
        // The bitmap is at least 1×1, while the rectangle uses w and h as given, so zero or
        // negative sizes draw nothing visible.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        return bitmap;
    }

    /**
     * Finds the largest power of two that still leaves both decoded sides at least the requested
     * size. Example: for a 4000×3000 image and 1000×750 requested, it halves to 2 and then 4
     * (2000/2 ≥ 1000, 1500/2 ≥ 750), then stops since 2000/4 < 1000, giving 4 and a 1000×750
     * decode. A requested side of 0 or less gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        while (reqWidth > 0 && reqHeight > 0
                && halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    // ---------------------------------------------------------------- permissions

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array gives false.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- screen and keyboard

    /**
     * The tag FragmentPagerAdapter gives the fragment of page id in the pager viewId.
     */
    public static String makeSwitcherTag(int viewId, long id) {
        // Pass it to FragmentManager.findFragmentByTag to reach the fragment the adapter already
        // created.
        return "android:switcher:" + viewId + ":" + id;
    }

    public static void setStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the translucent flag would darken the bar, so it is cleared.
            // The window instead draws its own transparent bar, and content is laid out underneath
            // it.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar colour, so only the translucent flag is set there; older
            // versions are left unchanged.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDefaultDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses the default display's width, which can differ from getScreenWidth's resource
        // metrics, for example in multi-window mode.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the system's own dimension resource; 0 is returned when the platform does not
        // define it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's token is used, since hideSoftInputFromWindow
            // needs some token of this window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(Context context, View view) {
        // The view is focused first because the input method only shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---------------------------------------------------------------- input filters

    /**
     * Drops spaces as they are typed and caps the length.
     */
    public static void setNoSpaceLengthFilter(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String in = source.subSequence(start, end).toString();
                // null keeps the typed text unchanged; otherwise the same text without spaces is
                // inserted. The length filter runs after this one, so it counts the stripped text.
                return in.contains(" ") ? in.replace(" ", "") : null;
            }
        }, new InputFilter.LengthFilter(maxLength)});
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Drops emoji (surrogate pairs and other symbols) as they are typed and caps the length.
     */
    public static void setEmojiAndLengthFilter(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Both halves of a surrogate pair are SURROGATE, so characters outside the
                    // basic plane are dropped whole. OTHER_SYMBOL also removes the symbol
                    // characters inside the basic plane.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        dropped = true;
                    } else {
                        kept.append(c);
                    }
                }
                // null keeps the source as typed, and only altered input is replaced.
                return dropped ? kept.toString() : null;
            }
        }, new InputFilter.LengthFilter(maxLength)});
    }

    public static void removeNumberPickerDivider(NumberPicker picker) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q has a public setter, so reflection is only needed on older versions.
            picker.setSelectionDividerHeight(0);
            return;
        }
        try {
            // Older versions draw the divider from this private field, which is swapped for a
            // transparent drawable. If the field can't be found or set, the failure is logged and
            // the divider stays.
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- photos

    public static void takePhoto(Activity activity, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImageFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data Uri set by the constructor, so the intent only carries the image
        // MIME type.
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks the system crop screen for a square crop of source, written to output.
     */
    public static void cropImage(Activity activity, int requestCode, Uri source, File output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A 300×300 output with return-data false makes the crop screen write the picture to
        // output, not into the result Intent.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Degrees the photo at path must turn clockwise to stand upright, from its EXIF data.
     */
    public static int getExifRotation(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Normal, undefined and mirrored orientations give 0.
                    return 0;
            }
        } catch (IOException e) {
            // A file that can't be read is treated as upright.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(String path, Bitmap bitmap, int rotation) {
        // A multiple of 360, such as 0 or -360, returns the same bitmap instance. Any other angle
        // returns a new bitmap, and the caller then owns both.
        if (bitmap == null || rotation % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmapAsPng(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 has no effect. A write error is only logged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getTimestampString() {
        // A 17-digit stamp down to the millisecond, with year first, so names made from it sort by
        // time.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    // ---------------------------------------------------------------- app and device

    public static String getVersionName(Context context) {
        try {
            // The installed package's version is preferred, and the BuildConfig constant is used
            // when it is empty or the lookup fails.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (!TextUtils.isEmpty(name)) return name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return BuildConfig.VERSION_NAME;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Matches this process by pid among the running processes. If none matches, the
                // application's configured process name is used, and failing that the package
                // name.
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName != null
                ? context.getApplicationInfo().processName : context.getPackageName();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 other.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return 5;
        // Any mobile subtype not listed here is counted as 3G (3).
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 5;
            default:
                return 3;
        }
    }

    /**
     * A stable number for this device, from its Android id.
     */
    public static int getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android id's hashCode, so two ids can map to the same number. A missing id gives 0.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Keeps the login: data.user_key of a login answer is stored and becomes the current key.
     */
    public static void saveUserLogin(Context context, String answer) {
        try {
            JSONObject data = new JSONObject(answer).optJSONObject("data");
            // optString with a null fallback returns null when the key is absent, and a missing or
            // empty key leaves the stored login as it was.
            String userKey = data == null ? null : data.optString("user_key", null);
            if (!TextUtils.isEmpty(userKey)) {
                SpUtils.putString(context, "user_key", userKey);
                // The stored copy and the in-memory field are written together, because
                // handlePushJump reads the in-memory one.
                CloudClassApplication.mUserKey = userKey;
            }
        } catch (JSONException e) {
            // A malformed answer is logged and nothing is stored.
            e.printStackTrace();
        }
    }

    /**
     * Shares the page through the system share sheet.
     */
    public static void showShareDialog(Activity activity, String url, String miniPath, String title, String image, String desc) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) text.append(title).append('\n');
        if (!TextUtils.isEmpty(desc)) text.append(desc).append('\n');
        // Example: title "A" and desc "B" give the text "A\nB\n" followed by the URL. An empty
        // title or desc is left out with its line break.
        text.append(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, title));
    }

    // ---------------------------------------------------------------- jumps

    /**
     * Opens the target named by a jump code, the same codes as WebActivity's JS bridge:
     * 01 course detail (value = course id), 02 course list (category id), 03 web page (url),
     * 04 home tab, 05 login, 06 institute (id, or "id,1" for a personal institute), 07 share (url).
     */
    public static void handlePushJump(Activity activity, String type, String value) {
        if (type == null) return;
        // A missing value becomes "", so the number parsing below reports it as a
        // NumberFormatException instead of a NullPointerException.
        if (value == null) value = "";
        try {
            switch (type) {
                case "01":
                    ClassDetailsActivity.startClassDetailsActivity(activity, Integer.parseInt(value.trim()));
                    break;
                case "02":
                    CourseListActivity.startClassListActivity(activity, Integer.parseInt(value.trim()));
                    break;
                case "03":
                    WebActivity.startWebActivity(activity, value);
                    break;
                case "04":
                    // Opens MainActivity on tab index 1.
                    MainActivity.startMainActivity(activity, 1);
                    break;
                case "05":
                    // Login is only shown when no user key is held; a logged-in user gets nothing.
                    if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                        LoginActivity.startLoginActivityForResult(activity, REQUEST_CODE_LOGIN);
                    }
                    break;
                case "06":
                    // Example: "12,1" opens personal institute 12, while "12" or "12,0" opens the
                    // regular institute 12.
                    String[] parts = value.split(",");
                    int instituteId = Integer.parseInt(parts[0].trim());
                    if (parts.length > 1 && "1".equals(parts[1].trim())) {
                        PersonInstituteDetailActivity.startActivity(activity, instituteId);
                    } else {
                        InstituteDetailActivity.startActivity(activity, instituteId);
                    }
                    break;
                case "07":
                    // Shares the URL alone, with empty title, description and chooser title.
                    showShareDialog(activity, value, "", "", "", "");
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // A value that is not a number opens nothing.
            recordError("jump " + type + " " + value + ": " + e);
        }
    }

    /**
     * Deep links have the form cloudclass://jump?type=01&value=123 (the codes of handlePushJump).
     */
    public static void handleSchemeIntent(Intent intent, Activity activity) {
        Uri uri = intent == null ? null : intent.getData();
        // getQueryParameter throws on opaque URIs such as mailto:, so only hierarchical ones go
        // on. A missing type parameter gives null, and handlePushJump then does nothing.
        if (uri == null || !uri.isHierarchical()) return;
        handlePushJump(activity, uri.getQueryParameter("type"), uri.getQueryParameter("value"));
    }
}
