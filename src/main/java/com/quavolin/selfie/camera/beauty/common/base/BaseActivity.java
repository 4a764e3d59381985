/*
 * Base activity that subclasses shape through hooks: a layout id, then view, toolbar, data and
 * listener setup, plus a background hook. It also routes volume keys through MiscUtils and sets
 * the status bar color and icon contrast per Android version. It keeps the shared
 * AppConfig.languageCode in step with the device locale, resetting RemoteConfigHelper versions
 * whenever the stored language is absent or differs. AutoSize adaptation here is height-based.
 */
package com.quavolin.selfie.camera.beauty.common.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ColorUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.RemoteConfigHelper;

import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, CustomAdapt {

    /**
     * Resets remote config versions once while a one-time preference flag is unset, and again
     * whenever the language differs from the one last stored; example: stored "en" and current
     * "id" reset and store "id", and a later call with "id" does nothing.
     */
    private void syncLanguageSettings() {
        if (!AppPrefs.getDefault().getBoolean("v_bytedance_version_1", false)) {
            RemoteConfigHelper.resetVersions();
            AppPrefs.getDefault().putBoolean("v_bytedance_version_1", true);
        }

        String lastLanguageCode = AppPrefs.getDefault().getString("key_last_language_code");
        if (!TextUtils.isEmpty(lastLanguageCode)) {
            if (!TextUtils.equals(AppConfig.languageCode, lastLanguageCode)) {
                RemoteConfigHelper.resetVersions();
                AppPrefs.getDefault().putString("key_last_language_code", AppConfig.languageCode);
            }
        } else {
            // No stored code yet is treated the same as a language change.
            RemoteConfigHelper.resetVersions();
            AppPrefs.getDefault().putString("key_last_language_code", AppConfig.languageCode);
        }
    }

    /**
     * Overwrites the static AppConfig.languageCode, shared by the whole process, and then syncs
     * the stored value through syncLanguageSettings.
     */
    protected void detectLanguage() {
        Locale usedLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a locale list; the first entry is the primary
            // locale.
            usedLocale = getResources().getConfiguration().getLocales().get(0);

        } else {
            usedLocale = getResources().getConfiguration().locale;
        }
        AppConfig.languageCode = usedLocale.getLanguage();
        if (!TextUtils.isEmpty(AppConfig.languageCode)) {
            // 繁体中文
            if (usedLocale.toLanguageTag().contains("zh-Hant") || usedLocale.toLanguageTag().contains("zh-TW")) {
                // Example: tag "zh-Hant-HK" or "zh-TW" becomes "zh-TW", while "zh-Hans-CN" keeps
                // the plain language "zh".
                AppConfig.languageCode = "zh-TW";
            }
            // Indonesian is reported as "in"
            if (TextUtils.equals("in", AppConfig.languageCode)) {
                AppConfig.languageCode = "id";
            }
        }

        syncLanguageSettings();
    }

    protected void setStatusBarColor(int statusBarColor) {
        // Status bar icon color can only be switched from Android M; below that the bar color is
        // darkened instead.
        final boolean lightStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        final View rootView = getWindow().getDecorView().getRootView();

        if (lightStatusBar) {
            int systemUiVisibility = rootView.getSystemUiVisibility();
            // When ColorUtils reports the contrast as not acceptable, the light-status-bar flag is
            // set; otherwise it is cleared, and the other visibility bits are kept either way.
            final boolean lightMode = !ColorUtils.isContrastAcceptable(statusBarColor);
            if (lightMode) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                rootView.setSystemUiVisibility(systemUiVisibility);
            } else if (!lightMode) {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                rootView.setSystemUiVisibility(systemUiVisibility);
            }
        } else {
            statusBarColor = ColorUtils.darkenColorDefault(statusBarColor);
        }

        // The window's status bar color cannot be set before Lollipop, so the method stops here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                && statusBarColor == Color.BLACK && getWindow().getNavigationBarColor() == Color.BLACK) {
            // Below O, with both the status bar and the navigation bar black, the window stops
            // drawing bar backgrounds instead of painting them.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        getWindow().setStatusBarColor(statusBarColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hooks run only when a subclass returns a layout id other than -1, in the order
        // views, toolbar, data, listeners, so initData can use views set up in initViews.
        int layoutId = getLayoutId();
        if (layoutId != -1) {
            setContentView(layoutId);
            initViews();
            initToolbar();
            initData();
            bindListeners();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result consumes the key, so the default handling does not also act on it.
        boolean adjustResult = MiscUtils.adjustVolume(this, keyCode);
        if (adjustResult) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // onStop fires on any switch between screens; the hook runs only when ThemeUtils reports
        // the whole app in the background.
        if (ThemeUtils.isAppInBackground(this)) {
            onAppBackground();
        }
    }

    protected void onAppBackground() {

    }


    /**
     * For AutoSize's CustomAdapt, false adapts against the design height, and a size of 0 falls
     * back to the library's globally configured design size.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }

    protected void initData() {

    }


    protected void bindListeners() {

    }

    protected int getLayoutId() {
        return -1;
    }

    protected void initToolbar() {

    }


    protected void initViews() {

    }
}
