/*
 * Wraps reads and writes on Bundle, Intent extras, JSONObject and Map behind null and empty-key
 * guards. Callers get a default value, null or the unchanged container back instead of an
 * exception from a missing container or empty key. Put helpers return the container they were
 * given, so calls can be chained. The string put helpers skip values that StringUtils.isEmpty
 * reports as empty, and the Map and JSON conversions route every entry through them, so empty
 * values never appear in their output. The copy helpers move one key between Bundles and Intents
 * by testing the boxed value's runtime type and calling the matching typed put.
 */
package com.dalrira.android.common.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleUtil {
    /**
     * Reads the string under key from the bundle and stores it under the same key in json. Because
     * putJsonString drops empty values, a missing or non-string entry, which reads as null, leaves
     * json unchanged. Returns json as given, possibly null, when either container is null.
     */
    public static JSONObject putBundleToJson(JSONObject json, Bundle bundle,
                                             String key) throws JSONException {
        if (json == null || bundle == null) {
            return json;
        }
        return putJsonString(json, key, getBundleString(bundle, key));
    }

    /**
     * The write is skipped when StringUtils.isEmpty reports key or value empty, so an absent key
     * rather than an empty string stands for no value. With a real value it returns the result of
     * JSONObject.put, which is json itself.
     */
    public static JSONObject putJsonString(JSONObject json, String key,
                                           String value) throws JSONException {
        if (json == null || StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return json;
        }
        return json.put(key, value);
    }

    /**
     * Returns null for a null json, an empty key or a key json does not have. A JSONException from
     * getString is printed and also turned into null, so callers cannot tell a failed read from an
     * absent key.
     */
    public static String getJsonString(JSONObject json, String key) {
        try {
            if (json == null || StringUtils.isEmpty(key) || !json.has(key)) {
                return null;
            }
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getJsonString, the default only covers a null json, an empty key or an absent key. A
     * JSONException from getString propagates to the caller instead of being swallowed.
     */
    public static String getJsonStringOr(JSONObject json, String key,
                                         String defaultValue) throws JSONException {
        if (json == null || StringUtils.isEmpty(key) || !json.has(key)) {
            return defaultValue;
        }

        return json.getString(key);
    }

    /**
     * Returns null when the bundle is null, the key is empty or the entry is missing.
     * Bundle.getString also gives null for an entry stored with another type.
     */
    public static String getBundleString(Bundle bundle, String key) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return null;
        }
        return bundle.getString(key);
    }

    /**
     * The raw Map type accepts any map; lookup uses the String key, and null comes back both for a
     * missing key and for a key mapped to null.
     */
    public static Object getMapValue(Map map, String key) {
        if (map == null || StringUtils.isEmpty(key)) {
            return null;
        }
        return map.get(key);
    }

    /**
     * Each entry goes through putBundleString, so entries with an empty key or empty value are
     * dropped; e.g. {"a":"1","b":""} becomes a bundle holding only a. A null map throws
     * NullPointerException at keySet.
     */
    public static Bundle mapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (String key : map.keySet()) {
            BundleUtil.putBundleString(bundle, key, map.get(key));
        }
        return bundle;
    }

    /**
     * The containsKey check makes the default apply only when the key is absent. A key that is
     * present with a null or non-string value returns null, not defaultValue.
     */
    public static String getBundleStringOr(Bundle bundle, String key,
                                           String defaultValue) {
        if (bundle == null || StringUtils.isEmpty(key) || !bundle.containsKey(key)) {
            return defaultValue;
        }
        return bundle.getString(key);
    }

    /**
     * Same result as getBundleLong apart from the extra containsKey check; getLong still falls
     * back to defaultValue if the stored value is not a long.
     */
    public static long getBundleLongOr(Bundle bundle, String key,
                                       long defaultValue) {
        if (bundle == null || StringUtils.isEmpty(key) || !bundle.containsKey(key)) {
            return defaultValue;
        }
        return bundle.getLong(key, defaultValue);
    }

    /**
     * Present keys are read with getBoolean(key), whose own fallback is false. A present key
     * holding a non-boolean therefore gives false, even when defaultValue is true.
     */
    public static boolean getBundleBooleanOr(Bundle bundle, String key,
                                             boolean defaultValue) {
        if (bundle == null || StringUtils.isEmpty(key) || !bundle.containsKey(key)) {
            return defaultValue;
        }
        return bundle.getBoolean(key);
    }

    /**
     * Bundle.getInt already supplies defaultValue for a missing or mistyped key, so no containsKey
     * check is needed here.
     */
    public static int getBundleInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return bundle.getInt(key, defaultValue);
    }

    public static double getBundleDouble(Bundle bundle, String key,
                                         double defaultValue) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return bundle.getDouble(key, defaultValue);
    }

    /**
     * Intent.getDoubleExtra returns defaultValue itself when the extra is absent.
     */
    public static double getIntentDouble(Intent intent, String key,
                                         double defaultValue) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return intent.getDoubleExtra(key, defaultValue);
    }

    public static long getBundleLong(Bundle bundle, String key,
                                     long defaultValue) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return bundle.getLong(key, defaultValue);
    }

    public static boolean getBundleBoolean(Bundle bundle, String key,
                                           boolean defaultValue) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return bundle.getBoolean(key, defaultValue);
    }

    /**
     * Empty values are not stored, and any existing entry under key is left as it was. A later
     * getBundleStringOr on that key then returns its default rather than an empty string.
     */
    public static Bundle putBundleString(Bundle bundle, String key,
                                         String value) {
        if (bundle == null || StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return bundle;
        }
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Only the bundle and key are checked; zero and negative values are stored as given.
     */
    public static Bundle putBundleInt(Bundle bundle, String key, int value) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return bundle;
        }
        bundle.putInt(key, value);
        return bundle;
    }

    public static Bundle putBundleFloat(Bundle bundle, String key, float value) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return bundle;
        }
        bundle.putFloat(key, value);
        return bundle;
    }

    /**
     * The parameter type selects the float overload of Intent.putExtra, so the extra reads back
     * with getFloatExtra.
     */
    public static Intent putIntentFloat(Intent intent, String key, float value) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return intent;
        }
        intent.putExtra(key, value);
        return intent;
    }

    public static Bundle putBundleLong(Bundle bundle, String key, long value) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return bundle;
        }
        bundle.putLong(key, value);
        return bundle;
    }

    public static Bundle putBundleBoolean(Bundle bundle, String key,
                                          boolean value) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return bundle;
        }
        bundle.putBoolean(key, value);
        return bundle;
    }

    /**
     * Copies only boolean, byte, char, short, int, long, float, double and String values. Any
     * other type, such as arrays, parcelables or a stored null, is skipped, and dstBundle is
     * returned without that key. For example, an Integer 5 under "n" becomes putInt("n", 5) in
     * dstBundle and reads back with getInt.
     */
    public static Bundle copyBundleValue(Bundle dstBundle, Bundle srcBundle, String key) {
        if (dstBundle == null || srcBundle == null
                || StringUtils.isEmpty(key) || (!srcBundle.containsKey(key))) {
            return dstBundle;
        }
        // Bundle.get returns the boxed object, so each instanceof test picks the typed put that
        // keeps the value's original type.
        Object obj = srcBundle.get(key);
        if (obj instanceof Boolean) {
            dstBundle.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Byte) {
            dstBundle.putByte(key, (Byte) obj);
        } else if (obj instanceof Character) {
            dstBundle.putChar(key, (Character) obj);
        } else if (obj instanceof Short) {
            dstBundle.putShort(key, (Short) obj);
        } else if (obj instanceof Integer) {
            dstBundle.putInt(key, (Integer) obj);
        } else if (obj instanceof Long) {
            dstBundle.putLong(key, (Long) obj);
        } else if (obj instanceof Float) {
            dstBundle.putFloat(key, (Float) obj);
        } else if (obj instanceof Double) {
            dstBundle.putDouble(key, (Double) obj);
        } else if (obj instanceof String) {
            dstBundle.putString(key, (String) obj);
        }
        return dstBundle;
    }

    /**
     * Returns null for a null intent, an empty key, an absent extra or an extra stored with
     * another type.
     */
    public static String getIntentString(Intent intent, String key) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return null;
        }
        return intent.getStringExtra(key);
    }

    public static Parcelable getIntentParcelable(Intent intent, String key) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return null;
        }
        return intent.getParcelableExtra(key);
    }

    /**
     * The element type Bundle is inferred from the return type; the stored elements are not
     * checked against it here.
     */
    public static ArrayList<Bundle> getIntentParcelableList(Intent intent, String key) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return null;
        }
        return intent.getParcelableArrayListExtra(key);
    }

    /**
     * A null list is not filtered out; it is stored under key as given.
     */
    public static void putBundleParcelableList(Bundle bundle, String key, ArrayList<Bundle> list) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return;
        }
        bundle.putParcelableArrayList(key, list);
    }

    /**
     * As with getBundleStringOr, the default covers only a missing extra; a present non-string
     * extra returns null.
     */
    public static String getIntentStringOr(Intent intent, String key,
                                           String defaultValue) {
        if (intent == null || StringUtils.isEmpty(key) || !intent.hasExtra(key)) {
            return defaultValue;
        }
        return intent.getStringExtra(key);
    }

    /**
     * The hasExtra check and getFloatExtra's own fallback both yield defaultValue, so an absent or
     * mistyped extra reads as defaultValue.
     */
    public static float getIntentFloat(Intent intent, String key,
                                       float defaultValue) {
        if (intent == null || StringUtils.isEmpty(key) || !intent.hasExtra(key)) {
            return defaultValue;
        }
        return intent.getFloatExtra(key, defaultValue);
    }

    public static boolean getIntentBooleanOr(Intent intent, String key,
                                             boolean defaultValue) {
        if (intent == null || StringUtils.isEmpty(key) || !intent.hasExtra(key)) {
            return defaultValue;
        }
        return intent.getBooleanExtra(key, defaultValue);
    }

    public static int getIntentInt(Intent intent, String key, int defaultValue) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return intent.getIntExtra(key, defaultValue);
    }

    public static long getIntentLong(Intent intent, String key, long defaultValue) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return intent.getLongExtra(key, defaultValue);
    }

    public static boolean getIntentBoolean(Intent intent, String key,
                                           boolean defaultValue) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        return intent.getBooleanExtra(key, defaultValue);
    }

    /**
     * Mirrors putBundleString: an empty value leaves the intent without that extra.
     */
    public static Intent putIntentString(Intent intent, String key, String value) {
        if (intent == null || StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return intent;
        }
        intent.putExtra(key, value);
        return intent;
    }

    public static Intent putIntentInt(Intent intent, String key, int value) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return intent;
        }

        intent.putExtra(key, value);
        return intent;
    }

    public static Intent putIntentLong(Intent intent, String key, long value) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return intent;
        }
        intent.putExtra(key, value);
        return intent;
    }

    public static Intent putIntentBoolean(Intent intent, String key,
                                          boolean value) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return intent;
        }
        intent.putExtra(key, value);
        return intent;
    }

    public static Bundle putBundleDouble(Bundle bundle, String key,
                                         double value) {
        if (bundle == null || StringUtils.isEmpty(key)) {
            return bundle;
        }
        bundle.putDouble(key, value);
        return bundle;
    }

    /**
     * Intent.putExtras merges the bundle into the existing extras, replacing entries that have the
     * same key.
     */
    public static Intent putIntentExtras(Intent intent, Bundle bundle) {
        if (intent == null || bundle == null) {
            return intent;
        }

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Bundle.putAll overwrites keys already in desBundle with the values from srcBundle.
     */
    public static Bundle putAllBundle(Bundle desBundle, Bundle srcBundle) {
        if (desBundle == null || srcBundle == null) {
            return desBundle;
        }
        desBundle.putAll(srcBundle);
        return desBundle;
    }


    /**
     * Uses the same type dispatch as copyBundleValue, with one extra branch for List values.
     * Because of that branch, list-valued entries are carried into the intent, which the other
     * copy helpers do not do.
     */
    public static Intent copyBundleToIntent(Intent intent, Bundle bundle, String key) {
        if (intent == null || bundle == null
                || StringUtils.isEmpty(key) || (!bundle.containsKey(key))) {
            return intent;
        }
        Object obj = bundle.get(key);
        if (obj instanceof Boolean) {
            intent.putExtra(key, (Boolean) obj);
        } else if (obj instanceof Byte) {
            intent.putExtra(key, (Byte) obj);
        } else if (obj instanceof Character) {
            intent.putExtra(key, (Character) obj);
        } else if (obj instanceof Short) {
            intent.putExtra(key, (Short) obj);
        } else if (obj instanceof Integer) {
            intent.putExtra(key, (Integer) obj);
        } else if (obj instanceof Long) {
            intent.putExtra(key, (Long) obj);
        } else if (obj instanceof Float) {
            intent.putExtra(key, (Float) obj);
        } else if (obj instanceof Double) {
            intent.putExtra(key, (Double) obj);
        } else if (obj instanceof String) {
            intent.putExtra(key, (String) obj);
        } else if (obj instanceof List<?>) {
            // The cast requires the value to be an ArrayList; its elements are passed on as
            // Parcelable extras without a per-element check.
            intent.putParcelableArrayListExtra(key, (ArrayList<? extends Parcelable>) obj);
        }
        return intent;
    }

    /**
     * When hasExtra is true the intent has extras, so getExtras() below is non-null. Only the nine
     * primitive and String types are copied; lists and parcelables are not carried over.
     */
    public static Intent copyIntentExtra(Intent dstIntent, Intent srcIntent, String key) {
        if (dstIntent == null || srcIntent == null
                || StringUtils.isEmpty(key) || (!srcIntent.hasExtra(key))) {
            return dstIntent;
        }
        Object obj = srcIntent.getExtras().get(key);
        if (obj instanceof Boolean) {
            dstIntent.putExtra(key, (Boolean) obj);
        } else if (obj instanceof Byte) {
            dstIntent.putExtra(key, (Byte) obj);
        } else if (obj instanceof Character) {
            dstIntent.putExtra(key, (Character) obj);
        } else if (obj instanceof Short) {
            dstIntent.putExtra(key, (Short) obj);
        } else if (obj instanceof Integer) {
            dstIntent.putExtra(key, (Integer) obj);
        } else if (obj instanceof Long) {
            dstIntent.putExtra(key, (Long) obj);
        } else if (obj instanceof Float) {
            dstIntent.putExtra(key, (Float) obj);
        } else if (obj instanceof Double) {
            dstIntent.putExtra(key, (Double) obj);
        } else if (obj instanceof String) {
            dstIntent.putExtra(key, (String) obj);
        }
        return dstIntent;
    }

    /**
     * Copies in the opposite direction to copyBundleToIntent. It uses the same nine-type dispatch
     * as copyIntentExtra and shares its reliance on hasExtra for a non-null getExtras().
     */
    public static Bundle copyIntentExtraToBundle(Bundle bundle, Intent intent, String key) {
        if (bundle == null || intent == null
                || StringUtils.isEmpty(key) || (!intent.hasExtra(key))) {
            return bundle;
        }
        Object obj = intent.getExtras().get(key);
        if (obj instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Byte) {
            bundle.putByte(key, (Byte) obj);
        } else if (obj instanceof Character) {
            bundle.putChar(key, (Character) obj);
        } else if (obj instanceof Short) {
            bundle.putShort(key, (Short) obj);
        } else if (obj instanceof Integer) {
            bundle.putInt(key, (Integer) obj);
        } else if (obj instanceof Long) {
            bundle.putLong(key, (Long) obj);
        } else if (obj instanceof Float) {
            bundle.putFloat(key, (Float) obj);
        } else if (obj instanceof Double) {
            bundle.putDouble(key, (Double) obj);
        } else if (obj instanceof String) {
            bundle.putString(key, (String) obj);
        }
        return bundle;
    }

    /**
     * Parses data and stores every top-level value as its String.valueOf form, so numbers,
     * booleans, nested objects and arrays all become strings. For example, {"n":3,"b":true} gives
     * getString("n") == "3" and getString("b") == "true", and a JSON null becomes "null". Values
     * whose string form is empty are dropped by putBundleString. Invalid JSON throws
     * JSONException.
     */
    public static Bundle jsonToBundle(String data) throws JSONException {
        Bundle bundle = new Bundle();
        JSONObject jsonData = new JSONObject(data);
        JSONArray names = jsonData.names();
        // names() is null for an empty object; the loop condition turns that into an empty bundle.
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.getString(i);
            BundleUtil.putBundleString(bundle, name, String.valueOf(jsonData.get(name)));
        }
        return bundle;
    }

    /**
     * Performs the same conversion as jsonToBundle on an already parsed object; a null jsonData
     * throws NullPointerException at names().
     */
    public static Bundle jsonObjectToBundle(JSONObject jsonData) throws JSONException {
        Bundle bundle = new Bundle();
        JSONArray names = jsonData.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.getString(i);
            BundleUtil.putBundleString(bundle, name, String.valueOf(jsonData.get(name)));
        }
        return bundle;
    }

    /**
     * Number values are written as their decimal text; everything else is read through getString,
     * which yields null for booleans, parcelables and other non-strings. Those keys, and empty
     * strings, are then left out by putJsonString. For example, an int 7 under "n" plus a boolean
     * under "f" gives {"n":"7"}. An empty bundle yields "{}", while any Throwable, including the
     * one from a null bundle, is swallowed and returns the empty string.
     */
    public static String bundleToJson(Bundle bundle) {
        String jsonStr = "";
        try {
            JSONObject jsonData = new JSONObject();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value instanceof Number) {
                    putJsonString(jsonData, key, String.valueOf(value));
                } else {
                    putJsonString(jsonData, key, bundle.getString(key));
                }
            }
            jsonStr = jsonData.toString();
        } catch (Throwable ex) {

        }
        return jsonStr;
    }

    /**
     * Prints a copy filled with putAll rather than mBundle itself, so the caller's bundle is only
     * read. A null bundle gives the empty string.
     */
    public static String bundleToString(Bundle mBundle) {
        String msg = "";
        if (mBundle != null) {
            Bundle copyBundle = new Bundle();
            copyBundle.putAll(mBundle);
            msg = copyBundle.toString();
        }
        return msg;
    }

    /**
     * Returns the empty string for a null intent or one without extras. Otherwise the extras are
     * copied into a new Bundle and that bundle's toString is returned.
     */
    public static String intentToString(Intent mIntent) {
        String msg = "";
        if (mIntent == null) {
            return msg;
        }
        if (mIntent.getExtras() != null) {
            Bundle copyBundle = new Bundle();
            copyBundle.putAll(mIntent.getExtras());
            msg = copyBundle.toString();
        }
        return msg;
    }

    /**
     * A null list is stored as given; only the intent and key are checked.
     */
    public static void putIntentParcelableList(Intent intent, String key, ArrayList<Bundle> list) {
        if (intent == null || StringUtils.isEmpty(key)) {
            return;
        }

        intent.putParcelableArrayListExtra(key, list);
    }

    /**
     * Returns null for a null list, otherwise one JSONObject per non-null bundle in list order.
     * Null items are skipped, so array indices can differ from list indices. Each value is read
     * with getBundleString, and JSONObject.put with a null value removes the key, so non-string
     * entries are absent. For example, a bundle with "a"="x" and an int "b" becomes {"a":"x"}.
     */
    public static JSONArray bundleListToJson(List<Bundle> bundleList) throws JSONException {
        JSONArray array = null;
        if (bundleList == null) {
            return array;
        }

        array = new JSONArray();
        for (int i = 0; i < bundleList.size(); i++) {
            Bundle item = bundleList.get(i);
            if (item != null) {
                JSONObject jsonItem = new JSONObject();
                Set set = item.keySet();
                for (Object obj : set) {
                    String key = (String) obj;
                    jsonItem.put(key, getBundleString(item, key));
                }
                array.put(jsonItem);
            }
        }
        return array;
    }
}
