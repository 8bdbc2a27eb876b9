package com.nd.hy.android.commons.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Calls between modules by name: one module registers a bridge, another invokes it. */
public final class BridgeInvoker {

    public interface Bridge {
        Object invoke(Object[] args);
    }

    private static final Map<String, Bridge> BRIDGES = new ConcurrentHashMap<>();

    private BridgeInvoker() {
    }

    public static void register(String name, Bridge bridge) {
        BRIDGES.put(name, bridge);
    }

    /** The registered bridge's answer, or null when none is registered under the name. */
    public static Object invoke(String name, Object[] args) {
        Bridge bridge = BRIDGES.get(name);
        return bridge == null ? null : bridge.invoke(args);
    }
}
