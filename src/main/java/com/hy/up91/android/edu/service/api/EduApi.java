/*
 * Declares the server's REST calls as a Retrofit interface that EduClient turns into a working
 * proxy. Each response is wrapped in a BaseEntry, and callers unwrap it through EduClient.data.
 * The first six calls return Observables, so nothing is sent until something subscribes. The last
 * five return the entry directly and run synchronously on the calling thread, so they must be
 * called off Android's main thread.
 */
package com.hy.up91.android.edu.service.api;

import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Message;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/** The app server's calls for the app shell (see the stand-in's EduEndpoints and AccountEndpoints). */
public interface EduApi {

    @GET("/api/users/mobile-registered")
    Observable<BaseEntry<Boolean>> checkMobileRegistered(@Query("mobile") String mobile);

    @GET("/api/qq-login/check")
    Observable<BaseEntry<Boolean>> checkQqLogin();

    @FormUrlEncoded
    @POST("/api/third-party/login")
    Observable<BaseEntry<Boolean>> thirdPartyLogin(@Field("platform") String platform);

    @GET("/api/packages/{packageId}/courses")
    Observable<BaseEntry<List<Course>>> getCourseList(@Path("packageId") int packageId);

    @GET("/api/packages/{packageId}/areas")
    Observable<BaseEntry<List<String>>> getLocationList(@Path("packageId") int packageId);

    @GET("/api/specials")
    Observable<BaseEntry<List<Special>>> getSpecialList(@Query("offset") int offset, @Query("size") int size);

    /**
     * All five paging values (type, offset, lastId, page, size) are sent as query parameters on
     * every call, even when they are zero.
     */
    @GET("/api/users/me/messages")
    BaseEntry<Message> getMessages(@Query("type") int type, @Query("offset") int offset, @Query("lastId") int lastId,
                                   @Query("page") int page, @Query("size") int size);

    /**
     * A PUT with a form body: the message id goes in the path and its type in the body.
     */
    @FormUrlEncoded
    @PUT("/api/users/me/messages/{id}/read")
    BaseEntry<Boolean> markMessageRead(@Path("id") int id, @Field("type") int type);

    /**
     * The three booleans are sent as query parameters with the values "true" or "false".
     */
    @GET("/api/users/me/notes")
    BaseEntry<NoteWithCat> getNotes(@Query("catalogId") int catalogId, @Query("page") int page, @Query("size") int size,
                                    @Query("first") boolean first, @Query("total") boolean total,
                                    @Query("mine") boolean mine);

    /**
     * Like the calls below it, this returns the parsed entry directly, so the request blocks until
     * the response arrives.
     */
    @GET("/api/users/me/answer-spread")
    BaseEntry<RefreshQuestion> getAnswerSpread(@Query("catalogId") int catalogId, @Query("depth") int depth,
                                               @Query("type") int type, @Query("courseId") int courseId);

    @GET("/api/users/me/error-knowledge")
    BaseEntry<ErrowQuestionKnowledge> getErrorKnowledge(@Query("catalogId") int catalogId, @Query("depth") int depth);
}
