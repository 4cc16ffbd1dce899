/*
 * Tinker application entry point that enables all patch types and hands app logic to the
 * CloudClassApplication delegate, loaded through TinkerLoader.
 */
package com.privivo.cloudclass;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Tinker 热修复框架接入时初始化的类
 */
public class CloudClassAppLike extends TinkerApplication {

    public CloudClassAppLike() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.privivo.cloudclass.CloudClassApplication",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }

}
