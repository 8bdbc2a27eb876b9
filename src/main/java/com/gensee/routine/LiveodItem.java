package com.gensee.routine;

/**
 * An on-demand (LOD) resource played into the room; filled by the engine.
 */
public class LiveodItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
