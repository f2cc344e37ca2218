/*
 * Progress steps that ConnectionViewModel stores, starting from INIT.
 */
package com.garrirex.dataonline.viewmodel;

/**
 * Wi-Fi接続の進行状態
 */
public enum WifiStatus {
    INIT,
    CONNECTING,
    TERMS,
    FINISHED
}
