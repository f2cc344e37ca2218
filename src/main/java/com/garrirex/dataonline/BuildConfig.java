package com.garrirex.dataonline;

/**
 * Build settings. The server hosts can be pointed elsewhere with the system properties
 * dataonline.api_url, dataonline.map_url and dataonline.gics_url.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;

    /** バナーAPI・Wi-Fi API */
    public static final String API_URL = System.getProperty("dataonline.api_url", "https://api.service.example");
    /** 店舗マップAPI */
    public static final String MAP_URL = System.getProperty("dataonline.map_url", "https://shop-map.example");
    /** GICS */
    public static final String GICS_URL = System.getProperty("dataonline.gics_url", "http://gics.example");
}
