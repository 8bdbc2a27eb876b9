package com.gensee.routine;

/**
 * A server line (IDC) the engine offers; filled by the engine.
 */
public class IDCInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
