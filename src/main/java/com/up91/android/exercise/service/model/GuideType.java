package com.up91.android.exercise.service.model;

/** Which guide overlay to show. */
public enum GuideType {
    ERROR_QUESTION
}
