package com.nd.hy.android.error.log.model;

/** The kind of the active network connection, for error logs. */
public enum NetworkType {
    TypeMobile,
    TypeWifi
}
