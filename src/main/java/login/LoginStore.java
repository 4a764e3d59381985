/*
 * Holds the login settings as process-wide static fields that the API client, the login calls and
 * the token interceptor read directly. It also holds the current user, which the interceptor
 * caches and updates. Settings arrive as a LoginInfo, made with its nested builder and passed to
 * applySession. applySession also sets logging and the app's debug flag from the debug value.
 */
package login;

import app.util.LogUtil;
import app.config.AppConfig;

import com.ralrilor.casLogin.bean.User;

public class LoginStore {

    /**
     * Makes ApiClient use the dev URL instead of the prod URL when it is first built.
     */
    public static boolean debug;
    /**
     * appKey and appSecret are sent as client credentials on a token refresh and go into the
     * request signature.
     */
    public static String appKey;
    public static String appSecret;
    /**
     * Sent with a code login only when non-empty.
     */
    public static String deviceId;
    /**
     * Each URL replaces ApiClient's built-in URL only if it is non-empty at that client's first
     * build.
     */
    public static String prodUrl;
    public static String devUrl;
    /**
     * null until it is set or loaded. The interceptor fills it from the user table on the first
     * refresh and updates its token fields in place.
     */
    public static User user;


    /**
     * Copies the session values into the static fields and overwrites earlier ones, even with
     * null. ApiClient reads debug, devUrl and prodUrl only when its singleton is first
     * built, so call this before the first ApiClient.getInstance() or those values have no effect.
     */
    public static void applySession(LoginInfo loginInfo) {
        debug = loginInfo.isDebug();
        appKey = loginInfo.getAppKey();
        appSecret = loginInfo.getAppSecret();
        loginInfo.getExtra();
        loginInfo.getPackageName();
        loginInfo.getVersionName();
        deviceId = loginInfo.getDeviceId();
        loginInfo.getVersionCode();
        prodUrl = loginInfo.getProdUrl();
        devUrl = loginInfo.getDevUrl();

        // Both switches follow the session's debug flag, so a later session with debug false turns
        // logging off again.
        LogUtil.enabled = debug;
        AppConfig.debugEnabled = debug;
    }

    /**
     * Immutable snapshot of the login settings. Its fields are fixed at construction from the
     * builder's values.
     */
    public static class LoginInfo {
        private boolean debug;
        private String appKey;
        private String appSecret;
        private String extra;
        private String packageName;
        private String versionName;
        private String deviceId;
        private long versionCode;
        private String prodUrl;
        private String devUrl;

        /**
         * Copies every field from the builder, so later changes to the builder do not alter this
         * snapshot.
         */
        public LoginInfo(LoginInfoBuilder builder) {
            this.debug = builder.debug;
            this.appKey = builder.appKey;
            this.appSecret = builder.appSecret;
            this.extra = builder.extra;
            this.packageName = builder.packageName;
            this.versionName = builder.versionName;
            this.deviceId = builder.deviceId;
            this.versionCode = builder.versionCode;
            this.prodUrl = builder.prodUrl;
            this.devUrl = builder.devUrl;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getDevUrl() {
            return devUrl;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getExtra() {
            return extra;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getProdUrl() {
            return prodUrl;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isDebug() {
            return debug;
        }

        /**
         * Fluent builder. Each setter returns this so calls can be chained. Any field left unset
         * keeps its default: null for strings, false for the flag and 0 for versionCode.
         */
        public static class LoginInfoBuilder {
            private boolean debug;
            private String appKey;
            private String appSecret;
            private String extra;
            private String packageName;
            private String versionName;
            private String deviceId;
            private long versionCode;
            private String prodUrl;
            private String devUrl;

            public LoginInfoBuilder() {
            }

            public LoginInfoBuilder setDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            public LoginInfoBuilder setAppKey(String appKey) {
                this.appKey = appKey;
                return this;
            }

            public LoginInfoBuilder setDeviceId(String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public LoginInfoBuilder setAppSecret(String appSecret) {
                this.appSecret = appSecret;
                return this;
            }

            public LoginInfoBuilder setPackageName(String packageName) {
                this.packageName = packageName;
                return this;
            }

            public LoginInfoBuilder setVersionCode(long versionCode) {
                this.versionCode = versionCode;
                return this;
            }

            public LoginInfoBuilder setVersionName(String versionName) {
                this.versionName = versionName;
                return this;
            }

            public LoginInfoBuilder setExtra(String extra) {
                this.extra = extra;
                return this;
            }

            public LoginInfoBuilder setProdUrl(String prodUrl) {
                this.prodUrl = prodUrl;
                return this;
            }

            public LoginInfoBuilder setDevUrl(String devUrl) {
                this.devUrl = devUrl;
                return this;
            }

            /**
             * Each call makes a new, separate LoginInfo. The builder can still be changed or
             * reused afterwards.
             */
            public LoginInfo build() {
                return new LoginInfo(this);
            }

        }
    }
}
