/* Stand-in for the cloudatlas analytics SDK (not available): records nothing. */
package com.nd.cloudatlas;

public final class CAPVtMarker {

    private CAPVtMarker() {
    }

    public static void trackEvent(String eventId) {
    }
}
