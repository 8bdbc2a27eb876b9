package com.nd.hy.android.video.plugins.network.core;

public enum NetworkType {
    TypeNone, TypeWifi, TypeMobile
}
