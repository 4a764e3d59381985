/*
 * Reports network state in two ways: a one-time snapshot of the local IP and active connection
 * type cached in a KSNetworkEntity, and change listening that registers one system watcher and
 * fans its events out to every added NetworkListener. On API 21 and below the watcher is the
 * ConnectReceiver broadcast receiver; on later versions it is a NetworkCallback that dispatches 1
 * when a network becomes available and 2 when one is lost. Registration happens on the first
 * successful addListener call, guarded by the listening flag. isNetworkConnected queries the
 * system afresh on every call.
 */
package com.talvirio.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.entity.KSNetworkEntity;
import com.talvirio.sdk.other.ConnectReceiver;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 处理网络连接类
 * 提供用来获取网络连接属性等
 */
public class NetworkUtils {
    /**
     * Taken on the first successful call and never refreshed, so later connection changes do not
     * update it.
     */
    private static volatile KSNetworkEntity cachedNetworkEntity;
    private static int connectState = 1;
    private static ConnectivityManager.NetworkCallback networkCallback;
    private static ConnectReceiver  connectReceiver = new ConnectReceiver();
    private static boolean listening = false;
    /**
     * Listeners are only appended, in startListening, and nothing in this class removes them, so
     * each addListener call, even with a listener already present, adds another notification.
     */
    private static List<NetworkListener> listeners = new ArrayList<>();


    public static KSNetworkEntity getNetworkEntity(Context context) {
        if (cachedNetworkEntity == null) {
            synchronized (NetworkUtils.class) {
                if(cachedNetworkEntity == null) {
                    // Without READ_PHONE_STATE nothing is cached and null is returned, so a later
                    // call tries again once the permission is granted.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        KSNetworkEntity entity = new KSNetworkEntity();
                        String ip = getLocalIp();
                        entity.setHostIp(ip);
                        fillNetworkInfo(context, entity);
                        cachedNetworkEntity = entity;
                    }
                }
            }
        }
        return cachedNetworkEntity;
    }

    /**
     * 获取本机IP地址
     */
    public static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first address that is neither loopback nor link-local, in
                    // enumeration order; it may be IPv4 or IPv6, and null is returned if none
                    // qualifies or enumeration throws.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static void dispatchNetworkEvent(int connectedState) {
        notifyListeners(connectedState);
    }

    /**
     * The context is only used for registration, through its application context, on the call that
     * starts the watcher.
     */
    public static void addListener(Context context,NetworkListener networkListener){
         startListening(context ,networkListener);
    }

    private static void fillNetworkInfo(Context context, KSNetworkEntity ksNetworkEntity) {
        ConnectivityManager manager;
        NetworkInfo info;
        try {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A failure getting the service or the active network is treated the same as having no
            // network.
            info = manager.getActiveNetworkInfo();
        }catch (Exception e){
            info = null;
        }

        if (info != null && info.isConnected()) {
            ksNetworkEntity.setConnected(true);
            // Wi-Fi records the none subtype constants, mobile records the radio subtype code and
            // name from NetworkInfo, and any other connected type sets only the connected flag.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {

                ksNetworkEntity.setNetworkType(KSNetworkEntity.TYPE_NETWORK_WIFI);
                ksNetworkEntity.setNetworkSubType(KSNetworkEntity.SUB_TYPE_CODE_NETWORK_NONE);
                ksNetworkEntity.setNetworkSubTypeName(KSNetworkEntity.SUB_TYPE_NETWORK_NONE);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int type = info.getSubtype();
                String typeName = info.getSubtypeName();
                ksNetworkEntity.setNetworkType(KSNetworkEntity.TYPE_NETWORK_MOBILE);
                ksNetworkEntity.setNetworkSubType(type);
                ksNetworkEntity.setNetworkSubTypeName(typeName);
            }
        } else {

            ksNetworkEntity.setConnected(false);
            ksNetworkEntity.setNetworkType(KSNetworkEntity.TYPE_NETWORK_NONE);
            ksNetworkEntity.setNetworkSubType(KSNetworkEntity.SUB_TYPE_CODE_NETWORK_NONE);
            ksNetworkEntity.setNetworkSubTypeName(KSNetworkEntity.SUB_TYPE_NETWORK_NONE);
        }
    }

    private static void notifyListeners(int connectedState) {
        // Callbacks run synchronously in insertion order on whatever thread delivers the event.
        if(listeners!=null && listeners.size()>0) {
            for (NetworkListener l : listeners) {
                l.onNetworkChanged(connectedState);
            }
        }
    }

    private static void startListening(Context context,NetworkListener networkListener) {
        try {
            if(networkListener!=null) {
                // The listener is stored before the listening check, so later callers are added
                // even though no new watcher is registered.
                listeners.add(networkListener);
            }
            if(listening){
                return;
            }
            // API 21 and below use the connectivity broadcast; the receiver is given only the
            // listener from the call that registers it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                AdLogger.DebugLog( "[NetworkUtils] startListen network receiver");
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION) ;
                connectReceiver.setConnectListener(networkListener);
                context.getApplicationContext().registerReceiver(connectReceiver, filter) ;
            } else {
                AdLogger.DebugLog( "[NetworkUtils] startListen network callback");
                // One callback instance is kept, so a retry after a failed registration reuses it
                // instead of building another.
                if(networkCallback==null) {
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            AdLogger.DebugLog( "[NetworkUtils] network available");
                            // 1 means available; onLost below passes 2 and a failed registration
                            // passes 0.
                            dispatchNetworkEvent(1);
                        }

                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            super.onCapabilitiesChanged(network, networkCapabilities);
                        }

                        @Override
                        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                            super.onLinkPropertiesChanged(network, linkProperties);
                        }

                        @Override
                        public void onLosing(Network network, int maxMsToLive) {
                            super.onLosing(network, maxMsToLive);
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            AdLogger.DebugLog( "[NetworkUtils] network onLost");
                            dispatchNetworkEvent(2);
                        }

                        @Override
                        public void onUnavailable() {
                            super.onUnavailable();
                            AdLogger.DebugLog("[NetworkUtils] network unavailable");
                        }
                    };
                }
                // Only networks with the internet capability trigger the callback.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();
                ConnectivityManager manager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                manager.registerNetworkCallback(request, networkCallback);
            }
            // Set only after registration succeeds; when an exception is thrown, listening stays
            // false and the next addListener call retries.
            listening = true;
        } catch (Exception | Error e) {
            // Errors as well as exceptions end up here, and every listener, including the one just
            // added, is told 0.
            e.printStackTrace();
            AdLogger.DebugLog("[NetworkUtils] network exception:" + e.toString());
            notifyListeners(0);
        }
    }

    /**
     * 判读网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Needs a non-null active network that is connected and in the CONNECTED state; any
            // exception, such as a missing service, gives false.
            return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            //ignore
        }
        return false;
    }


}
