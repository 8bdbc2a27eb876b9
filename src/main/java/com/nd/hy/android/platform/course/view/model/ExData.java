package com.nd.hy.android.platform.course.view.model;

import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;

import java.util.HashMap;

/**
 * Extra data an app attaches to a platform model. After a JSON round trip (offline copies) a value
 * comes back as a map; get(key, type) converts it back to the type asked for.
 */
public class ExData extends HashMap<String, Object> {

    public <T> T get(String key, Class<T> type) {
        Object value = get(key);
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        return JsonMapperHolder.getMapper().convertValue(value, type);
    }
}
