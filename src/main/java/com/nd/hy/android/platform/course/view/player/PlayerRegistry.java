package com.nd.hy.android.platform.course.view.player;

import java.lang.ref.WeakReference;

/**
 * The player controller now showing, if any.
 */
public class PlayerRegistry {

    public static WeakReference<PlayerControllerBase> controllerRef;
}
