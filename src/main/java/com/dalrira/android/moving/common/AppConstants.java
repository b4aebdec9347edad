/*
 * Holds shared preference names and keys, file suffixes, numeric modes, levels and limits,
 * voice-prompt keys, help-page URL templates and intent extra names. The fields from AVATAR_KEY
 * down are public static but not final, so any code can reassign them at runtime. Code that reads
 * them after such an assignment sees the new value.
 */
package com.dalrira.android.moving.common;

public class AppConstants {

    public static final String CONFIG_NAME = "moving_config";

    public static final String FIRST_START_KEY = "first_start";

    public static final String ACCOUNT_TYPE_KEY = "accountype";

    public static final String PID_KEY = "pid";

    public static final String KEY_Q = "Q";

    public static final String KEY_T = "T";

    public static final String ANALYTICS_PREFIX = "cc-analytics-mobile-";

    public static final String DOT_FILE_SUFFIX = ".dot";

    public static final String ZIP_FILE_SUFFIX = ".zip";

    /**
     * SEPARATOR is a single colon.
     */
    public static final String SEPARATOR = ":";

    //统计相关
    public static final String STATISTICS_PREFERENCES = "statistics_preferences";
    //锁屏运动的存储键值
    public static final String STATISTICS_LOCK_SETTING = "statistics_lock_setting";
    /**
     * These two string values sit beside the STATISTICS_LOCK_SETTING key and are named for its
     * open and closed states. They are strings, not booleans.
     */
    public static final String STATISTICS_LOCK_SETTING_OPEN = "statistics_lock_setting_open";
    public static final String STATISTICS_LOCK_SETTING_CLOSE = "statistics_lock_setting_close";
    //分析文件上传频率
    public static final String STATISTICS_UPLOAD_DURATION = "statistics_upload_duration";
    //分析文件首次创建时间
    public static final String STATISTICS_FILE_CREATE_TIME = "statistics_file_create_time";
    //运营商键值
    public static final String STATISTICS_ISP = "statistics_isp";
    //网络键值
    public static final String STATISTICS_NET = "statistics_net";

    //用户个人资料
    public static String AVATAR_KEY = "avatar";
    public static String NICKNAME_KEY = "nickname";
    public static String GENDER_KEY = "gender";
    public static String BIRTHDAY_KEY = "birthday";
    public static String HEIGHT_KEY = "height";
    public static String WEIGHT_KEY = "weight";
    public static String CITY_KEY = "city";

    public static String TASK_ID_KEY = "task_id";
    public static String TASK_TYPE_KEY = "task_type";
    public static String TASK_ADDRESS_KEY = "task_adress";
    public static String SUM_STEP_KEY = "sum_step";

    public static String KEY_FROM = "key_from";
    public static String KEY_RESOURCE_ID = "key_resource_id";

    /**
     * Each MODE, LEVEL and STATUS constant holds just the number in its name: MODE 0 to 2, LEVEL 0
     * to 5, STATUS 0 to 2.
     */
    public static int MODE_ZERO = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;

    public static int LEVEL_ZERO = 0;
    public static int LEVEL_ONE = 1;
    public static int LEVEL_TWO = 2;
    public static int LEVEL_THREE = 3;
    public static int LEVEL_FOUR = 4;
    public static int LEVEL_FIVE = 5;

    public static int STATUS_ZERO = 0;
    public static int STATUS_ONE = 1;
    public static int STATUS_TWO = 2;

    /**
     * The limits run from high to low as 20, 10 and 5. LIMIT_MAX is 50, above all three.
     */
    public static int LIMIT_HIGH = 20;
    public static int LIMIT_MEDIUM = 10;
    public static int LIMIT_LOW = 5;

    public static int LIMIT_MAX = 50;

    //语音播报
    public static String SOUND_KEY_0 = "sound_0";
    /**
     * Sound keys follow "sound_" plus the number 0 through 10, with sound_100 as the one value
     * outside that run. Named keys such as sound_pause follow the same prefix.
     */
    public static String SOUND_KEY_1 = "sound_1";
    public static String SOUND_KEY_2 = "sound_2";
    public static String SOUND_KEY_3 = "sound_3";
    public static String SOUND_KEY_4 = "sound_4";
    public static String SOUND_KEY_5 = "sound_5";
    public static String SOUND_KEY_6 = "sound_6";
    public static String SOUND_KEY_7 = "sound_7";
    public static String SOUND_KEY_8 = "sound_8";
    public static String SOUND_KEY_9 = "sound_9";
    public static String SOUND_KEY_10 = "sound_10";
    public static String SOUND_KEY_100 = "sound_100";
    public static String SOUND_KEY_PAUSE = "sound_pause";
    public static String SOUND_KEY_GOON = "sound_goon";
    public static String SOUND_KEY_HAVE_SPORT = "sound_have_sport";
    public static String SOUND_KEY_LAST_KM_TIME= "sound_last_km_time";
    public static String SOUND_KEY_HOUR = "sound_hour";
    public static String SOUND_KEY_MINUTE = "sound_minute";
    public static String SOUND_KEY_SECOND= "sound_second";
    public static String SOUND_KEY_KM = "sound_km";
    public static String SOUND_KEY_GO = "sound_go";
    public static String SOUND_KEY_SPORT_AFTER = "sound_sport_after";
    public static String SOUND_KEY_SPORT_BEFORE = "sound_sport_before";
    public static String SOUND_KEY_SPORT_START = "sound_sport_start";

    //帮助页面的URL
    public static String BOOT_SET_HELP_URL = "http://help.example/moving/help/bootSet.html?autostart=%s&accelerate=%s&protected=%s&appType=%s&from=%s";
    /**
     * The templates with %s are meant for String.format with arguments in placeholder order.
     * BOOT_SET_HELP_URL above takes five: autostart, accelerate, protected, appType and from. This
     * one takes two: pid and dev.
     */
    public static String HEADSET_HELP_URL = "http://help.example/moving/help/headsetActivity.html?pid=%s&dev=%s";
    /**
     * AGREEMENT_URL and TITLE_HELP_URL have no placeholders and can be used as they are.
     */
    public static String AGREEMENT_URL = "http://help.example/moving/help/agreement.html";
    public static String TITLE_HELP_URL = "http://help.example/moving/help/title.html";

    public static String TEST_SERVER_IP_1 = "10.0.0.172";
    public static String TEST_SERVER_IP_2 = "10.0.0.200";

    /**
     * StepSensorBroadcaster writes its extras under these two keys, so any receiver must read them
     * under the same keys.
     */
    public static String STEP_NUM_EXTRA = "StepNum";
    public static String LAST_STEP_TIMESTAMP_EXTRA = "LastStepTimestamp";
}
