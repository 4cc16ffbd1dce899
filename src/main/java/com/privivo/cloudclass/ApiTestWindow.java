/*
 * Provides a debug overlay for inspecting and replaying API calls. The static apiRecords list
 * collects calls through addRecord. ApiTestWindow shows them full-screen in a two-page
 * ViewFlipper: it binds the page that is not showing and then flips to it, and its up and down
 * buttons move displayIndex through the list. Each ApiTestPage can re-send its URL and parameters
 * encrypted with HexStrings and shows the raw and decoded reply. ApiTestFloatButton adds a small
 * circular overlay button that creates the window on first click and then toggles it.
 */
package com.privivo.cloudclass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dl7.player.utils.SpUtils;
import com.google.gson.JsonSyntaxException;
import com.privivo.cloudclass.bean.SecretBaseBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.HexStrings;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 接口测试悬浮窗
 */
public class ApiTestWindow{


    private static final String LOG_TAG = "ApiTestWindow";
    /**
     * A shared, static list of recorded calls in insertion order; each map uses the keys url,
     * prams, s_prams, respone and s_respone, which bindRecord reads back.
     */
    public static List<Map<String,String>> apiRecords = new ArrayList<>();

    private WindowManager.LayoutParams windowParams = null;
    private WindowManager windowManager = null;
    private LinearLayout rootView = null;
    private boolean shown = false;
    private Context context;
    private ViewFlipper flipper;
    /**
     * The index in apiRecords of the record on screen, kept between 0 and size-1 by the button
     * handlers.
     */
    private int displayIndex = 0;


    /**
     * The permission request only opens the settings screen and does not wait, so the view is
     * built whether or not permission has been granted yet.
     */
    public ApiTestWindow(Context context){
        requestOverlayPermission(context);
        initView(context);
    }
    /**
     * Note the argument order: responeSecP is stored under s_respone and responeP under respone.
     */
    public static void addRecord(String url,String params,String secParams,String responeSecP,String responeP){
        Map<String,String> record = new HashMap<>();
        record.put("url",url);
        record.put("prams",params);
        record.put("s_prams",secParams);
        record.put("respone",responeP);
        record.put("s_respone",responeSecP);
        apiRecords.add(record);
    }


