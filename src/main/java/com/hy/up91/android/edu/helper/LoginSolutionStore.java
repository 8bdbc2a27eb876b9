package com.hy.up91.android.edu.helper;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;

/** Records how the user signed in (also called LoginRecorder.record). */
public final class LoginSolutionStore {

    private LoginSolutionStore() {
    }

    public static void save(LoginSolutionType type) {
        AuthProvider.INSTANCE.setLoginSolutionType(type.ordinal());
    }
}
