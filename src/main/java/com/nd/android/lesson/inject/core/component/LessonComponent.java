/*
 * Builds one static graph when the class loads. inject hands an activity or fragment of the lesson
 * base types to the matching generated injector, which fills its members from a LessonService
 * provider shared by both injectors.
 */
package com.nd.android.lesson.inject.core.component;

import com.nd.android.lesson.service.LessonService;
import com.nd.android.lesson.view.base.LsnBaseActivity;
import com.nd.android.lesson.view.base.LsnBaseActivityMembersInjector;
import com.nd.android.lesson.view.base.LsnBaseFragment;
import com.nd.android.lesson.view.base.LsnBaseFragmentMembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/** The lesson module's object graph, wired by hand over the generated injectors: one LessonService for all. */
public final class LessonComponent {

    private static final LessonComponent INSTANCE = new LessonComponent();

    private final MembersInjector<LsnBaseActivity> activityInjector;
    private final MembersInjector<LsnBaseFragment> fragmentInjector;

    private LessonComponent() {
        // DoubleCheck memoizes the provider, so the first get creates the service and every later
        // injection receives that same instance.
        Provider<LessonService> serviceProvider = DoubleCheck.provider(new Provider<LessonService>() {
            @Override
            public LessonService get() {
                return new LessonService() {
                };
            }
        });
        // noOp injects nothing for the supertypes, so only the members this injector knows about
        // are set.
        activityInjector = LsnBaseActivityMembersInjector.create(MembersInjectors.noOp(), serviceProvider);
        fragmentInjector = LsnBaseFragmentMembersInjector.create(MembersInjectors.noOp(), serviceProvider);
    }

    public static LessonComponent getInstance() {
        return INSTANCE;
    }

    public void inject(LsnBaseActivity target) {
        activityInjector.injectMembers(target);
    }

    public void inject(LsnBaseFragment target) {
        fragmentInjector.injectMembers(target);
    }
}
