/*
 * Singleton that finds proxy settings for WAP-type mobile connections. getWapApn checks the
 * network type and, only for a WAP type, calls queryWapApn. That method reads the preferred APN
 * from the telephony content provider. When the row has no proxy, it takes one from getWapProxy,
 * which maps known APN names to fixed addresses; the system property "moving.host" can override
 * the host of those addresses. The result holds APN name, proxy host and port, or null when
 * nothing applies.
 */
package com.dalrira.android.common.network;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dalrira.android.common.codec.Logger;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.AppConstants;

import java.util.Locale;

/**
 * APN configure manager
 */
public class ApnManager {

    private static final String LOG_TAG = "APNManager";
    
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static ApnManager instance = null;

    private Context context = null;

    private static Uri APN_URI = null;

    static {
        APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    }

    public static class ApnInfo {
        private String apn = null;
        private String proxy = null;
        private int port = 0;

        public String getApn() {
            return apn;
        }

        public void setApn(String apn) {
            this.apn = apn;
        }

        public String getProxy() {
            return proxy;
        }

        public void setProxy(String proxy) {
            this.proxy = proxy;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    /**
     * Constructor
     *
     * @param c the context
     */
    private ApnManager(Context c) {
        // Keeps the application context, so the singleton does not hold on to the caller's own
        // context.
        context = c.getApplicationContext();
    }

    public static synchronized ApnManager getInstance(Context c) {
        if (null == instance) {
            instance = new ApnManager(c);
        }
        return instance;
    }

    public String getNetworkType() {
        // Returned as is when no context is held.
        String netType = "unknown";
        if (null == context) {
            Logger.warn(LOG_TAG, "get network type failed(null context)");
        } else {
            netType = SystemUtils2.getNetworkType(context);
        }
        return netType;
    }

    /**
     * Get APN info
     *
     */
    public ApnInfo getWapApn() {
        ApnInfo apnInfo = null;
        if (null == context) {
            Logger.warn(LOG_TAG, "get apn failed(null context)");
        } else {
            String netType = getNetworkType();
            // Only network types that contain "wap" in any letter case, such as "CMWAP", lead to
            // the APN query; every other type gives null.
            if (!StringUtils.isEmpty(netType) && netType.toLowerCase(Locale.getDefault()).contains("wap")) {
                apnInfo = queryWapApn();
            }
        }

        return apnInfo;
    }

    /**
     * Reads the preferred-APN rows without checking the network type. Returns null when no row has
     * an APN name, when that row yields no proxy, or when the query throws.
     */
    public ApnInfo queryWapApn() {
        ApnInfo apnInfo = null;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(APN_URI,
                    new String[]{"apn", "proxy", "port"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String apn = cursor.getString(cursor.getColumnIndex("apn"));
                    String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
                    String port = cursor.getString(cursor.getColumnIndex("port"));
                    if (!StringUtils.isEmpty(apn)) {
                        if (StringUtils.isEmpty(proxy)) {
                            // A row without its own proxy falls back to the fixed proxy chosen
                            // from its APN name.
                            proxy = this.getWapProxy(apn);
                        }

                        if (!StringUtils.isEmpty(proxy)) {
                            apnInfo = new ApnInfo();
                            apnInfo.setApn(apn);
                            apnInfo.setProxy(proxy);

                            try {
                                // The port defaults to 80 when empty or not a number: "8080" gives
                                // 8080, while "" or "abc" gives 80.
                                if (StringUtils.isEmpty(port)) {
                                    apnInfo.setPort(80);
                                } else {
                                    int nport = Integer.parseInt(port);
                                    apnInfo.setPort(nport);
                                }
                            } catch (NumberFormatException e) {
                                apnInfo.setPort(80);
                            } catch (Exception e) {
                                apnInfo.setPort(80);
                            }
                        }
                        // only the first entry with an APN name is considered
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "get apn entry failed(Exception)", e);
        } finally {
            // Runs in every path, including after a failed query.
            if (cursor != null) {
                cursor.close();
            }
        }
        return apnInfo;

    }

    /**
     * Get WAP proxy
     *
     * @param apn the APN config;
     * @return the WAP proxy;
     */
    public String getWapProxy(String apn) {
        // Matching is by substring on the lower-cased name: "CMWAP", "uniwap" and "3gwap" map to
        // the first server constant, "ctwap" to the second, and anything else, such as "cmnet", to
        // null.
        String proxy = null;
        if (!StringUtils.isEmpty(apn)) {
            String netType = apn.toLowerCase(Locale.getDefault());
            if (netType.contains("cmwap") || netType.contains("uniwap") || netType.contains("3gwap")) {
                proxy = AppConstants.TEST_SERVER_IP_1;
            } else if (netType.contains("ctwap")) {
                proxy = AppConstants.TEST_SERVER_IP_2;
            }
        }
        // The host setting "moving.host" ("host:port") points these fixed proxies at its host.
        String hostSetting = System.getProperty("moving.host");
        if (proxy != null && hostSetting != null) {
            proxy = hostSetting.split(":")[0];
        }

        return proxy;
    }

}
