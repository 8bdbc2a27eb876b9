/*
 * Fills a BaseResourceService's api and log fields from two providers: create builds the injector
 * and injectMembers assigns both fields, asking each provider anew on every call, so whether
 * instances share objects depends on the providers.
 */
package com.nd.hy.android.platform.course.data.service.impl;

import com.nd.hy.android.platform.course.data.protocol.VideoApi;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;
import javax.inject.Provider;

import retrofit.RestAdapter;

public final class BaseResourceService_MembersInjector implements MembersInjector<BaseResourceService> {
  private final Provider<VideoApi> apiProvider;
  private final Provider<RestAdapter.Log> logProvider;

  public BaseResourceService_MembersInjector(Provider<VideoApi> apiProvider,
      Provider<RestAdapter.Log> logProvider) {
    // These checks run only with assertions enabled; otherwise a null provider is stored and fails
    // later inside injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static MembersInjector<BaseResourceService> create(Provider<VideoApi> apiProvider,
      Provider<RestAdapter.Log> logProvider) {
    return new BaseResourceService_MembersInjector(apiProvider, logProvider);
  }

  @Override
  public void injectMembers(BaseResourceService instance) {
  if (instance == null) {
    throw new NullPointerException("Cannot inject members into a null reference");
  }
  instance.mApi = apiProvider.get();
  instance.mLog = logProvider.get();
  }
}
