/*
 * Builds a JSON object describing the app, device, screen, network, permissions and identifiers,
 * reading platform state anew on each toJson call. Only the Android ID is read once, at
 * construction. gaid and adIdOptedOut are written from outside, for example by GaidFetchCoroutine
 * after its fetch, and are volatile so a later toJson call on another thread sees those writes.
 * Which identifier goes out depends on ageRestricted and on whether gaid has been set by the time
 * toJson runs, so a call made before the fetch finishes sends android_id.
 */
package com.draratix.android.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.security.NetworkSecurityPolicy
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.draratix.android.sdk.core.SdkSettings
import com.draratix.android.sdk.utility.ConnectionInfo
import com.draratix.android.sdk.utility.DefaultGaidProvider
import com.draratix.android.sdk.utility.GaidProvider
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.PermissionUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects platform and device data as JSON parameters.
 */
@SuppressLint("HardwareIds")
internal class DeviceParameters(
    private val context: Context,
    private val distributorID: String,
    private val userID: String,
    val gaidController: GaidProvider = DefaultGaidProvider,
    private val connectionInfo: ConnectionInfo,
    private val ageRestricted: Boolean = SdkSettings.getRegistry().ageRestricted
) : JsonProvider {

    /**
     * Can't be final, because gaid is fetched asynchronously and added to the device params later.
     */
    @Volatile
    var gaid: String? = null

    // mark as volatile because it can be updated by background thread
    @Volatile
    var adIdOptedOut: Boolean = false

    private var mobileJsVersion: Int? = null

    /**
     * Filled once in init; the empty-string fallback keeps it non-null when the secure setting
     * returns null.
     */
    private var androidId: String = ""

    init {
        /*
         * Fetch Android ID so it is available to be used later when no gaid
         * can be sent.
         */
        androidId = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        ) ?: ""
    }

    /**
     * Each key is written with put, so a key set twice keeps its last value; parts that depend on
     * optional platform data leave their keys out instead of failing.
     */
    override suspend fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("distributor_id", distributorID)
        jsonObject.put("uid", userID)
        jsonObject.put("msdkv", 322)
        jsonObject.put("sdk_version", "6.0.2")
        jsonObject.put("device_os_version", Build.VERSION.RELEASE)
        jsonObject.put("device_type", "android")
        jsonObject.put("device_model", Build.MODEL)
        jsonObject.put("device_fingerprint", Build.FINGERPRINT)
        jsonObject.put("device_manufacturer", Build.MANUFACTURER)
        jsonObject.put("device_brand", Build.BRAND)
        jsonObject.put("device", Build.DEVICE)
        jsonObject.put("device_product", Build.PRODUCT)

        // Density is the scale from dp to physical pixels, for example 2.75 means one dp is 2.75
        // px; it is reported as pxratio.
        val scale = context.resources.displayMetrics.density
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val widthPixels: Int
        val heightPixels: Int
        // From API 30 the size is the current window bounds minus system bar insets, ignoring
        // visibility, so hidden bars are still subtracted; for example bounds of 1080x2400 with a
        // 63 px top bar and a 126 px bottom bar give a height of 2400 - 63 - 126 = 2211.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wmi = wm.currentWindowMetrics
            val windowInsets = wmi.windowInsets
            val insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

            widthPixels = wmi.bounds.width() - insets.left - insets.right
            heightPixels = wmi.bounds.height() - insets.top - insets.bottom
        } else {
            // Below API 30 the size comes from the default display's metrics, using the deprecated
            // getDefaultDisplay call.
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getMetrics(displayMetrics)

            widthPixels = displayMetrics.widthPixels
            heightPixels = displayMetrics.heightPixels
        }

        jsonObject.put("device_width", widthPixels)
        jsonObject.put("device_height", heightPixels)
        jsonObject.put("pxratio", scale)
        jsonObject.put("connection_type", connectionInfo.getConnectionType())
        jsonObject.put("bundle_id", context.packageName)
        val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName,
            PackageManager.GET_ACTIVITIES)
        jsonObject.put("bundle_version", pInfo.versionName)
        // NetworkSecurityPolicy only exists from API 23, so older devices report cleartext as
        // permitted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            jsonObject.put("cleartext_traffic_permitted", NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted)
        } else {
            jsonObject.put("cleartext_traffic_permitted", true)
        }

        // If the package cannot be found, the exception is ignored and target_sdk_version is
        // simply absent.
        try {
            val targetSdk = context.packageManager.getApplicationInfo(
                context.packageName, 0
            ).targetSdkVersion
            jsonObject.put("target_sdk_version", targetSdk)
        } catch (e: PackageManager.NameNotFoundException) {
            // Nothing to do
        }

        // If the manifest permissions cannot be read, the exception skips the rest of this block,
        // so neither permissions nor user_permissions is added.
        try {
            val permissions = PermissionUtils.getManifestPermissions(context)
            jsonObject.put("permissions", JSONArray(permissions))
            /*
             * Add the user-facing consent status of any native Android permissions (if included)
             * that implement the user consent strategy.
             */
            val userPerms = JSONObject()
            // Each NativePermission value adds one entry keyed by its preferenceKey; any check
            // result other than PERMISSION_GRANTED is reported as DENIED.
            NativePermission.values().forEach {
                val permissionStatus = if (ContextCompat.checkSelfPermission(context, it.permissionName)
                    == PackageManager.PERMISSION_GRANTED) {
                    PermissionStatus.GRANTED
                } else {
                    PermissionStatus.DENIED
                }
                userPerms.put(it.preferenceKey, permissionStatus.statusValue)
            }
            jsonObject.put("user_permissions", userPerms)
        } catch (e: PackageManager.NameNotFoundException) {
            DraraTixLog.d("Unable to get list of permissions from Android Manifest")
        }
        jsonObject.put("age_restricted_user", ageRestricted)

        // Without age restriction a fetched gaid is sent as `persistent_id`,
        // otherwise `android_id` is sent and `persistent_id` is left out.
        if (!ageRestricted) {
            // The let reads the volatile gaid once, so the value that is checked is the same value
            // that is written, even if a background fetch updates it meanwhile.
            gaid?.let {
                jsonObject.put("gaid", it)
                jsonObject.put("ad_id_opted_out", adIdOptedOut)
                jsonObject.put("persistent_id", it)
            } ?: run {
                jsonObject.put("android_id", androidId)
                jsonObject.put("persistent_id", null)
            }
        } else {
            jsonObject.put("android_id", androidId)
            jsonObject.put("persistent_id", null)
        }

        mobileJsVersion?.let { jsonObject.put("mobile_js_version", it) }

        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Carrier details are only collected when the SIM is ready; otherwise carrier_data is not
        // added at all.
        if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
            val carrierName = telephonyManager.networkOperatorName
            var mcc: String? = null
            var mnc: String? = null
            val networkOperator = telephonyManager.networkOperator
            // The operator string is the MCC followed by the MNC, so "310260" splits into mcc
            // "310" and mnc "260"; when it is empty both stay null.
            if (!TextUtils.isEmpty(networkOperator)) {
                mcc = networkOperator.substring(0, 3)
                mnc = networkOperator.substring(3)
            }

            val carrierData = JSONObject()
            carrierData.put("carrier_name", carrierName)
            carrierData.put("mobile_country_code", mcc)
            carrierData.put("mobile_network_code", mnc)
            jsonObject.put("carrier_data", carrierData)
        }

        return jsonObject
    }
}
