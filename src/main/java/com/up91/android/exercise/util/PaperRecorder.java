package com.up91.android.exercise.util;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppHolder;

/** Remembers the exercise opened last: the catalog or paper id, its bank and its kind (0 brush, 2 paper). */
public final class PaperRecorder {
    private PaperRecorder() {
    }

    public static void record(int id, int bankId, int kind) {
        AppHolder.getContext().getSharedPreferences("paper_recorder", Context.MODE_PRIVATE).edit()
                .putInt("id", id).putInt("bank_id", bankId).putInt("kind", kind).apply();
    }
}
