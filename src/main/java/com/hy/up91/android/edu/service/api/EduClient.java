/*
 * Builds a single Retrofit proxy for EduApi, caches it, and unwraps BaseEntry results. The proxy
 * is rebuilt whenever AppConfig's base URL differs from the URL it was built for. The token is
 * read from the current user as each request is sent, so signing in or out needs no rebuild.
 */
package com.hy.up91.android.edu.service.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/** The EduApi on AppConfig's base URL, sending the signed-in user's token. */
public final class EduClient {

    /**
     * url and api are a cached pair, with api built for url. Both are only written inside the
     * synchronized api().
     */
    private static String url;
    private static EduApi api;

    private EduClient() {
    }

    public static synchronized EduApi api() {
        // Rebuilds on first use or when the configured base URL has changed, for example after
        // switching servers.
        if (api == null || !AppConfig.getBaseUrl().equals(url)) {
            url = AppConfig.getBaseUrl();
            // Unknown JSON properties are ignored, so extra fields sent by the server do not fail
            // the parse.
            api = new RestAdapter.Builder()
                    .setEndpoint(url)
                    .setConverter(new JacksonConverter(new ObjectMapper()
                            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // Looked up for each request. When no user is signed in, the request
                            // goes out without an Authorization header.
                            CurrentUser user = UCManager.getInstance().getCurrentUser();
                            if (user != null) {
                                request.addHeader("Authorization", "Bearer " + user.getAccessToken());
                            }
                        }
                    })
                    .build().create(EduApi.class);
        }
        return api;
    }

    /** The entry's data; throws with the server's message when it reports a failure. */
    public static <T> T data(BaseEntry<T> entry) {
        // Throws before reading the data, so a failed entry never returns its data.
        entry.throwRuntimeExceptionIfError();
        return entry.getData();
    }
}
