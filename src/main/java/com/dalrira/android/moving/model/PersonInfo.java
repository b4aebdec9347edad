/*
 * Holds a user profile (avatar, nickname, gender, birthday and city as strings, height and weight
 * as floats) and converts it to and from a JSON string. fromJson parses a string into an instance
 * and returns null when the string is empty or any step of parsing throws. toString writes the
 * reverse: it leaves out empty string fields but always writes height and weight through their
 * getters. Those getters swap in the defaults for out-of-range values, so a stored 0 comes back as
 * 175 or 50. createDefault builds a fixed profile from the same defaults.
 */
package com.dalrira.android.moving.model;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfo {
    private static final String TAG = "PersonInfoBean";
    private String nickname;
    private String avatar;
    private String city;
    private String gender;
    private String birthday;
    private float height = DEFAULT_HEIGHT;
    private float weight = DEFAULT_WEIGHT;
    /**
     * These defaults serve four places: the fallbacks in fromJson, createDefault, the getters'
     * range substitution and the field initialisers above. The initialisers can use them despite
     * the later declaration because they are compile-time constants.
     */
    private static final float DEFAULT_HEIGHT = 175f;
    private static final float DEFAULT_WEIGHT = 50f;

    /**
     * Stores every argument as given with no range check; out-of-range height and weight are
     * corrected only on read, by the getters.
     */
    public PersonInfo(String avatar, String nickname, String gender,
                      String birthday, float height, float weight, String city) {
        this.avatar = avatar;
        this.nickname = nickname;
        this.gender = gender;
        this.birthday = birthday;
        this.height = height;
        this.weight = weight;
        this.city = city;
    }

    /**
     * Checks only for null, so an instance whose strings are all empty still counts as valid.
     */
    public static boolean isValid(PersonInfo personInfo){
        return personInfo != null;
    }

    /**
     * JsonString转化为用户个人信息
     *
     * jsonString = {"avatar": "", "nickname": "", "gender": "0", "birthday": "2000110",
     *     "height": "175.1", "weight": "50.1", "city": ""}
     */
    public static PersonInfo fromJson(String jsonString){
        // Stays null unless every step below completes, so the caller gets null for empty input,
        // malformed JSON or an unparsable height or weight.
        PersonInfo personInfo = null;
        try {
            if(!StringUtils.isEmpty(jsonString)) {
                JSONObject object = new JSONObject(jsonString);

                String avatar = BundleUtil.getJsonStringOr(object, "avatar", "");
                String nickname = BundleUtil.getJsonStringOr(object, "nickname", "");
                String gender = BundleUtil.getJsonStringOr(object, "gender", "");
                String birthday = BundleUtil.getJsonStringOr(object, "birthday", "");
                // Height and weight are read as strings and parsed, with the default rendered as
                // "175.0" or "50.0" passed as the fallback. A non-numeric value such as "abc"
                // makes Float.parseFloat throw, and the whole result becomes null instead of
                // falling back to the default.
                float height = Float.parseFloat(BundleUtil.getJsonStringOr(object, "height", ""+DEFAULT_HEIGHT));
                float weight = Float.parseFloat(BundleUtil.getJsonStringOr(object, "weight", ""+DEFAULT_WEIGHT));
                String city = BundleUtil.getJsonStringOr(object, "city", "");

                personInfo = new PersonInfo(avatar, nickname, gender, birthday, height, weight, city);
            }
        }catch (JSONException e){
            Logger.logWarn(TAG , "[json: " + jsonString + "] parse json failed(JSONException)", e);
        }catch (Throwable e){
            Logger.logWarn(TAG , "[json: " + jsonString + "] parse json failed(Throwable)", e);
        }

        return personInfo;
    }

    public static PersonInfo createDefault(){
        // Fixes gender to "0" and birthday to "20000101" and uses the default height and weight.
        return new PersonInfo("", "", "0", "20000101", DEFAULT_HEIGHT, DEFAULT_WEIGHT, "");
    }

    @Override
    public String toString() {
        // Each key is put in its own try block, so a failure on one key is logged and the rest are
        // still written.
        JSONObject jsonObject = new JSONObject();

        try {
            // Empty strings are skipped, so a field that fromJson filled with "" produces no key
            // at all in the output.
            if(!StringUtils.isEmpty(avatar)){
                jsonObject.put("avatar", avatar);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put headImageUrl(" + avatar + ") failed(JSONException)", e);
        }

        try {
            if(!StringUtils.isEmpty(nickname)){
                jsonObject.put("nickname", nickname);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put nickName(" + nickname + ") failed(JSONException)", e);
        }

        try {
            if(!StringUtils.isEmpty(gender)){
                jsonObject.put("gender", gender);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put gender(" + gender + ") failed(JSONException)", e);
        }

        try {
            if(!StringUtils.isEmpty(birthday)){
                jsonObject.put("birthday", birthday);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put Birthday(" + birthday + ") failed(JSONException)", e);
        }

        try {
            // Goes through getHeight rather than the field, so a stored height of 0 is written as
            // 175.0; the height and weight keys are therefore always present.
            jsonObject.put("height", getHeight());
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put Height(" + height + ") failed(JSONException)", e);
        }

        try {
            jsonObject.put("weight", getWeight());
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put Weight(" + weight + ") failed(JSONException)", e);
        }

        try {
            if(!StringUtils.isEmpty(city)){
                jsonObject.put("city", city);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put City(" + city + ") failed(JSONException)", e);
        }
        return jsonObject.toString();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getWeight() {
        // Any weight of 10 or less, including 0 and negatives, reads as 50: a stored 8.5 returns
        // 50, while 10.5 returns 10.5.
        return weight > 10 ? weight : DEFAULT_WEIGHT;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getHeight() {
        // Any height of 30 or less reads as 175: a stored 30 returns 175, while 30.1 returns 30.1.
        return height > 30 ? height : DEFAULT_HEIGHT;
    }

    public void setHeight(float height) {
        // Stores the raw value; getHeight applies the range substitution later.
        this.height = height;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
