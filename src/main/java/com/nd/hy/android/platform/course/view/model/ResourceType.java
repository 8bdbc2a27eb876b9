package com.nd.hy.android.platform.course.view.model;

/**
 * Kinds of course resource the study platform can open; download handlers are keyed by name().
 */
public enum ResourceType {
    VIDEO, DOCUMENT, EXERCISE, PAPER, UNKNOWN
}
