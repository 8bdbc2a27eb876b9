/*
 * The kind of service a room runs as, which the app reports through IRoomCallBack.getServiceType.
 */
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING
}
