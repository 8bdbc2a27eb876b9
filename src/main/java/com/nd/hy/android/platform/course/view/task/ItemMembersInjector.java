/*
 * Fills the dataLayer field of a VideoDownloadHandler. The delegate handles the DownloadHandler
 * members first, and then the field is set from the provider. ViewComponentProvider builds one
 * through create, with a no-op delegate and the shared data-layer provider.
 */
package com.nd.hy.android.platform.course.view.task;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the {@link CourseDataLayer} into a {@link VideoDownloadHandler}.
 */
public final class ItemMembersInjector implements MembersInjector<VideoDownloadHandler>
{
  private final MembersInjector<DownloadHandler> delegate;

  private final Provider<CourseDataLayer> dataLayerProvider;

  public ItemMembersInjector(
      MembersInjector<DownloadHandler> delegate,
      Provider<CourseDataLayer> dataLayerProvider) {    assert delegate != null;
    this.delegate = delegate;    assert dataLayerProvider != null;
    this.dataLayerProvider = dataLayerProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void injectMembers(VideoDownloadHandler instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // Superclass members go first, so the subclass field is set last. The provider is asked for a
    // value again on every call.
    delegate.injectMembers(instance);
    instance.dataLayer = dataLayerProvider.get();
  }

  public static MembersInjector<VideoDownloadHandler> create(
      MembersInjector<DownloadHandler> delegate, 
      Provider<CourseDataLayer> dataLayerProvider) {
    return new ItemMembersInjector(delegate, dataLayerProvider);
  }
}
