/*
 * RECEIVERS maps event names to object–method pairs, and STICKY holds the last argument of each
 * sticky event; both are guarded by the class lock. register scans the annotated methods, then
 * delivers pending sticky events to the new object alone, while post and postSticky reach all
 * receivers. Delivery is moved to the main thread and runs outside the lock on a copied list,
 * checking again before each call that the receiver is still registered.
 */
package com.nd.hy.android.commons.bus;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Named events delivered on the main thread to the {@link ReceiveEvents} methods of registered
 * objects. A sticky event is kept (with its argument) and also delivered to objects that register
 * later, until {@link #removeStickyEvents} drops it.
 */
public final class EventBus {

    /**
     * Bound to the main looper, so work posted from other threads runs there.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<Receiver>> RECEIVERS = new HashMap<>();
    private static final Map<String, Object> STICKY = new HashMap<>();

    private EventBus() {
    }

    private static final class Receiver {
        final Object target;
        final Method method;

        Receiver(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        /**
         * A method with no parameter is called without the argument, and one with a parameter gets
         * it, null for post(name). A checked exception from the receiver is wrapped in
         * RuntimeException, and a runtime exception is rethrown as it is, so either reaches
         * whoever triggered the delivery.
         */
        void deliver(Object arg) {
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(target);
                } else {
                    method.invoke(target, arg);
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Subscribes the annotated methods of the object's class and its superclasses. */
    public static void register(Object target) {
        // Sticky events are gathered under the lock and delivered after it is released, so
        // receiver code never runs holding it.
        Map<String, Object> sticky = new HashMap<>();
        synchronized (EventBus.class) {
            // Clears the object's earlier receivers first, so registering twice does not double
            // its deliveries.
            unregister(target);
            Set<String> seen = new HashSet<>();
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    ReceiveEvents ann = m.getAnnotation(ReceiveEvents.class);
                    // Methods with more than one parameter are skipped silently.
                    if (ann == null || m.getParameterTypes().length > 1) {
                        continue;
                    }
                    // an overridden method is called once, through the object's own class
                    String signature = m.getName() + Arrays.toString(m.getParameterTypes());
                    // The subclass is scanned first, so a non-private superclass method with the
                    // same name and parameters is skipped: onEvent() annotated in both Child and
                    // Base registers only Child's. Private methods cannot be overridden and are
                    // always kept.
                    if (!Modifier.isPrivate(m.getModifiers()) && !seen.add(signature)) {
                        continue;
                    }
                    // Lets reflection call private or otherwise inaccessible methods.
                    m.setAccessible(true);
                    for (String name : ann.name()) {
                        List<Receiver> list = RECEIVERS.get(name);
                        if (list == null) {
                            list = new ArrayList<>();
                            RECEIVERS.put(name, list);
                        }
                        list.add(new Receiver(target, m));
                        if (STICKY.containsKey(name)) {
                            // Keyed by name, so each sticky event is delivered once, reaching all
                            // of this object's receivers for that name.
                            sticky.put(name, STICKY.get(name));
                        }
                    }
                }
            }
        }
        for (Map.Entry<String, Object> e : sticky.entrySet()) {
            deliver(target, e.getKey(), e.getValue());
        }
    }

    public static synchronized void unregister(Object target) {
        for (List<Receiver> list : RECEIVERS.values()) {
            // Walks backwards so removing an entry does not skip the next one; targets match by
            // identity, and emptied lists stay in the map.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).target == target) {
                    list.remove(i);
                }
            }
        }
    }

    public static void post(String name) {
        post(name, null);
    }

    public static void post(String name, Object arg) {
        deliver(null, name, arg);
    }

    public static void postSticky(String name, Object arg) {
        synchronized (EventBus.class) {
            // Stored before delivery and replacing any earlier argument under the name, so objects
            // registering later also get it.
            STICKY.put(name, arg);
        }
        deliver(null, name, arg);
    }

    /**
     * Only keeps later registrations from receiving these events; deliveries already made stand.
     */
    public static synchronized void removeStickyEvents(String... names) {
        for (String name : names) {
            STICKY.remove(name);
        }
    }

    /** Calls the receivers of the event (only those of {@code only} if given) on the main thread. */
    private static void deliver(final Object only, final String name, final Object arg) {
        // Off the main thread the whole call is reposted, so delivery is asynchronous from
        // background threads and immediate on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    deliver(only, name, arg);
                }
            });
            return;
        }
        // Receivers are copied under the lock, so a receiver may register or unregister during
        // delivery without disturbing this loop.
        List<Receiver> targets = new ArrayList<>();
        synchronized (EventBus.class) {
            List<Receiver> list = RECEIVERS.get(name);
            if (list != null) {
                for (Receiver r : list) {
                    if (only == null || r.target == only) {
                        targets.add(r);
                    }
                }
            }
        }
        for (Receiver r : targets) {
            // Receiver does not override equals, so contains compares identity; a receiver removed
            // by an earlier one is not called, and one added meanwhile is not in the copy and
            // misses this event.
            if (isRegistered(name, r)) {
                r.deliver(arg);
            }
        }
    }

    /** False once an earlier receiver of the same event has unregistered this one. */
    private static synchronized boolean isRegistered(String name, Receiver r) {
        List<Receiver> list = RECEIVERS.get(name);
        return list != null && list.contains(r);
    }
}
