package com.nd.hy.android.hermes.frame.action;

/** The result type of an action that returns nothing (its result is null). */
public final class None {

    private None() {
    }
}
