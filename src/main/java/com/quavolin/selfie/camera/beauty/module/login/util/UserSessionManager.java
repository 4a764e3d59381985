/*
 * Keeps the logged-in user in memory, stores it through AppPrefs and CleanerDbManager, and returns
 * empty or default values from its getters when no user is set. ensureLoaded reads the stored user
 * id and the matching record on an IO thread and queues callbacks that arrive while the read is
 * running. setUser and logout replace the in-memory state directly and reset the loading flags
 * under the class lock. requireLogin either calls the listener at once or opens LoginActivity,
 * leaving listener and pendingLogin set until clearPendingLogin.
 */
package com.quavolin.selfie.camera.beauty.module.login.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.module.login.LoginActivity;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：UserSessionManager
 * 描述：用户会话管理器，提供当前登录用户的标识、加载与会话状态的存取并提供监听；
 * 用法：
 * - 设置当前用户：UserSessionManager.getInstance().setUser(bean)
 * - 拉取本地用户：UserSessionManager.getInstance().ensureLoaded(() -> { ... })
 * - 登出：UserSessionManager.getInstance().logout()
 * - 获取令牌：getInstance().getAccessToken()
 */
public class UserSessionManager {
    // userLoaded: 本地用户是否已加载完成（DB 查询返回或 setUser 后为 true，logout 后重置）
    // loggingIn:  是否已发起 DB 查询（用于合并重复请求）；setUser / logout 时重置为 false
    private boolean loggingIn = false;
    private boolean userLoaded = false;

    private static UserSessionManager instance;
    private BloomUserBean2 currentUser;

    /**
     * Set by requireLogin and read through getListener; being public, it can also be replaced
     * directly.
     */
    public LoginListener listener;
    /**
     * The action and code from the last requireLogin call, kept until clearPendingLogin.
     */
    public Pair<String, Integer> pendingLogin = null;

    /**
     * Callbacks waiting on the running DB read; its onSuccess runs them and then clears the list.
     */
    private final List<CompleteCallback> completeCallbacks = new ArrayList<>();

    private UserSessionManager() {
    }

    /**
     * Double-checked creation under the class lock, the same lock the session methods use.
     */
    public static UserSessionManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the user's openId under "current_user2_id" and the record to the database on an IO
     * thread; ensureLoaded later reads that id back to find the record.
     */
    private void saveUser(BloomUserBean2 user) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                AppPrefs.getInstance(false).putString("current_user2_id", user.openId);
                CleanerDbManager.getInstance().saveUser(user);
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * Acts only when a user is set. It stamps tokenRefreshTime with the current time and saves the
     * user, so a new openId also becomes the stored id for the next load.
     */
    public void updateTokens(String accessToken, String openId, String refreshToken) {
        if (currentUser != null) {
            currentUser.accessToken = accessToken;
            currentUser.openId = openId;
            currentUser.refreshToken = refreshToken;
            currentUser.tokenRefreshTime = System.currentTimeMillis();
            saveUser(currentUser);
        }
    }

    public void clearPendingLogin() {
        listener = null;
        pendingLogin = null;
    }

