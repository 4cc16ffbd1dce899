package com.privivo.cloudclass.utils;

import com.privivo.cloudclass.BuildConfig;

/**
 * Endpoints shared by several screens, on the API base URL.
 */
public class ApiConstants {

    /** Home page data: banners, free courses and the category blocks. */
    public static final String indexPageUrl = BuildConfig.API_BASE_URL + "index/index";
    /** Login with phone number and SMS code. */
    public static final String userLoginVerifyUrl = BuildConfig.API_BASE_URL + "account/login";
    /** Sends the SMS code after the captcha passed. */
    public static final String sendCaptchaVerifyUrl = BuildConfig.API_BASE_URL + "account/sendcode";
    /** Binds a phone number to a social login account. */
    public static final String mobileBindVerifyUrl = BuildConfig.API_BASE_URL + "account/bindmobile";
}
