/*
 * Collects Serializable values in one Bundle and attaches it on build, which returns the same
 * fragment for chaining.
 */
package com.nd.hy.android.hermes.assist.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/** Gives a fragment its arguments: create(fragment).put(key, value)...build(). */
public final class FragmentArgumentBuilder<T extends Fragment> {

    private final T fragment;
    private final Bundle args = new Bundle();

    private FragmentArgumentBuilder(T fragment) {
        this.fragment = fragment;
    }

    public static <T extends Fragment> FragmentArgumentBuilder<T> create(T fragment) {
        return new FragmentArgumentBuilder<>(fragment);
    }

    public FragmentArgumentBuilder<T> put(String key, Serializable value) {
        // A repeated key keeps only the last value put.
        args.putSerializable(key, value);
        return this;
    }

    public T build() {
        fragment.setArguments(args);
        return fragment;
    }
}
