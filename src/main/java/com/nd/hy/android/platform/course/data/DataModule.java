/*
 * Configures the course data layer; init must run before any service is injected or either getter
 * is used. init keeps the base URL and builds a Retrofit adapter with EntryConverter. It then
 * installs, in CourseComponentHolder, a component that gives every BaseResourceService a VideoApi
 * from that adapter, plus the adapter's log level. Responses arrive wrapped in an envelope, and
 * the converter unwraps them so that API methods declare only the data type.
 */
package com.nd.hy.android.platform.course.data;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.platform.course.data.injection.component.CourseDataComponent;
import com.nd.hy.android.platform.course.data.injection.component.holder.CourseComponentHolder;
import com.nd.hy.android.platform.course.data.protocol.RestConfig;
import com.nd.hy.android.platform.course.data.protocol.VideoApi;
import com.nd.hy.android.platform.course.data.protocol.entry.BaseEntry;
import com.nd.hy.android.platform.course.data.service.impl.BaseResourceService;
import com.nd.hy.android.platform.course.data.service.impl.BaseResourceService_MembersInjector;

import java.io.IOException;
import java.lang.reflect.Type;

import dagger.MembersInjector;
import dagger.internal.InstanceFactory;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

/**
 * Builds the resource service's Retrofit adapter from the app's RestConfig and installs the data
 * component that gives every BaseResourceService its VideoApi.
 */
public class DataModule {

    /**
     * Both stay null until init runs.
     */
    private static RestAdapter sRestAdapter;
    private static String sBaseUrl;

    /**
     * The server's address from the app's RestConfig, against which relative file urls resolve.
     */
    public static String getBaseUrl() {
        return sBaseUrl;
    }

    /**
     * The adapter built from the app's RestConfig, for the app's own calls to the same server.
     */
    public static RestAdapter getRestAdapter() {
        return sRestAdapter;
    }

    public static void init(final RestConfig config) {
        // This is a snapshot taken at init, whereas the endpoint below asks config for the URL on
        // every request.
        sBaseUrl = config.getBaseUrl();
        // The app's own mapper is used if it gives one; otherwise the default mapper ignores
        // unknown JSON properties instead of failing on them.
        ObjectMapper mapper = config.getObjectMapper() != null ? config.getObjectMapper()
                : new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(new Endpoint() {
                    @Override
                    public String getUrl() {
                        return config.getBaseUrl();
                    }

                    @Override
                    public String getName() {
                        return "course";
                    }
                })
                .setConverter(new EntryConverter(mapper));
        // Client and interceptor are optional; without them Retrofit's defaults apply.
        if (config.getClient() != null) {
            builder.setClient(config.getClient());
        }
        if (config.getRequestInterceptor() != null) {
            builder.setRequestInterceptor(config.getRequestInterceptor());
        }
        // The same log level is set on the adapter and injected into each service.
        final RestAdapter.Log log = RestAdapter.Log.NONE;
        RestAdapter adapter = builder.setLog(log).build();
        sRestAdapter = adapter;
        // The VideoApi is created once here, so every injected service shares one instance.
        final MembersInjector<BaseResourceService> injector = BaseResourceService_MembersInjector.create(
                InstanceFactory.create(adapter.create(VideoApi.class)), InstanceFactory.create(log));
        // Installing the component last means it is only reachable once the adapter it depends on
        // exists.
        CourseComponentHolder.set(new CourseDataComponent() {
            @Override
            public void inject(BaseResourceService service) {
                injector.injectMembers(service);
            }
        });
    }

    /**
     * Reads the {code, message, data} envelope, throws the server's error, answers the data.
     */
    static class EntryConverter extends JacksonConverter {

        private final ObjectMapper mapper;

        EntryConverter(ObjectMapper mapper) {
            super(mapper);
            this.mapper = mapper;
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                JavaType entryType = mapper.getTypeFactory().constructParametricType(BaseEntry.class,
                        mapper.getTypeFactory().constructType(type));
                BaseEntry<?> entry = mapper.readValue(body.in(), entryType);
                entry.throwIfError();
                return entry.getData();
            } catch (IOException | com.nd.hy.android.platform.course.data.exception.CourseStudyException e) {
                throw new ConversionException(e);
            }
        }
    }
}
