package com.garrirex.dataonline.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtil {
    /**
     * 分析Query字串
     */
    public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();

        final String charset = "UTF-8";
        final String[] pairs = query.split("&");
        for (String pair : pairs) {
            final int idx = pair.indexOf("=");
            final String key = URLDecoder.decode(pair.substring(0, idx), charset);
            final String value = URLDecoder.decode(pair.substring(idx + 1), charset);
            query_pairs.put(key, value);
        }

        return query_pairs;
    }
}