    /**
     * Builds a full-screen overlay anchored top-left with two reusable pages; if records exist,
     * the current page shows the newest one and displayIndex points at it, otherwise the pages
     * stay empty and displayIndex stays 0.
     */
    public void initView(Context context){

        windowParams = new WindowManager.LayoutParams();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Log.i(LOG_TAG, "mWindowManager--->" + windowManager);

        //设置window type
        windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        windowParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        //设置图片格式，效果为背景透明
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;


        rootView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.window_apitest, null);
        flipper = rootView.findViewById(R.id.viewflipper);
        // Two pages are enough because each move binds the hidden page and flips to it, so the
        // visible page is never rebound while it is shown.
        for(int i =0;i<2;i++){
            ApiTestPage page = new ApiTestPage(context);
            flipper.addView(page,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (apiRecords.size()>0){
            ApiTestPage page0 = (ApiTestPage) flipper.getChildAt(flipper.getDisplayedChild());
            page0.bindRecord(apiRecords.get(apiRecords.size()-1));
            displayIndex = apiRecords.size()-1;
        }
        rootView.findViewById(R.id.tv_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up moves to the earlier record and does nothing at index 0; with three records
                // and index 2, one click shows apiRecords[1].
                if(displayIndex != 0){
                    displayIndex -- ;
                    showPreviousRecord(apiRecords.get(displayIndex));
                }
            }
        });
        rootView.findViewById(R.id.tv_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Down moves toward the newest record and stops at the last index; with an empty
                // list, size-1 is -1, so nothing happens.
                if(displayIndex < apiRecords.size()-1){
                    displayIndex ++ ;
                    showNextRecord(apiRecords.get(displayIndex));
                }
            }
        });



    }

    /**
     * Called by the float button's click handler to switch visibility.
     */
    private void toggle(){
        if(shown)
            hide();
        else
            show();
    }

    /**
     * The shown flag keeps addView and removeView paired, so repeated calls never add the view
     * twice or remove a view that is not attached.
     */
    public void show(){
        if (!shown && rootView !=null){
            windowManager.addView(rootView,windowParams);
            shown = true;
        }
    }

    public void hide(){
        if(shown && rootView != null){
            windowManager.removeView(rootView);
            shown = false;
        }
    }


    /**
     * With two pages, (displayed + 1) % 2 is the other page: from page 0 it binds page 1, and
     * showNext then brings that page in. This method and showNextRecord both advance the flipper
     * the same way; only the slide direction differs, here in from the bottom and out through the
     * top.
     */
    public void showPreviousRecord(Map<String,String> item){
        int newIndex = (flipper.getDisplayedChild() + 1) % flipper.getChildCount();
        ApiTestPage page = (ApiTestPage) flipper.getChildAt(newIndex);
        page.bindRecord(item);
        flipper.setInAnimation(createSlideInFromBottom());
        flipper.setOutAnimation(createSlideOutToTop());
        flipper.showNext();
    }

    /**
     * Uses the same page swap as showPreviousRecord, with the new page sliding down from the top
     * and the old one leaving at the bottom.
     */
    public void showNextRecord(Map<String,String> item){
        int newIndex = (flipper.getDisplayedChild() + 1) % flipper.getChildCount();
        ApiTestPage page = (ApiTestPage) flipper.getChildAt(newIndex);
        page.bindRecord(item);
        flipper.setInAnimation(createSlideInFromTop());
        flipper.setOutAnimation(createSlideOutToBottom());
        flipper.showNext();
    }


    /**
     * Starts the flipper cycling through its pages on its own timer, sliding in from the right and
     * out to the left.
     */
    public void startFlipping(Map<String,String> item) {
        flipper.setInAnimation(createSlideInFromRight());
        flipper.setOutAnimation(createSlideOutToLeft());
        flipper.startFlipping();
    }


    /**
     * Each factory returns a new 500 ms accelerating TranslateAnimation whose offsets are
     * fractions of the parent's size: -1.0 starts one full parent height above, +1.0 one height
     * below, and 0 at the resting place.
     */
    protected Animation createSlideInFromTop(){
        Animation inFromTop = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromTop.setDuration(500);
        inFromTop.setInterpolator(new AccelerateInterpolator());
        return inFromTop;
    }


    protected Animation createSlideOutToBottom() {
        Animation outToBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f);
        outToBottom.setDuration(500);
        outToBottom.setInterpolator(new AccelerateInterpolator());
        return outToBottom;
    }

    protected Animation createSlideInFromBottom() {
        Animation inFromBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromBottom.setDuration(500);
        inFromBottom.setInterpolator(new AccelerateInterpolator());
        return inFromBottom;
    }

    protected Animation createSlideOutToTop(){
        Animation outToTop = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        outToTop.setDuration(500);
        outToTop.setInterpolator(new AccelerateInterpolator());
        return outToTop;
    }
    /**
     * The horizontal variants move along X instead: +1.0 is one parent width to the right and -1.0
     * one width to the left.
     */
    protected Animation createSlideInFromRight() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    protected Animation createSlideOutToLeft() {
        Animation outToLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outToLeft.setDuration(500);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }

    protected Animation createSlideInFromLeft() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    protected Animation createSlideOutToRight() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * One record page: five text fields filled by bindRecord, plus a send button that re-sends the
     * URL and plain parameters currently shown, which the user may have edited.
     */
    public static class ApiTestPage extends FrameLayout{

        private TextView urlView;
        private TextView paramsView;
        private TextView secureParamsView;
        private TextView responseView;
        private TextView secureResponseView;

        public ApiTestPage(@NonNull Context context) {
            super(context);
            // Inflated with attachToRoot false so the layout's own parameters apply, then added to
            // this frame.
            LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_apitest,this,false);
            addView(rootView);
            urlView = rootView.findViewById(R.id.url);
            paramsView = rootView.findViewById(R.id.prams);
            secureParamsView = rootView.findViewById(R.id.s_prams);
            paramsView = rootView.findViewById(R.id.prams);
            responseView = rootView.findViewById(R.id.respone);
            secureResponseView = rootView.findViewById(R.id.s_respone);

            rootView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = urlView.getText().toString();
                    String params = paramsView.getText().toString();
                    // The request is asynchronous, so the placeholder text set next normally stays
                    // visible until a callback overwrites these fields.
                    sendRequest(v.getContext(),url,params);
                    secureParamsView.setText("正在请求...");
                    responseView.setText("正在请求...");
                    secureResponseView.setText("正在请求...");
                }
            });
        }

        /**
         * A missing key yields null, which setText shows as empty text.
         */
        public void bindRecord(Map<String,String> record){
            urlView.setText(record.get("url"));
            paramsView.setText(record.get("prams"));
            secureParamsView.setText(record.get("s_prams"));
            responseView.setText(record.get("respone"));
            secureResponseView.setText(record.get("s_respone"));
        }

        /**
         * Encrypts the plain parameters, wraps the result as the data member of a JSON body and
         * posts it with fixed headers plus the stored user key; the body sent, the raw reply and
         * the decoded reply end up in this page's fields.
         */
        public void sendRequest(Context context,String url,String params){
            String data=HexStrings.encrypt(params);//加密处理
            // The encrypted string is placed between the quotes as it is, giving a body of the
            // form {"data":"<encrypted>"}.
            String userParam = "{\"data\":\"" + data + "\"}";
            Map<String, String> headers = new HashMap<>();
            String userKey = SpUtils.getString(context,"user_key");
            // The UserKey header is sent only when a non-empty key is stored.
            if (!TextUtils.isEmpty(userKey)) {
                headers.put("UserKey", userKey);
            }
            headers.put("appid", "YOUR_APP_ID");
            headers.put("source", "android");
            headers.put("apiVersion", "v1_2_1");
            headers.put("locale", "cn");


            OkHttpUtils
                    .postString().url(url).content(userParam)
                    .headers(headers)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    secureParamsView.setText(userParam);
                    responseView.setText(String.valueOf(e));
                    secureResponseView.setText(String.valueOf(e));
                }

                @Override
                public void onResponse(String response,int id){
                    // td starts as the raw reply and is replaced only by a successful decryption.
                    String td = response;
                    SecretBaseBean secretBaseBean = null;
                    try{
                        // If the reply is not JSON of this shape, the bean stays null and the raw
                        // reply is shown as it is.
                        secretBaseBean = CommonUtils.getGson().fromJson(response, SecretBaseBean.class);
                    }
                    catch (JsonSyntaxException jsonexp){
                        CommonUtils.recordEvent("ApiTest 返回数据可能没有加密");
                        jsonexp.printStackTrace();
                    }
                    if (null != secretBaseBean && SecretBaseBean.REQUEST_SUCESS == secretBaseBean.getStatus()){
                        if (TextUtils.isEmpty(secretBaseBean.getData())) {
                            td = response;
                        }
                        else if(secretBaseBean.getData().contains(":") || secretBaseBean.getData().contains("[") || secretBaseBean.getData().contains("{")){
                            CommonUtils.recordEvent("ApiTest 返回数据可能没有加密");
                        } else {
                            td = HexStrings.decrypt(secretBaseBean.getData());
                        }
                    }

                    // The arguments map as follows: sparams is the encrypted body, sRespone the
                    // raw reply and respone the decoded reply.
                    recordRequest(url,params,userParam,response,td);

                }
            });
        }
        /**
         * Only rebinds this page; the result is not added to apiRecords.
         */
        private void recordRequest(String url,String params,String sparams,String sRespone,String respone){
            Map<String,String> record = new HashMap<>();
            record.put("url",url);
            record.put("prams",params);
            record.put("s_prams",sparams);
            record.put("respone",respone);
            record.put("s_respone",sRespone);
            bindRecord(record);
        }
    }

    /**
     * On Android 6.0 (M) and later without overlay permission, opens the system settings page for
     * this package; FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
     */
    public void requestOverlayPermission(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)){
            Uri uri = Uri.parse("package:"+context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A small circular button anchored to the right edge and centred vertically, which holds the
     * ApiTestWindow it creates on first use.
     */
    public static class ApiTestFloatButton{

        private ApiTestWindow apiTestWindow = null;
        private WindowManager windowManager = null;
        private float touchX = 0;
        private float touchY = 0;

        public ApiTestFloatButton(final Context context){
            showFloatButton(context);
        }
        public void showFloatButton(final Context context){
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            windowParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE lets key input keep going to the window behind the button.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            LayoutInflater inflater = LayoutInflater.from(context);
            TextView button = new TextView(context);
            button.setText("点我");
            button.setTextColor(Color.WHITE);
            // A 100 by 100 px black circle serves as the background.
            button.setBackground(new BitmapDrawable(createCircleBitmap(context,Color.BLACK,100,100)));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(apiTestWindow == null)
                        apiTestWindow = new ApiTestWindow(context);
                    apiTestWindow.toggle();
                }
            });
            // The button is added only below Android 8.0 (O), and there only when overlays need no
            // runtime permission (below M) or permission has been granted; on O and later it is
            // never shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))) {
                windowManager.addView(button,windowParams);
            }

        }



        /**
         * Returns a width by height bitmap holding a filled circle of the given colour, centred,
         * with a diameter equal to the smaller side and transparent corners.
         */
        public static Bitmap createCircleBitmap(Context context, int color, int width, int height) {

            // Create the bitmap of the requested colour

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            output.eraseColor(color);



            // Integer division happens before the conversion to float: for 100x100 the radius is
            // 50, and for 101x80 it is 40.
            float center = Math.min(output.getHeight(), output.getWidth()) / 2;

            Shader shader = new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // The scale is 2*center over the smaller side, which is 1.0 when that side is even and
            // slightly under 1 when it is odd, for example 100/101 ≈ 0.99 for a 101 px side.
            float scale = (2 * center) / Math.min(output.getHeight(), output.getWidth());

            Matrix matrix = new Matrix();

            matrix.setScale(scale, scale);

            shader.setLocalMatrix(matrix);



            // A new ARGB_8888 bitmap starts fully transparent, so only the circle gets colour.
            Bitmap bitmap = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();

            paint.setAntiAlias(true);

            paint.setShader(shader);

            canvas.drawCircle(output.getWidth() / 2, output.getHeight() / 2, center, paint);

            // The source bitmap is recycled once the circle is drawn, since only the result is
            // returned.
            if (output != null && !output.isRecycled()) {

                output.recycle();

            }

            return bitmap;

        }
    }

}
