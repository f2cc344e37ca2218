/*
 * Parses URL query strings into ordered key/value maps, and checks whether a URL uses HTTPS on the
 * service host or one of its subdomains.
 */
package com.garrirex.dataonline.utility;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtil {
    /**
     * 分析Query字串
     */
    public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        // A LinkedHashMap keeps query order. A repeated key keeps its first position but takes the
        // last value: "a=1&b=2&a=3" gives {a=3, b=2}. An empty query splits to one empty pair, so
        // it gives {""=""}.
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();

        final String charset = "UTF-8";
        final String[] pairs = query.split("&");
        for (String pair : pairs) {
            // Only the first '=' splits a pair, so "k=a=b" gives key "k" with value "a=b".
            final int idx = pair.indexOf("=");
            // "="のないパラメータは値を空とする
            final String key = URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), charset);
            final String value = idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), charset);
            query_pairs.put(key, value);
        }

        return query_pairs;
    }

    /**
     * サービスのページ(https://web.service.example とそのサブドメイン)か判定する
     */
    public static boolean isServiceUrl(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            // The scheme must be exactly "https". The leading dot in the suffix check means a host
            // such as "otherweb.service.example" does not match. A URL with no host, or one that
            // cannot be parsed, gives false.
            return "https".equals(uri.getScheme()) && host != null
                    && (host.equals("web.service.example") || host.endsWith(".web.service.example"));
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