    /**
     * Memory is cleared under the lock first, so a DB read still in flight sees loggingIn false
     * and does not adopt its result, and the next ensureLoaded reads again; the stored id is then
     * set to "" on an IO thread.
     */
    public void logout() {
        synchronized (UserSessionManager.class) {
            currentUser = null;
            userLoaded = false;
            loggingIn = false;
        }
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                AppPrefs.getInstance(false).putString("current_user2_id", "");
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        });

    }

    public String getAccessToken() {
        if (currentUser != null) {
            return currentUser.accessToken;
        }
        return "";
    }

    public String getUserProfile() {
        if (currentUser != null) {
            return currentUser.userProfile;
        }
        return "";
    }

    /**
     * A birthday of zero or less gives ""; otherwise the millis are formatted as yyyy-MM-dd.
     */
    public String getBirthdayText() {
        if (currentUser != null) {
            long time = currentUser.birthday;
            if (time <= 0) {
                return "";
            }
            return MiscUtils.formatTimeWithPattern("yyyy-MM-dd", time);
        }
        return "";
    }

    /**
     * 0 maps to the woman string and 1 to the men string; any other value, or no user, gives the
     * default text.
     */
    public String getGenderText() {
        if (currentUser != null) {
            int gend = currentUser.gender;
            switch (gend) {
                case 0:
                    return NoxApplication.getInstance().getString(R.string.login_gender_woman);
                case 1:
                    return NoxApplication.getInstance().getString(R.string.login_gender_men);
                default:
                    return NoxApplication.getInstance().getString(R.string.login_gender_display_default);
            }
        }
        return NoxApplication.getInstance().getString(R.string.login_gender_display_default);
    }

    public String getAccountName() {
        if (currentUser != null) {
            return currentUser.accountName;
        }
        return "";
    }

    public String getOpenId() {
        if (currentUser != null) {
            return currentUser.openId;
        }
        return "";
    }

    /**
     * Negative stored values are clamped to 0, the same value returned when there is no user.
     */
    public long getBirthday() {
        if (currentUser != null) {
            return currentUser.birthday < 0 ? 0 : currentUser.birthday;
        }
        return 0;
    }

    /**
     * Returns 2 when there is no user, which getGenderText shows as the default text.
     */
    public int getGender() {
        if (currentUser != null) {
            return currentUser.gender;
        }
        return 2;
    }

    public long getTokenRefreshTime() {
        if (currentUser != null) {
            return currentUser.tokenRefreshTime;
        }
        return 0;
    }

    public String getUid() {
        if (currentUser != null) {
            return currentUser.uid;
        }
        return "";
    }

    public LoginListener getListener() {
        return listener;
    }

    public interface LoginListener {
        void onLoginResult(String action, int code);
    }

    public interface CompleteCallback {
        void onComplete();
    }

    /**
     * Listener and the pending pair are stored before branching. When a user is already logged in,
     * the listener is called at once with the same action and code; otherwise LoginActivity is
     * launched and both values stay set for the login flow.
     */
    public void requireLogin(Activity activity, LoginListener loginListener, String action, int code) {
        this.listener = loginListener;
        this.pendingLogin = new Pair<>(action, code);
        if (isLoggedIn()) {
            listener.onLoginResult(pendingLogin.first, pendingLogin.second);
        } else {
            LoginActivity.launchForResult(activity);
        }
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    /**
     * True only after a load or setUser has finished with no user. While the first load runs,
     * isLoggedIn and isLoggedOut are both false, and after logout isLoggedOut stays false until
     * ensureLoaded finishes again.
     */
    public boolean isLoggedOut() {
        return userLoaded && currentUser == null;
    }

    public void setUser(BloomUserBean2 user) {
        synchronized (UserSessionManager.class) {
            currentUser = user;
            // 标记已加载，之后 ensureLoaded 直接回调
            userLoaded = true;
            loggingIn = false;
        }
        saveUser(user);
    }

    /**
     * 返回当前用户的逐字段副本，未登录时返回 null。
     */
    public BloomUserBean2 copyUser() {
        if (currentUser != null) {
            BloomUserBean2 copy = new BloomUserBean2();
            copy.uid = currentUser.uid;
            copy.openId = currentUser.openId;
            copy.accessToken = currentUser.accessToken;
            copy.refreshToken = currentUser.refreshToken;
            copy.userProfile = currentUser.userProfile;
            copy.accountName = currentUser.accountName;
            copy.birthday = currentUser.birthday;
            copy.gender = currentUser.gender;
            copy.tokenRefreshTime = currentUser.tokenRefreshTime;
            return copy;
        }
        return null;
    }

    /**
     * 确保本地用户数据已加载，加载完成后回调。
     */
    public void ensureLoaded(CompleteCallback cb) {
        if (userLoaded) {
            // 已经完成过加载（无论有用户还是无用户）
            if (cb != null) {
                cb.onComplete();
            }
            return;
        }

        if (loggingIn) {
            // 已有加载在进行，注册回调即可
            boolean shouldCallbackNow = false;
            synchronized (UserSessionManager.class) {
                if (!userLoaded) {
                    if (cb != null) {
                        completeCallbacks.add(cb);
                    }
                } else {
                    // rare race: loggingIn == true but userLoaded became true before we acquired lock
                    shouldCallbackNow = true;
                }
            }

            if (shouldCallbackNow && cb != null) {
                cb.onComplete();
            }
            return;
        }

        // Set before scheduling, so calls that arrive during the read queue their callbacks
        // instead of starting a second query.
        loggingIn = true;
        if (cb != null) {
            completeCallbacks.add(cb);
        }

        // 异步查询 DB（不阻塞主线程）
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<BloomUserBean2>() {
            @Override
            public BloomUserBean2 doInBackground() {
                // When this store has no id and migrate_user is unset, the id is copied once from
                // AppPrefs.getDefault(), and migrate_user is set either way so the fallback is
                // tried only once. For example, an empty id here and "x" in the default store
                // copies "x" and loads that user.
                String id = AppPrefs.getInstance(false).getString("current_user2_id", "");
                if (TextUtils.isEmpty(id) && !AppPrefs.getInstance(false).getBoolean("migrate_user", false)) {
                    id = AppPrefs.getDefault().getString("current_user2_id", "");
                    if (!TextUtils.isEmpty(id)) {
                        AppPrefs.getInstance(false).putString("current_user2_id", id);
                    }
                    AppPrefs.getInstance(false).putBoolean("migrate_user", true);
                }
                // With no id the result is null, and loading still completes, leaving the
                // logged-out state.
                if (!TextUtils.isEmpty(id)) {
                    return CleanerDbManager.getInstance().findUser(id);
                }
                return null;
            }

            @Override
            public void onSuccess(BloomUserBean2 result) {
                synchronized (UserSessionManager.class) {
                    if (result != null) {
                        // 只有当当前没有用户（防止覆盖手动 setUser/logout）时才采用 DB 结果
                        if (loggingIn && currentUser == null) {
                            currentUser = result;
                        }
                    }
                    // 不论是否赋值，都标记“已尝试加载过本地用户”
                    userLoaded = true;
                }

                // Callbacks run after the lock is released, and the queue is then emptied for the
                // next load.
                for (CompleteCallback c : completeCallbacks) {
                    if (c != null) {
                        c.onComplete();
                    }
                }
                completeCallbacks.clear();
            }
        });
    }
}
