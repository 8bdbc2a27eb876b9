/* Stand-in for the cloudatlas analytics SDK (not available): records nothing. */
package com.nd.cloudatlas;

public final class StatisticsEventUtil {

    private StatisticsEventUtil() {
    }

    public static void onEvent(String eventId) {
    }
}
