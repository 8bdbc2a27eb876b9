/* Stand-in for the IM module's analytics hook (page and lifecycle events): records nothing. */
package com.nd.module_im.common.helper.aop;

public class EventAspect {
    public static void triggerEvent(Object source, String event, String page, Object extra) {
    }
}
