/*
 * Checks that an app id can be found and fails loudly when it cannot. Lookup goes through b, which
 * reads the "client/app_id" key from the AGConnect services config and falls back to c, which
 * reads the application's manifest meta-data. An empty string from b means both sources came up
 * empty, so a logs an error and throws RuntimeRemoteException.
 */
package com.huawei.hms.maps.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.maps.model.RuntimeRemoteException;
import com.huawei.hms.maps.util.LogM;

import com.huawei.agconnect.config.AGConnectServicesConfig;

public final class AppInfoUtil {

  public static void a(Context context) {
    if ("".equals(b(context))) {
      LogM.e(
          "ConfigCheckUtil",
          "AppId is null. Please check if agconnect-services.json file is is added in app project.");
      throw new RuntimeRemoteException(
          "AppId is null. Please check if agconnect-services.json file is is added in app"
              + " project.");
    }
  }

  private static String b(Context context) {
    String appId;
    appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
    // TextUtils.isEmpty is true for both null and "", so either result from the config moves the
    // lookup on to the manifest meta-data.
    if (!TextUtils.isEmpty(appId)) {
      return appId;
    } else {
      return c(context);
    }
  }

  private static String c(Context context) {
    try {
      Bundle metaData =
          context
              .getPackageManager()
              .getApplicationInfo(
                  context.getApplicationContext().getPackageName(),
                  PackageManager.GET_META_DATA)
              .metaData;
      // metaData is null when the manifest declares no meta-data at all, so it is checked before
      // the key is read.
      Object value = metaData == null ? null : metaData.get("com.huawei.hms.client.appid");
      if (value != null) {
        // String.valueOf is used because the meta-data value may have been stored as a number
        // rather than a string.
        String appId = String.valueOf(value);
        // An "appid=" prefix is removed by skipping its six characters, e.g. "appid=123" becomes
        // "123"; other values are returned unchanged.
        return appId.startsWith("appid=") ? appId.substring(6) : appId;
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    // An unknown package, missing meta-data or missing key all end here, and a treats the empty
    // result as "no app id".
    return "";
  }
}
