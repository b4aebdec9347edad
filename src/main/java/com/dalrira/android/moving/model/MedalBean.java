/*
 * Holds one medal record and converts it to and from JSON. fromJsonString and fromJson read the
 * same eleven keys into the constructor, which turns the position text into an int. toString
 * writes those fields back under the same keys, skipping empty strings, so its output can be fed
 * to fromJsonString again. The checked and selected flags never reach the JSON.
 */
package com.dalrira.android.moving.model;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalBean {
    private static final String TAG = "MedalBean";

    /**
     * 勋章id
     **/
    private String medalId;


    /**
     * The string fields from here down map to the JSON keys h_type, h_ref_key, h_cal_val, h_name,
     * h_icon1, h_icon2, h_desc, gain_time and achievement, in that order; medalId maps to h_id.
     */
    private String type;

    private String refKey;

    private String calValue;

    private String name;

    private String icon1;

    private String icon2;

    private String desc;
    /**
     * Stored as text exactly as received; no time parsing happens in this class.
     */
    private String gainTime;

    private String achievement;

    /**
     * -1 marks no position. It is kept when the position text is empty or fails to parse, and
     * toString writes it back as the string "-1".
     */
    private int position = -1;

    /**
     * checked and selected start false and are not read by the constructor, the parsers or
     * toString, so they reset to false after a JSON round trip.
     */
    private boolean checked = false;

    public boolean selected = false;

    /**
     * position arrives as text and is parsed here; all other arguments are stored as given, with
     * no null checks.
     */
    public MedalBean(String medalId, String type, String refKey, String calValue, String name, String icon1, String icon2, String position, String desc, String gainTime, String achievement) {
        this.medalId = medalId;
        this.type = type;
        this.refKey = refKey;
        this.calValue = calValue;
        this.name = name;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.desc = desc;
        this.gainTime = gainTime;
        // Example: "7" becomes 7, while "7a" makes parseInt throw.
        if (StringUtils.isEmpty(position)) {
            this.position = -1;
        } else {
            try {
                this.position = Integer.parseInt(position);
            } catch (Throwable t) {
                // Parse failures are only logged; the object is still built with position -1 from
                // the field initializer.
                Logger.logWarn(TAG, "Integer.parseInt(position) (Throwable)" + t);
            }
        }
        this.achievement = achievement;
    }

    /**
     * Returns null for empty input, for text that is not a JSON object and for any other Throwable
     * while reading fields; each failure is logged with the input text.
     */
    public static MedalBean fromJsonString(String jsonString) {
        try {
            if (StringUtils.isEmpty(jsonString)) {
                return null;
            }
            final JSONObject json = new JSONObject(jsonString);
            final String medalId = BundleUtil.getJsonString(json, "h_id");
            final String type = BundleUtil.getJsonString(json, "h_type");
            final String refKey = BundleUtil.getJsonString(json, "h_ref_key");
            final String calValue = BundleUtil.getJsonString(json, "h_cal_val");
            final String name = BundleUtil.getJsonString(json, "h_name");
            final String icon1 = BundleUtil.getJsonString(json, "h_icon1");
            final String icon2 = BundleUtil.getJsonString(json, "h_icon2");
            final String position = BundleUtil.getJsonString(json, "position");
            final String desc = BundleUtil.getJsonString(json, "h_desc");
            final String gainTime = BundleUtil.getJsonString(json, "gain_time");
            final String achievement = BundleUtil.getJsonString(json, "achievement");
            return new MedalBean(medalId, type, refKey, calValue, name, icon1, icon2, position, desc, gainTime, achievement);
        } catch (JSONException je) {
            // JSONException here comes from the JSONObject constructor when the text is not valid
            // JSON; the broader catch below covers errors from BundleUtil or the constructor.
            Logger.logWarn(TAG, "[json: " + jsonString + "] parse json failed(JSONException)", je);
        } catch (Throwable t) {
            Logger.logWarn(TAG, "[json: " + jsonString + "] parse json failed(Throwable)", t);
        }
        return null;
    }

    /**
     * Same key mapping as fromJsonString, but it takes an already parsed object and has no empty
     * check; failures are caught as Throwable and give null.
     */
    public static MedalBean fromJson(JSONObject json) {
        try {
            final String medalId = BundleUtil.getJsonString(json, "h_id");
            final String type = BundleUtil.getJsonString(json, "h_type");
            final String refKey = BundleUtil.getJsonString(json, "h_ref_key");
            final String calValue = BundleUtil.getJsonString(json, "h_cal_val");
            final String name = BundleUtil.getJsonString(json, "h_name");
            final String icon1 = BundleUtil.getJsonString(json, "h_icon1");
            final String icon2 = BundleUtil.getJsonString(json, "h_icon2");
            final String position = BundleUtil.getJsonString(json, "position");
            final String desc = BundleUtil.getJsonString(json, "h_desc");
            final String gainTime = BundleUtil.getJsonString(json, "gain_time");
            final String achievement = BundleUtil.getJsonString(json, "achievement");
            return new MedalBean(medalId, type, refKey, calValue, name, icon1, icon2, position, desc, gainTime, achievement);
        } catch (Throwable t) {
            // The logged text includes the whole JSONObject as printed by its toString.
            Logger.logWarn(TAG, "[json: " + json + "] parse json failed(Throwable)", t);
        }
        return null;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGainTime() {
        return gainTime;
    }

    public void setGainTime(String gainTime) {
        this.gainTime = gainTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPosition() {
        return position;
    }

    /**
     * No range check: any int, including other negatives, can be set and will be written by
     * toString.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public String getCalValue() {
        return calValue;
    }

    public void setCalValue(String calValue) {
        this.calValue = calValue;
    }

    public String getRefKey() {
        return refKey;

    }

    public void setRefKey(String refKey) {
        this.refKey = refKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getMedalId() {
        return medalId;
    }

    public void setMedalId(String medalId) {
        this.medalId = medalId;
    }


    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    /**
     * Each put sits in its own try, so one failed key does not drop the others. Unlike the other
     * fields, position is written every time, converted to a string so that the parsers, which
     * read every key with getJsonString, can parse it back.
     */
    @Override
    public String toString() {
        final JSONObject json = new JSONObject();

        try {
            // Empty values are omitted, so the reader cannot tell an empty field from an absent
            // key.
            if (!StringUtils.isEmpty(medalId)) {
                json.put("h_id", medalId);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put h_id(" + medalId + ") failed(JSONException)", e);
        }
        try {
            json.put("position", position + "");
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put h_id(" + medalId + ") failed(JSONException)", e);
        }
        try {
            if (!StringUtils.isEmpty(type)) {
                json.put("h_type", type);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put h_type(" + type + ") failed(JSONException)", e);
        }

        try {
            if (!StringUtils.isEmpty(refKey)) {
                json.put("h_ref_key", refKey);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put h_ref_key(" + refKey + ") failed(JSONException)", e);
        }

        try {
            if (!StringUtils.isEmpty(calValue)) {
                json.put("h_cal_val", calValue);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put h_cal_val(" + calValue + ") failed(JSONException)", e);
        }

        try {
            if (!StringUtils.isEmpty(name)) {
                json.put("h_name", name);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put h_name(" + name + ") failed(JSONException)", e);
        }

        try {
            if (!StringUtils.isEmpty(icon1)) {
                json.put("h_icon1", icon1);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put h_icon1(" + icon1 + ") failed(JSONException)", e);
        }

        try {
            if (!StringUtils.isEmpty(icon2)) {
                json.put("h_icon2", icon2);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put h_icon2(" + icon2 + ") failed(JSONException)", e);
        }


        try {
            if (!StringUtils.isEmpty(desc)) {
                json.put("h_desc", desc);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put h_desc(" + desc + ") failed(JSONException)", e);
        }


        try {
            if (!StringUtils.isEmpty(gainTime)) {
                json.put("gain_time", gainTime);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put gain_time(" + gainTime + ") failed(JSONException)", e);
        }

        try {
            if (!StringUtils.isEmpty(achievement)) {
                json.put("achievement", achievement);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG, "put achievement(" + achievement + ") failed(JSONException)", e);
        }

        // The result is compact JSON text, not a readable description, so logging a MedalBean
        // prints its JSON.
        return json.toString();
    }
}
