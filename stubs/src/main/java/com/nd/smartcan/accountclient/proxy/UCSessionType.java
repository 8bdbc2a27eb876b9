/*
 * Stands in for the sign-in SDK's session kinds (the value sent when a session is created): LOGIN
 * for a sign-in that needs an identify code, REGISTER for register SMS. The app passes 13 itself
 * for mobile binding.
 */
package com.nd.smartcan.accountclient.proxy;

public enum UCSessionType {
    LOGIN(0), REGISTER(1);

    private final int value;

    UCSessionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
