/*
 * Builds a CourseDataLayer by asking the resource-source provider for a source and handing it to
 * CourseModule, rejecting a null result.
 */
package com.nd.hy.android.platform.course.view.inject.module;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the {@link CourseDataLayer} from {@link CourseModule}.
 */
public final class CourseDataLayerFactory implements Factory<CourseDataLayer>
{
  private final CourseModule module;

  /**
   * Queried on every provide call, so whether the source is shared depends on this provider, not
   * on the factory.
   */
  private final Provider<CourseDataLayer.ResourceDataSource> resourceManagerProvider;

  public CourseDataLayerFactory(
      CourseModule module,
      Provider<CourseDataLayer.ResourceDataSource> resourceManagerProvider) {
    assert module != null;
    this.module = module;
    assert resourceManagerProvider != null;
    this.resourceManagerProvider = resourceManagerProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public CourseDataLayer get() {
    return provide();
  }

  /**
   * Every call builds a fresh data layer. A null from the module becomes a NullPointerException
   * here, rather than a null field in an injected target later.
   */
  public CourseDataLayer provide() {
    CourseDataLayer dataLayer = module.provideCourseDataLayer(resourceManagerProvider.get());
    if (dataLayer == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return dataLayer;
  }

  public static Factory<CourseDataLayer> create(
      CourseModule module, 
      Provider<CourseDataLayer.ResourceDataSource> resourceManagerProvider) {
    return new CourseDataLayerFactory(module, resourceManagerProvider);
  }

}
