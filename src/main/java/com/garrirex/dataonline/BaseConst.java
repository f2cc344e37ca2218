/*
 * Holds the app-wide constants: preference file and key names, setting category ids, map defaults
 * and bounds, and codes for tabs, requests, dialog buttons and events. It also holds Wi-Fi states,
 * Wi-Fi API ids and a list of network names. BaseApplication reads SP_NAME, SP_PREFECTURE,
 * SP_SEND_PREFECTURE, SP_UUID and SETTING_DEFAULT from here. The primitive and string fields are
 * compile-time constants, so a changed value reaches only code recompiled against it; the
 * GARRIREX_SSID array is not such a constant and is read at run time.
 */
package com.garrirex.dataonline;

/**
 * 各種定数
 */
public class BaseConst {

    /**
     * 分析
     */
    public static final boolean GA_ENABLED = true;
    /**
     * Parameter names: a writer and a reader must use the same constant for a value to be found.
     */
    public static final String PARAM_URL = "url";
    public static final String PARAM_BANNER_ID = "banner_id";

    /**
     * 東京駅
     */
    public static final double GOOGLE_MAP_DEFAULT_LATITUDE = 35.681167;
    /**
     * The default point lies inside the bounds below: 24.055407 < 35.681167 < 45.503364 for
     * latitude, and 122.956509 < 139.767052 < 145.816930 for longitude.
     */
    public static final double GOOGLE_MAP_DEFAULT_LONGITUDE = 139.767052;

    /**
     * 日本
     */
    public static final double GOOGLE_MAP_MAX_LATITUDE = 45.503364;
    public static final double GOOGLE_MAP_MAX_LONGITUDE = 145.816930;
    public static final double GOOGLE_MAP_MIN_LATITUDE = 24.055407;
    public static final double GOOGLE_MAP_MIN_LONGITUDE = 122.956509;

    /**
     * Integer forms of the double coordinates above, scaled by 1,000,000, so all six decimal
     * places are kept exactly; for example, 35.681167 × 1,000,000 = 35681167.
     */
    public static final int DEFAULT_LATITUDE = 35681167;
    public static final int DEFAULT_LONGITUDE = 139767052;
    public static final int MAX_LATITUDE = 45503364;
    public static final int MAX_LONGITUDE = 145816930;
    public static final int MIN_LATITUDE = 24055407;
    public static final int MIN_LONGITUDE = 122956509;

    /**
     * GOOGLE_MAP_MIN_ZOOM (12.7) sits 3.0 below GOOGLE_MAP_DEFAULT_ZOOM (15.7).
     */
    public static final float GOOGLE_MAP_DEFAULT_ZOOM = 15.7f;
    public static final float GOOGLE_MAP_MIN_ZOOM = 12.7f;
    public static final float GOOGLE_MAP_ZOOM_SIZE = 1.24f;
    /**
     * These int zoom values are separate from the float map zoom values above.
     */
    public static final int DEFAULT_ZOOM = 1;
    public static final int MAX_ZOOM = 5;


    /**
     * プリファレンスキー
     */
    public static final String SP_NAME = "sp.pref";
    /**
     * Keys inside the SP_NAME file, which BaseApplication opens with MODE_PRIVATE; renaming a key
     * leaves any value saved under the old name unread.
     */
    public static final String SP_GENDER = "GENDER";
    public static final String SP_AGE = "AGE";
    public static final String SP_PREFECTURE = "PREFECTURE";
    public static final String SP_GAME = "GAME";
    public static final String SP_SEND_SETTING = "SEND_SETTING";
    /**
     * BaseApplication sets SP_SEND_PREFECTURE to true only after a successful segment upload, and
     * it stops further uploads once set.
     */
    public static final String SP_SEND_PREFECTURE = "SEND_PREFECTURE";

