/*
 * Stand-in for trello's rxlifecycle-navi bridge (0.x API; no served version has it): lifecycle providers
 * fed by a Navi component's events.
 */
package com.trello.rxlifecycle.navi;

import com.trello.navi.Event;
import com.trello.navi.NaviComponent;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class NaviLifecycle {

    private NaviLifecycle() {
    }

    public static ActivityLifecycleProvider createActivityLifecycleProvider(NaviComponent source) {
        final Observable<ActivityEvent> events = events(source, ActivityEvent.class);
        return new ActivityLifecycleProvider() {
            @Override
            public Observable<ActivityEvent> lifecycle() {
                return events;
            }

            @Override
            public <T> Observable.Transformer<T, T> bindUntilEvent(ActivityEvent event) {
                return RxLifecycle.bindUntilActivityEvent(events, event);
            }

            @Override
            public <T> Observable.Transformer<T, T> bindToLifecycle() {
                return RxLifecycle.bindActivity(events);
            }
        };
    }

    public static FragmentLifecycleProvider createFragmentLifecycleProvider(NaviComponent source) {
        final Observable<FragmentEvent> events = events(source, FragmentEvent.class);
        return new FragmentLifecycleProvider() {
            @Override
            public Observable<FragmentEvent> lifecycle() {
                return events;
            }

            @Override
            public <T> Observable.Transformer<T, T> bindUntilEvent(FragmentEvent event) {
                return RxLifecycle.bindUntilFragmentEvent(events, event);
            }

            @Override
            public <T> Observable.Transformer<T, T> bindToLifecycle() {
                return RxLifecycle.bindFragment(events);
            }
        };
    }

    /** Each Navi event whose name is a lifecycle event of the given kind, the latest replayed. */
    private static <E extends Enum<E>> Observable<E> events(NaviComponent source, final Class<E> kind) {
        final BehaviorSubject<E> subject = BehaviorSubject.create();
        source.addListener(Event.ALL, type -> {
            for (E event : kind.getEnumConstants()) {
                if (event.name().equals(type.name())) {
                    subject.onNext(event);
                }
            }
        });
        return subject.asObservable();
    }
}
