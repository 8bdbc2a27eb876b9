/*
 * Supplies the resource data source by calling CourseModule.provideResourceManager, and refuses a
 * null result.
 */
package com.nd.hy.android.platform.course.view.inject.module;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;

/**
 * Provides the {@link CourseDataLayer.ResourceDataSource} from {@link CourseModule}.
 */
public final class ResourceManagerFactory implements Factory<CourseDataLayer.ResourceDataSource>
{
  private final CourseModule module;

  public ResourceManagerFactory(
      CourseModule module) {
    // The assert only runs with assertions enabled. Without them a null module passes here and
    // fails on the first provide call.
    assert module != null;
    this.module = module;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public CourseDataLayer.ResourceDataSource get() {
    return provide();
  }

  /**
   * Nothing is cached here: each call gets a new ResourceManager from the module, and a null
   * return throws NullPointerException.
   */
  public CourseDataLayer.ResourceDataSource provide() {
    CourseDataLayer.ResourceDataSource resourceDataSource = module.provideResourceManager();
    if (resourceDataSource == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return resourceDataSource;
  }

  public static Factory<CourseDataLayer.ResourceDataSource> create(
      CourseModule module) {
    return new ResourceManagerFactory(module);
  }

}
