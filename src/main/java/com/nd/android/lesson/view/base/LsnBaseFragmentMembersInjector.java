/*
 * Dagger members injector for LsnBaseFragment: it first runs the RxBaseFragment injector on the
 * instance, then assigns a LessonService from the provider to the lessonService field. The create
 * factory just wraps the two collaborators.
 */
package com.nd.android.lesson.view.base;

import com.nd.android.lesson.service.LessonService;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LsnBaseFragmentMembersInjector implements MembersInjector<LsnBaseFragment> {
  private final MembersInjector<RxBaseFragment> membersInjector;
  private final Provider<LessonService> lessonServiceProvider;
  public LsnBaseFragmentMembersInjector(MembersInjector<RxBaseFragment> membersInjector, Provider<LessonService> lessonServiceProvider) { 
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert lessonServiceProvider != null;
    this.lessonServiceProvider = lessonServiceProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void injectMembers(LsnBaseFragment instance) {
    // A null instance fails fast, before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are filled first, so the RxBaseFragment setup is done before the subclass
    // field is set.
    membersInjector.injectMembers(instance);
    // The provider is asked again on every injection, so whether fragments share one service
    // depends on its binding.
    instance.lessonService = lessonServiceProvider.get();
  }

  public static MembersInjector<LsnBaseFragment> create(MembersInjector<RxBaseFragment> membersInjector, Provider<LessonService> lessonServiceProvider) {
    return new LsnBaseFragmentMembersInjector(membersInjector, lessonServiceProvider);
  }
}
