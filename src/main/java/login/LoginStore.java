package login;

import app.util.LogUtil;
import app.config.AppConfig;

import com.ralrilor.casLogin.bean.User;

/**
 * Process-wide login state kept in static fields. Every reader sees the values from the last
 * applySession call, and nothing here synchronizes access.
 */
public class LoginStore {

    public static boolean loggedIn;
    public static String accessToken;
    public static String openId;
    public static String refreshToken;
    public static String deviceId;
    public static String clientSecret;
    public static User user;


    /**
     * Copies the session values into the static fields and overwrites earlier ones, even with
     * null. ApiClient reads loggedIn, clientSecret and deviceId only when its singleton is first
     * built, so call this before the first ApiClient.getInstance() or those values have no effect.
     */
    public static void applySession(LoginInfo loginInfo) {
        loggedIn = loginInfo.isLoggedIn();
        accessToken = loginInfo.getAccessToken();
        openId = loginInfo.getOpenId();
        loginInfo.getExtra();
        loginInfo.getSessionKey();
        loginInfo.getAccountId();
        refreshToken = loginInfo.getRefreshToken();
        loginInfo.getExpiresIn();
        deviceId = loginInfo.getDeviceId();
        clientSecret = loginInfo.getClientSecret();

        LogUtil.debug = loggedIn;
        AppConfig.debug = loggedIn;
    }

    /**
     * Immutable snapshot of a login result. Its fields are fixed at construction from the
     * builder's values.
     */
    public static class LoginInfo {
        private boolean loggedIn;
        private String accessToken;
        private String openId;
        private String extra;
        private String sessionKey;
        private String accountId;
        private String refreshToken;
        private long expiresIn;
        private String deviceId;
        private String clientSecret;

        public LoginInfo(LoginInfoBuilder builder) {
            this.loggedIn = builder.loggedIn;
            this.accessToken = builder.accessToken;
            this.openId = builder.openId;
            this.extra = builder.extra;
            this.sessionKey = builder.sessionKey;
            this.accountId = builder.accountId;
            this.refreshToken = builder.refreshToken;
            this.expiresIn = builder.expiresIn;
            this.deviceId = builder.deviceId;
            this.clientSecret = builder.clientSecret;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getOpenId() {
            return openId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getExtra() {
            return extra;
        }

        public String getSessionKey() {
            return sessionKey;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public long getExpiresIn() {
            return expiresIn;
        }

        public String getAccountId() {
            return accountId;
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }

        /**
         * Fluent builder. Each setter returns this so calls can be chained. Any field left unset
         * keeps its default: null for strings, false for the flag and 0 for expiresIn.
         */
        public static class LoginInfoBuilder {
            private boolean loggedIn;
            private String accessToken;
            private String openId;
            private String extra;
            private String sessionKey;
            private String accountId;
            private String refreshToken;
            private long expiresIn;
            private String deviceId;
            private String clientSecret;

            public LoginInfoBuilder() {
            }

            public LoginInfoBuilder loggedIn(boolean loggedIn) {
                this.loggedIn = loggedIn;
                return this;
            }

            public LoginInfoBuilder accessToken(String accessToken) {
                this.accessToken = accessToken;
                return this;
            }

            public LoginInfoBuilder refreshToken(String refreshToken) {
                this.refreshToken = refreshToken;
                return this;
            }

            public LoginInfoBuilder openId(String openId) {
                this.openId = openId;
                return this;
            }

            public LoginInfoBuilder sessionKey(String sessionKey) {
                this.sessionKey = sessionKey;
                return this;
            }

            public LoginInfoBuilder expiresIn(long expiresIn) {
                this.expiresIn = expiresIn;
                return this;
            }

            public LoginInfoBuilder accountId(String accountId) {
                this.accountId = accountId;
                return this;
            }

            /**
             * Each call makes a new LoginInfo from the builder's current values, so one builder
             * can produce several snapshots.
             */
            public LoginInfo build() {
                return new LoginInfo(this);
            }

        }
    }
}
