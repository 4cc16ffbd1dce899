package com.tencent.captchasdk;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent captcha's result listener (human check service, not served): ret 0 with
 * ticket and randstr on a pass, another ret otherwise.
 */
public interface TCaptchaVerifyListener {

    void onVerifyCallback(JSONObject result);
}
