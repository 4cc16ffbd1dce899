package com.privivo.cloudclass;

import static org.robolectric.Shadows.shadowOf;

import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.HexStrings;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubserver.api.ApiServer;
import stubserver.chat.ChatServer;

/** Starts the replacement servers once per test JVM (the API server on 80/443, the chat server on 30080) and logs users in. */
public final class Servers {
    public static ChatServer chat;

    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.up") == null) {
            ApiServer.start();
            chat = new ChatServer();
            chat.start();
            System.setProperty("stubs.up", "1");
        }
    }

    /** Posts an enveloped request to the API server as the app does and gives the decrypted answer. */
    public static String post(String path, String json) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"data\":\"" + HexStrings.encrypt(json) + "\"}");
        Request.Builder request = new Request.Builder().url("http://api.courses.example/api/v2.0/" + path).post(body);
        if (!CloudClassApplication.mUserKey.isEmpty()) {
            request.header("UserKey", CloudClassApplication.mUserKey);
        }
        try {
            String answer = new OkHttpClient().newCall(request.build()).execute().body().string();
            return HexStrings.decrypt(new JSONObject(answer).getString("data"));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Logs the phone's user in by SMS code (the server's code is the phone's last 6 digits) and keeps the key as the app does. */
    public static void login(String phone) throws Exception {
        start();
        post("account/sendcode", "{\"phone\":\"" + phone + "\",\"ticket\":\"t\",\"randstr\":\"r\"}");
        String answer = post("account/login", "{\"phone\":\"" + phone + "\",\"captcha\":\"" + phone.substring(5) + "\",\"verify\":\"\"}");
        CommonUtils.saveUserLogin(RuntimeEnvironment.getApplication(), answer);
    }

    /** Runs the main looper until the condition holds, up to 8 s: answers arrive on other threads. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
