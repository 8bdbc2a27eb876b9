/*
 * Fills the dataLayer field of a DocumentDownloadHandler, as ItemMembersInjector does for the video handler.
 */
package com.nd.hy.android.platform.course.view.task;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the {@link CourseDataLayer} into a {@link DocumentDownloadHandler}.
 */
public final class DocumentDownloadHandlerMembersInjector implements MembersInjector<DocumentDownloadHandler>
{
  /**
   * Injector for the members that DownloadHandler declares; it is run on the instance before this
   * class sets its own field.
   */
  private final MembersInjector<DownloadHandler> delegate;

  private final Provider<CourseDataLayer> dataLayerProvider;

  public DocumentDownloadHandlerMembersInjector(
      MembersInjector<DownloadHandler> delegate,
      Provider<CourseDataLayer> dataLayerProvider) {    assert delegate != null;
    this.delegate = delegate;    assert dataLayerProvider != null;
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public void injectMembers(DocumentDownloadHandler instance) {
    // A null instance is rejected before the delegate ever sees it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // The superclass members are filled first, and the subclass field is set last.
    delegate.injectMembers(instance);
    // The provider is asked once for each injected handler, so each handler holds whatever
    // instance the binding hands out at that moment.
    instance.dataLayer = dataLayerProvider.get();
  }

  /**
   * A static factory that does the same as the constructor.
   */
  public static MembersInjector<DocumentDownloadHandler> create(
      MembersInjector<DownloadHandler> delegate, 
      Provider<CourseDataLayer> dataLayerProvider) {
    return new DocumentDownloadHandlerMembersInjector(delegate, dataLayerProvider);
  }
}
