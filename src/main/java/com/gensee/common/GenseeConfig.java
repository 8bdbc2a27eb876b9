package com.gensee.common;

/**
 * Build switches: documents as PNG pages instead of SWF, and TV builds (NV12 cameras).
 */
public class GenseeConfig {
    public static boolean isDocDataPng = false;
    public static boolean isTV = false;
}