    /**
     * Category ids run from 0 to 3; SETTING_DEFAULT is -1 and is the default for SP_PREFECTURE,
     * and because a negative value can never be an array index, it cannot collide with a real
     * prefecture index.
     */
    public static final int SETTING_GENDER = 0;
    public static final int SETTING_AGE = 1;
    public static final int SETTING_PREFECTURE = 2;
    public static final int SETTING_GAME = 3;
    public static final int SETTING_DEFAULT = -1;

    /**
     * The tab ids run from 1 to 5 and have no zero value.
     */
    public static final String SP_FIRST_SETTING = "FIRST_SETTING";
    public static final int TAB_HOME = 1;
    public static final int TAB_MAP = 2;
    public static final int TAB_FAVORITE = 3;
    public static final int TAB_NEWS = 4;
    public static final int TAB_WIFI = 5;

    /**
     * リクエストコード
     */
    public static final int REQUEST_LOCATION_PERMISSION_MAP = 2000;
    /**
     * The request codes 2000 to 2002 are distinct, so a result or permission callback can tell the
     * requests apart.
     */
    public static final int REQUEST_LOCATION_PERMISSION_WEB = 2001;
    public static final int REQUEST_TERMS_OF_USE = 2002;

    /**
     * スプラッシュ
     */
    public static final int SPLASH_DURATION = 2000;
    /**
     * 5 * 60 * 1000 = 300000, which is five minutes when read as milliseconds, against 2000 for
     * SPLASH_DURATION.
     */
    public static final int BANNER_DURATION = 5 * 60 * 1000;

    /**
     * WiFi
     */
    public static final String GARRIREX_WIFI_SSID = "GARRIREXApp";

    /**
     * WiFi 接続状態
     */
    public static final int WIFI_INIT = 1;
    /**
     * Wi-Fi connection states, numbered 1 to 4 in order.
     */
    public static final int WIFI_CONNECTING = 2;
    public static final int WIFI_TERMS = 3;
    public static final int WIFI_CONNECTED = 4;

    /**
     * WiFi API
     */
    public static final int WIFI_API_WIFI = 1;
    /**
     * API ids run from 1 to 9; API_ERROR_CONNECTION is 0, outside that range, so it cannot be
     * mistaken for any of them.
     */
    public static final int WIFI_API_GET_FACILITY = 2;
    public static final int WIFI_API_GET_REDIRECT = 3;
    public static final int WIFI_API_GET_USER = 4;
    public static final int WIFI_API_GET_DEVICE = 5;
    public static final int WIFI_API_POST_USER = 6;
    public static final int WIFI_API_PUT_START = 7;
    public static final int WIFI_API_POST_PORTAL = 8;
    public static final int WIFI_API_POST_CLICK = 9;
    public static final int API_ERROR_CONNECTION = 0;

    /**
     * SP_UUID is the key under which BaseApplication.UUID stores its generated fallback key.
     */
    public static final String SP_TOKEN = "TOKEN";
    public static final String SP_FCM_TOKEN = "FCM_TOKEN";
    public static final String PARAM_PLATFORM = "platform";
    public static final int PLATFORM = 2;
    public static final String SP_UUID = "SP_UUID";
    public static final String SP_WIFI_AGREE = "SP_WIFI_AGREE";
    public static final String SP_WIFI_DATE_OF_BIRTH = "SP_WIFI_DATE_OF_BIRTH";
    public static final String SP_WIFI_SEX = "SP_WIFI_SEX";

    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LNG = "lng";
    public static final String PARAM_PREFECTURE_ID = "prefecture_id";
    public static final String PARAM_POPINFO_ID = "popinfo_id";

    /**
     * ダイアログ
     */
    public static final int BT_POSITIVE = 1;
    /**
     * The two dialog button values, 1 and 2, are distinct so a handler can tell which button was
     * pressed.
     */
    public static final int BT_NEGATIVE = 2;

