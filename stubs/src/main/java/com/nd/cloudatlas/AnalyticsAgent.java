/* Stand-in for the cloudatlas analytics SDK (not available): records nothing. */
package com.nd.cloudatlas;

import java.util.Map;

public final class AnalyticsAgent {

    private AnalyticsAgent() {
    }

    public static void setUserId(String userId) {
    }

    public static void trackEvent(String eventId) {
    }

    public static void trackEventWithParams(String eventId, Map<String, String> params) {
    }
}
