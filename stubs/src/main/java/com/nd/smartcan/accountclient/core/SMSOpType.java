/*
 * Stands in for the sign-in SDK's SMS purposes: a code to register a new mobile number, or to bind
 * a mobile number to the signed-in account.
 */
package com.nd.smartcan.accountclient.core;

public enum SMSOpType {
    REGISTER, UPDATEMOBILE
}