    /**
     * イベント
     */
    public static final int EVENT_TAB_HOME = 1000;
    /**
     * The event ids start at 1000, which keeps them apart from the tab ids 1 to 5.
     */
    public static final int EVENT_TAB_FAVORITE = 1001;
    public static final int EVENT_TAB_WIFI = 1002;

    // GARRIREX SSID
    public static final String[] GARRIREX_SSID = {
            "+GARRIREX_5G",
            "+GARRIREX",
            "+GARRIREX_2.4G",
            "DELU-SAtheMAX",
            "ufo_WIFI",
            "derupara",
            "HOLLYWOOD_WIFI",
            "BELLAGIO-WiFi",
            "+GAIA",
            "888-WIFI",
            "+ＧＲＡＮＤ＆Ｇ-1",
            "texas-Wi-Fi",
            "Parthenon-WiFi",
            "WIFI-BANBAN",
            "+AION",
            "PREMIO-WIFI",
            "999-WIFI",
            "Rose&PiaWIFI",
            "666-WIFI",
            "777-WIFI",
            "pia91-WIFI",
            "pia92-WIFI",
            "RoseGarden-WIFI",
            "plus1-WIFI",
            "plus3-WIFI",
            "plus7-WIFI",
            "111-WIFI",
            "222-WIFI",
            "plus2-WIFI",
            "+CYBER",
            "JUMBO_Wi-Fi",
            "LANDMARKgroup",
            "GOLDRUSH",
            "Ptime",
            "+derupara",
            "ARROW-WIFI",
            "@P-ARK_FreeWi-Fi",
            "F1-WIFI",
            "+EURO_WiFi",
            " +LAKEWIFI",
            "PIA+GARRIREX",
            "St.Tropez+GARRIREX",
            "DELU-SA-WiFi",
            "+D'station",
            "+CONCORDE777",
            "+TAMAYA",
            "+P_TOWN800",
            "+Dstation",
            ".TAIYO",
            "nagomino-yu",
            "+HIBARI_WiFi",
            "GACHAPON-WIFI",
            "+OCEAN",
            "HOLLYWOOD_Wi-Fi",
            "+ogiya-do",
            "+ogiya-ena",
            "+ogiya-wo",
            "+ogiya-handa",
            "777_PALAZZO_Wi-Fi",
            "MagicBird_wi-fi",
            "ogiya-cp",
            "ogiya-gp",
            "ogiya-iida",
            "ogiya-go",
            "[+GAIA]",
            "TAMAYA",
            "[+AION]",
            "[+ELISE]",
            "+ogiya_kg",
            "「+GAIA]",
            "「+ALADDIN]",
            "crazychance-k",
            "+PALAZZO",
            "+REX",
            "gachapon",
            "gachapon_2.4G",
            "+GAIA'",
            "+g-oneminamiibaraki",
            "+g-onehirakatamiyanosaka",
            "VEGASFREE",
            "p-station800",
            "kaneman-r",
            "kaneman-46",
            "kaneman-45",
            "+tamakoshiWi-Fi_NK_2.4G",
            "+tamakoshiWi-Fi_NK_5G",
            "+tamakoshiWi-Fi_TG_2.4G",
            "+tamakoshiWi-Fi_TG_5G",
            "+tamakoshiWi-Fi_JS_2.4G",
            "+tamakoshiWi-Fi_JS_5G",
            "+tamakoshiWi-Fi_HN_2.4G",
            "+tamakoshiWi-Fi_HN_5G",
            "+tamakoshiWi-Fi_KS_2.4G",
            "+tamakoshiWi-Fi_KS_5G",
            "+tamakoshiWi-Fi_OK_2.4G",
            "+tamakoshiWi-Fi_OK_5G",
            "+tamakoshiWi-Fi_TY_2.4G",
            "+tamakoshiWi-Fi_TY_5G",
            "+KOK takatsuki",
            "+KOK osakahonten",
            "+KOK yawata",
            "+KOK yamatogawa",
            "ichipurakun"
    };
}
