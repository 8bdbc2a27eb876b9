package com.up91.android.exercise.service.model;

/** The state of an answer: not answered, answered (not graded), graded right or wrong. */
public enum AnswerState {
    NONE, DONE, RIGHT, WRONG
}
