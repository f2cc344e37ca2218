/*
 * Formats an epoch-millisecond time with the given SimpleDateFormat pattern, using the default
 * time zone and locale.
 */
package com.garrirex.dataonline.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
    public static String getDate(long time, String format) {
        Date date = new Date(time);
        SimpleDateFormat datetime = new SimpleDateFormat(format);
        return datetime.format(date);
    }
}
