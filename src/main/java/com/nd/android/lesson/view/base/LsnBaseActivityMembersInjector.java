/*
 * Dagger members injector for LsnBaseActivity: it first runs the RxBaseActivity injector on the
 * instance, then assigns a LessonService from the provider to the lessonService field. The create
 * factory just wraps the two collaborators.
 */
package com.nd.android.lesson.view.base;

import com.nd.android.lesson.service.LessonService;
import com.nd.hy.android.hermes.assist.view.base.RxBaseActivity;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LsnBaseActivityMembersInjector implements MembersInjector<LsnBaseActivity> {
  private final MembersInjector<RxBaseActivity> membersInjector;
  private final Provider<LessonService> lessonServiceProvider;
  public LsnBaseActivityMembersInjector(MembersInjector<RxBaseActivity> membersInjector, Provider<LessonService> lessonServiceProvider) { 
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert lessonServiceProvider != null;
    this.lessonServiceProvider = lessonServiceProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void injectMembers(LsnBaseActivity instance) {
    // A null instance fails fast, before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are filled first, so the RxBaseActivity setup is done before the subclass
    // field is set.
    membersInjector.injectMembers(instance);
    // The provider is asked again on every injection, so whether activities share one service
    // depends on its binding.
    instance.lessonService = lessonServiceProvider.get();
  }

  public static MembersInjector<LsnBaseActivity> create(MembersInjector<RxBaseActivity> membersInjector, Provider<LessonService> lessonServiceProvider) {
    return new LsnBaseActivityMembersInjector(membersInjector, lessonServiceProvider);
  }
}
