/*
 * Fills the dataLayer field of a BaseCourseFragment after the delegate has injected the
 * AbsRxHermesFragment members. BaseCourseFragment's constructor reaches this through the
 * registered injector.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the {@link CourseDataLayer} into a {@link BaseCourseFragment}.
 */
public final class FragmentMembersInjector implements MembersInjector<BaseCourseFragment>
{
  private final MembersInjector<AbsRxHermesFragment> delegate;

  private final Provider<CourseDataLayer> dataLayerProvider;

  /**
   * The asserts check only with assertions enabled. Without them a null argument fails later, on
   * the first injection.
   */
  public FragmentMembersInjector(
      MembersInjector<AbsRxHermesFragment> delegate,
      Provider<CourseDataLayer> dataLayerProvider) {    assert delegate != null;
    this.delegate = delegate;    assert dataLayerProvider != null;
    this.dataLayerProvider = dataLayerProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void injectMembers(BaseCourseFragment instance) {
    // Null targets are rejected before the delegate sees them.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    delegate.injectMembers(instance);
    // One provider lookup per injection, so each fragment receives whatever instance the provider
    // hands out.
    instance.dataLayer = dataLayerProvider.get();
  }

  public static MembersInjector<BaseCourseFragment> create(
      MembersInjector<AbsRxHermesFragment> delegate, 
      Provider<CourseDataLayer> dataLayerProvider) {
    return new FragmentMembersInjector(delegate, dataLayerProvider);
  }
}
