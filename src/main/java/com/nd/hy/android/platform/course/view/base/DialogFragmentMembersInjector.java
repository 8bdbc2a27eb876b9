/*
 * Fills the dataLayer field of a BaseCourseDialogFragment, letting the delegate inject the
 * AbsRxHermesDialogFragment members first. ViewComponentProvider passes a no-op delegate.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the {@link CourseDataLayer} into a {@link BaseCourseDialogFragment}.
 */
public final class DialogFragmentMembersInjector implements MembersInjector<BaseCourseDialogFragment>
{
  private final MembersInjector<AbsRxHermesDialogFragment> delegate;

  private final Provider<CourseDataLayer> dataLayerProvider;

  /**
   * The asserts only guard when assertions are enabled. Otherwise a null argument surfaces on the
   * first injectMembers call.
   */
  public DialogFragmentMembersInjector(
      MembersInjector<AbsRxHermesDialogFragment> delegate,
      Provider<CourseDataLayer> dataLayerProvider) {    assert delegate != null;
    this.delegate = delegate;    assert dataLayerProvider != null;
    this.dataLayerProvider = dataLayerProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void injectMembers(BaseCourseDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // The delegate runs before the field assignment, so the field ends up holding the provider's
    // value.
    delegate.injectMembers(instance);
    // The provider is queried anew on every call.
    instance.dataLayer = dataLayerProvider.get();
  }

  public static MembersInjector<BaseCourseDialogFragment> create(
      MembersInjector<AbsRxHermesDialogFragment> delegate, 
      Provider<CourseDataLayer> dataLayerProvider) {
    return new DialogFragmentMembersInjector(delegate, dataLayerProvider);
  }
}
