package com.garrirex.dataonline.viewmodel;

/**
 * 通信状態
 */
public enum ConnectionStatus {
    /** 通信中 */
    CONNECTING,
    /** 応答あり(HTTPステータスは問わない) */
    SUCCESS,
    /** 応答なし */
    FAILURE
}
