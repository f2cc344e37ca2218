/*
 * Describes one setting choice as a key id and name paired with a value id and name, plus three
 * flags for whether it is set, default, or allows multiple values. Instances sort ascending by
 * value id. Static members supply string constants, a fixed gender value, and the prefecture list
 * with its title.
 */
package com.garrirex.dataonline.model;

import java.util.Arrays;
import java.util.List;

public class Setting implements Comparable<Setting> {
    public static final int INVALID = -1;

    public static final String KEY_ID ="key_id";
    public static final String KEY_NAME = "key_name";
    public static final String VALUE_ID = "value_id";
    public static final String VALUE_NAME = "value_name";
    public static final String IS_SET = "is_set";
    public static final String IS_DEFAULT = "is_default";
    public static final String IS_MULTIPLE = "is_multiple";

    public static final String KEY_PREFS = "都道府県";
    public static final String KEY_AGE = "年代";
    public static final String KEY_GAME = "遊技台";
    public static final String KEY_GENDER = "性別";

    public static final int DEFAULT_VALUE_GENDER = 1080;

    private int keyId;
    private String keyName;
    private int valueId;
    private String valueName;

    private boolean is_set;
    private boolean is_default;
    private boolean is_multiple;

    /**
     * Holds 47 prefecture names in a fixed order; because the array is public and mutable, any
     * write to it changes what getPrefectures returns.
     */
    public static final String[] prefectures = new String[]{"北海道","青森県","岩手県","宮城県","秋田県","山形県","福島県","茨城県","栃木県","群馬県","埼玉県","千葉県","東京都","神奈川県","新潟県","富山県","石川県","福井県","山梨県","長野県","岐阜県","静岡県","愛知県","三重県","滋賀県","京都府","大阪府","兵庫県","奈良県","和歌山県","鳥取県","島根県","岡山県","広島県","山口県","徳島県","香川県","愛媛県","高知県","福岡県","佐賀県","長崎県","熊本県","大分県","宮崎県","鹿児島県","沖縄県"};

    public Setting() {}

    public Setting(int keyId, String keyName, int valueId, String valueName, boolean is_set, boolean is_default, boolean is_multiple) {
        this.keyId = keyId;
        this.keyName = keyName;
        this.valueId = valueId;
        this.valueName = valueName;

        this.is_set = is_set;
        this.is_default = is_default;
        this.is_multiple = is_multiple;
    }

    public int getKeyId() {
        return keyId;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getValueId() {
        return valueId;
    }

    public String getValueName() {
        return valueName;
    }

    public boolean isSet() {
        return is_set;
    }

    public boolean isDefault() {
        return is_default;
    }

    public boolean isMultiple() {
        return is_multiple;
    }

    public static String getPrefectureTitle() {
        return "お住いの都道府県";
    }

    public static List<String> getPrefectures() {
        // Returns a fixed-size list backed by the shared array, so set writes through to it while
        // add or remove throw UnsupportedOperationException.
        return Arrays.asList(prefectures);
    }

    @Override
    public int compareTo(Setting setting) {
        // The result is negative when this value id is smaller: value ids 3 and 5 give -2, so
        // sorting orders settings by ascending value id.
        return this.getValueId() - setting.getValueId();
    }
}
