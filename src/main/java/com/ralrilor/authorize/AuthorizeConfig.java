/*
 * Loads social-login settings from the app manifest's meta-data into static fields, then prepares
 * the user database. init stores the given scopes and providers, reads the Facebook, Instagram and
 * Google keys, and logs them with the secrets masked. It then opens nox_user.db through
 * DatabaseHelper, upgrades the user table and posts a LoginEvent on the default EventBus.
 */
package com.ralrilor.authorize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;
import com.ralrilor.authorize.core.permission.Permission;
import com.ralrilor.authorize.db2.UserDao;
import com.ralrilor.authorize.db.DatabaseHelper;
import com.ralrilor.authorize.remote.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import app.util.LogUtil;

import java.util.List;

public class AuthorizeConfig {
    /**
     * Each of these is null until init runs, and stays null for any meta-data key the manifest
     * lacks.
     */
    public static String facebookAppId;
    public static String facebookProtocolScheme;
    public static String instagramClientId;
    public static String instagramClientSecret;
    public static String googleClientId;
    public static String googleClientSecret;
    public static List<Scope> scopes;
    public static List<Permission> providers;

    /**
     * Only NameNotFoundException is caught. It is thrown before any meta-data is read, so in that
     * case the key fields keep their earlier values while scopes and providers have already been
     * replaced.
     */
    public static void init(Context context, List<Scope> scopes, List<Permission> providers) {
        try {
            AuthorizeConfig.scopes = scopes;
            AuthorizeConfig.providers = providers;
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            AuthorizeConfig.facebookAppId = metaData.getString("com.facebook.sdk.ApplicationId");
            // The scheme is "fb" plus the app id, e.g. id 12345 gives fb12345; a missing id yields
            // fbnull, because string concatenation prints null.
            AuthorizeConfig.facebookProtocolScheme = "fb" + AuthorizeConfig.facebookAppId;

            AuthorizeConfig.instagramClientId = metaData.getString("INS_CLIENT_ID_KEY");
            AuthorizeConfig.instagramClientSecret = metaData.getString("INS_CLIENT_SECRET_KEY");

            AuthorizeConfig.googleClientId = metaData.getString("GOOGLE_CLIENT_ID_KEY");
            AuthorizeConfig.googleClientSecret = metaData.getString("GOOGLE_CLIENT_SECRET_KEY");

            LogUtil.log("今晚打老虎", "initValue: FB_CLIENT_APP_ID：" + AuthorizeConfig.facebookAppId);
            LogUtil.log("今晚打老虎", "initValue: FB_CLIENT_PROTOCOL_SCHEME：" + AuthorizeConfig.facebookProtocolScheme);
            LogUtil.log("今晚打老虎", "initValue: INS_CLIENT_ID：" + AuthorizeConfig.instagramClientId);
            // 密钥只记录是否存在，不输出明文
            LogUtil.log("今晚打老虎", "initValue: INS_CLIENT_SECRET：" + (AuthorizeConfig.instagramClientSecret != null ? "******" : "null"));
            LogUtil.log("今晚打老虎", "initValue: GOOGLE_CLIENT_ID：" + AuthorizeConfig.googleClientId);
            LogUtil.log("今晚打老虎", "initValue: GOOGLE_CLIENT_SECRET：" + (AuthorizeConfig.googleClientSecret != null ? "******" : "null"));
            // The LoginEvent is posted only after the database is initialised and the user table
            // upgrade has returned.
            DatabaseHelper.init(context.getApplicationContext(), "nox_user.db");
            UserDao.getInstance().upgrade();
            EventBus.getDefault().post(new LoginEvent());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
