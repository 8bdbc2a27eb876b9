/* Stand-in for the cloudatlas analytics SDK's event reporter (not available): records nothing. */
package com.nd.cloudatlas;

public final class EventReporter {

    private EventReporter() {
    }

    public static void reportEvent(String eventId) {
    }
}
