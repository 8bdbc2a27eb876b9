/*
 * Builds three Retrofit interfaces from one RestAdapter and hands them out through the single enum
 * constant. Until setBaseUrl runs, getApi, getNetApi and getRxApi return null. Each later call
 * rebuilds all three for the new address. One Jackson mapper both converts the bodies and reads
 * error bodies, skipping JSON properties it does not know. messageOf builds each failure's
 * message: first the no-network text, then the server's message field, then Retrofit's own
 * message.
 */
package com.nd.android.lesson.service.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.lesson.R;
import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.DocChapter;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.model.SimpleCourse;
import com.nd.android.lesson.model.StudyProgress;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.base.AppHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.JacksonConverter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The lesson module's three server APIs over Retrofit. The server's address is a setting: the
 * application (or a test) hands it to {@link #setBaseUrl} before the first call. Requests carry the
 * signed-in user's access token; failures arrive as BizException with the server's message.
 */
public enum AppClient {
    /**
     * The enum's only constant, giving one shared client.
     */
    INSTANCE;

    /**
     * Shared by the converter and by messageOf. Because FAIL_ON_UNKNOWN_PROPERTIES is off, extra
     * fields from the server are ignored instead of failing the parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Null until setBaseUrl runs; the same holds for netApi and rxApi.
     */
    private Api api;
    private NetApi netApi;
    private RxApi rxApi;

    /**
     * synchronized so that two calls cannot interleave their building. Each call replaces all
     * three fields with fresh proxies for the new endpoint.
     */
    public synchronized void setBaseUrl(String baseUrl) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new JacksonConverter(MAPPER))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // The token is read on every request, not when the adapter is built, so a
                        // sign-in or sign-out after setBaseUrl takes effect on the next call.
                        String token = AssistModule.INSTANCE.getUserState().getAccessToken();
                        // Without a token, the request goes out with no Authorization header at
                        // all.
                        if (token != null) {
                            // For a token t, the header value is "Bearer t".
                            request.addHeader("Authorization", "Bearer " + token);
                        }
                    }
                })
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // Every failure kind, including network, HTTP status, conversion and
                        // unexpected errors, becomes a BizException. Only a message is passed on,
                        // so callers learn the kind and status only through that text.
                        return new BizException(messageOf(cause));
                    }
                })
                .build();
        // All three proxies come from one adapter, so they share the endpoint, converter,
        // interceptor and error handler.
        api = adapter.create(Api.class);
        netApi = adapter.create(NetApi.class);
        rxApi = adapter.create(RxApi.class);
    }

    private static String messageOf(RetrofitError error) {
        // A network failure carries no response body, so it gets the localized no-network string
        // at once.
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            return AppHolder.getString(R.string.no_network);
        }
        try {
            // For the other kinds, the body is parsed as JSON. The response or its body may be
            // null, and the exception that follows is caught below.
            JsonNode body = MAPPER.readTree(error.getResponse().getBody().in());
            // path gives a missing node instead of null, and asText with a default returns that
            // default for it. So a body without "message" yields Retrofit's message, while
            // {"message":"Coupon expired"} yields "Coupon expired".
            return body.path("message").asText(error.getMessage());
        } catch (Exception e) {
            // A body that cannot be read or parsed, such as an HTML error page, falls back to
            // Retrofit's own message.
            return error.getMessage();
        }
    }

    /**
     * Like getNetApi and getRxApi, this returns null before the first setBaseUrl and the latest
     * proxy after it.
     */
    public Api getApi() {
        return api;
    }

    public NetApi getNetApi() {
        return netApi;
    }

    public RxApi getRxApi() {
        return rxApi;
    }

    /**
     * Methods that return a plain type run the request on the calling thread and throw
     * BizException, so they cannot run on Android's main thread. Methods that return an Observable
     * start only when subscribed and report the BizException through onError.
     */
    public interface Api {
        @POST("/api/users/me/study-progress")
        Boolean submitStudyProgress(@Body StudyProgress progress) throws BizException;

        /**
         * Takes the course id as an int, while the other course routes take a long.
         */
        @GET("/api/courses/{courseId}/recommend-ids")
        Observable<long[]> getRecommendIds(@Path("courseId") int courseId);

        @GET("/api/courses/{courseId}")
        Observable<CourseInfo> getCourseInfo(@Path("courseId") long courseId);

        @GET("/api/courses/{courseId}/detail")
        SimpleCourse getCourseDetail(@Path("courseId") long courseId) throws BizException;

        @GET("/api/courses/recommended")
        CourseRecommendedList getRecommendedCourses(@Query("size") int size, @Query("page") int page,
                                                    @Query("appType") int appType) throws BizException;

        @GET("/api/courses/{courseId}/chapters")
        Observable<Chapter> getChapter(@Path("courseId") long courseId);

        @GET("/api/users/me/courses/{courseId}/joined")
        Boolean isCourseJoined(@Path("courseId") long courseId) throws BizException;

        @GET("/api/users/me/courses/{courseId}/bought")
        Boolean isCourseBought(@Path("courseId") long courseId) throws BizException;

        @GET("/api/courses/{courseId}/evaluations/total")
        CourseTotalEvaluate getCourseTotalEvaluate(@Path("courseId") long courseId) throws BizException;

        /**
         * Primitive query values are always sent; for example, withMine false still adds
         * withMine=false to the URL.
         */
        @GET("/api/courses/{courseId}/evaluations")
        CourseEvaluates getCourseEvaluates(@Path("courseId") long courseId, @Query("type") int type,
                                           @Query("page") int page, @Query("withMine") boolean withMine)
                throws BizException;

        @GET("/api/courses/{courseId}/evaluations/mine")
        Observable<CourseEvaluate> getMyEvaluate(@Path("courseId") long courseId);

        @FormUrlEncoded
        @POST("/api/courses/{courseId}/evaluations")
        Observable<CourseEvaluate> postEvaluate(@Path("courseId") long courseId, @Field("score") int score,
                                                @Field("content") String content);

        @FormUrlEncoded
        @POST("/api/evaluations/{id}/additions")
        Observable<CourseEvaluate> postAddition(@Path("id") int evaluateId, @Field("content") String content);

        /**
         * Observable<Void> carries no payload, so subscribers can only observe completion or an
         * error.
         */
        @PUT("/api/evaluations/{id}/explain-read")
        Observable<Void> setExplainRead(@Path("id") int evaluateId);

        /**
         * Shares its path with getLiveSchedulePage. The two differ in their query parameters and
         * in being blocking or Observable.
         */
        @GET("/api/live-schedules")
        ArrayList<LiveCourseSchedules> getLiveSchedules(@Query("count") int count, @Query("type") int type)
                throws BizException;

        @GET("/api/live-schedules")
        Observable<List<LiveCourseSchedules>> getLiveSchedulePage(@Query("uid") long uid, @Query("live") boolean live,
                @Query("record") boolean record, @Query("size") int size, @Query("page") int page);

        @GET("/api/records/{resourceId}/chats")
        ArrayList<ChatMsg> getRecordChats(@Path("resourceId") String resourceId) throws BizException;

        @GET("/api/records/{resourceId}/chapters")
        ArrayList<DocChapter> getRecordChapters(@Path("resourceId") String resourceId) throws BizException;

        @GET("/api/users/me/live-schedules")
        ArrayList<LiveCourseSchedules> getUserLiveSchedules(@Query("type") int type) throws BizException;

        @GET("/api/users/me/coupons")
        Coupons getCoupons(@Query("size") int size, @Query("page") int page, @Query("status") Integer status,
                           @Query("type") Integer type, @Query("sort") Integer sort,
                           @Query("courseId") Long courseId, @Query("price") Integer price) throws BizException;

        @FormUrlEncoded
        @POST("/api/users/me/coupons/redeem")
        Coupon redeemCoupon(@Field("code") String code) throws BizException;

        @GET("/api/coupons/{couponId}/courses")
        CourseRecommendedList getCouponCourses(@Path("couponId") long couponId) throws BizException;

        @GET("/api/users/me/balance")
        Integer getBalance() throws BizException;

        @GET("/api/users/me/consumptions")
        ConsumptionDetails getConsumptionDetails(@Query("size") int size, @Query("page") int page)
                throws BizException;

        @GET("/api/users/me/account")
        UserAccountInfo getUserAccountInfo(@Query("courseId") long courseId, @Query("type") int type)
                throws BizException;

        @GET("/api/users/me/addresses")
        Observable<AddressWrapper> getAddresses();

        @POST("/api/orders")
        Observable<OrderInfoResponse> createOrder(@Body OrderInfoRequest request);
    }

    /**
     * Every response here is wrapped in BaseEntry, while Api and RxApi return their models
     * directly.
     */
    public interface NetApi {
        /**
         * Retrofit 1 expands an int[] query value into one advIds parameter per element, and
         * leaves a null array out of the URL.
         */
        @GET("/api/advertisements")
        Observable<BaseEntry<List<Advertisement>>> getAdvertisements(
                @Query("type") int type, @Query("start") int start, @Query("size") int size,
                @Query("enabled") boolean enabled, @Query("uid") int uid, @Query("advIds") int[] advIds,
                @Query("versionCode") int versionCode);

        @GET("/api/users/{uid}/personal-info")
        Observable<BaseEntry<PersonalInfo>> getPersonalInfo(@Path("uid") long uid);

        /**
         * The raw BaseEntry gives callers only the envelope, with no typed payload.
         */
        @PUT("/api/users/me/personal-info")
        Observable<BaseEntry> updatePersonalInfo(@Body EditPersonalInfo info);

        @GET("/api/projects/{projectId}/exam-types")
        Observable<BaseEntry<List<String>>> getExamTypes(@Path("projectId") int projectId);

        @GET("/api/projects/{projectId}/course-types")
        Observable<BaseEntry<List<String>>> getCourseTypes(@Path("projectId") int projectId);
    }

    /**
     * Every method returns an Observable. EnrolmentsCoursesRequest turns getEnrolmentsCourses into
     * a blocking call with toBlocking().first().
     */
    public interface RxApi {
        @GET("/api/users/me/enrolments")
        Observable<EnrolmentsCourses> getEnrolmentsCourses(@Query("page") int page, @Query("size") int size);

        /**
         * refresh is always sent as a query value, whether true or false.
         */
        @GET("/api/orders/{orderId}")
        Observable<OrderInfoResponse> getOrderInfo(@Path("orderId") String orderId, @Query("refresh") boolean refresh);
    }
}
