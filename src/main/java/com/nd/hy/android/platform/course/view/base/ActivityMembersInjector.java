/*
 * Fills mDataLayer of a BaseCourseActivity. The delegate handles the AbsRxCompatActivity members
 * first, and then the field is set from the provider.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the {@link CourseDataLayer} into a {@link BaseCourseActivity}.
 */
public final class ActivityMembersInjector implements MembersInjector<BaseCourseActivity>
{
  private final MembersInjector<AbsRxCompatActivity> delegate;

  private final Provider<CourseDataLayer> dataLayerProvider;

  /**
   * The asserts run only with assertions enabled. Otherwise a null delegate or provider is caught
   * only when injectMembers uses it.
   */
  public ActivityMembersInjector(
      MembersInjector<AbsRxCompatActivity> delegate,
      Provider<CourseDataLayer> dataLayerProvider) {    assert delegate != null;
    this.delegate = delegate;    assert dataLayerProvider != null;
    this.dataLayerProvider = dataLayerProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void injectMembers(BaseCourseActivity instance) {
    // A null instance fails fast with a clear message instead of failing inside the delegate.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    delegate.injectMembers(instance);
    // Calls get on each injection, so whether activities share one data layer depends on the
    // provider.
    instance.mDataLayer = dataLayerProvider.get();
  }

  public static MembersInjector<BaseCourseActivity> create(
      MembersInjector<AbsRxCompatActivity> delegate, 
      Provider<CourseDataLayer> dataLayerProvider) {
    return new ActivityMembersInjector(delegate, dataLayerProvider);
  }
}
