/*
 * Permission names built from the application ID so that they follow the package; for example,
 * C2D_MESSAGE becomes com.privivo.cloudclass.permission.C2D_MESSAGE.
 */
package com.privivo.cloudclass;

public final class ManifestPermissions {
  public static final class Permissions {

    public static final String C2D_MESSAGE = com.privivo.cloudclass.BuildConfig.APPLICATION_ID + ".permission.C2D_MESSAGE";
    public static final String PUSH_MESSAGE = com.privivo.cloudclass.BuildConfig.APPLICATION_ID + ".push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = com.privivo.cloudclass.BuildConfig.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";
  }
}
