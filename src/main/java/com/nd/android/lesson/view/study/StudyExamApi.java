package com.nd.android.lesson.view.study;

import com.fasterxml.jackson.databind.JsonNode;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The server's exams of a course: the exam's info, the server's time, the paper with the answers
 * saved or handed in (a review's fetch starts no attempt), each answer as it is given, and the
 * answers handed in.
 */
public interface StudyExamApi {

    @GET("/api/exams/{id}/info")
    void getExamInfo(@Path("id") String examId, Callback<OnlineExamInfo> callback);

    @GET("/api/server-time")
    void getServerTime(Callback<Long> callback);

    @GET("/api/exams/{id}/paper")
    void getPaper(@Path("id") String examId, @Query("review") boolean review, Callback<JsonNode> callback);

    @POST("/api/exams/{id}/answers")
    void saveAnswer(@Path("id") String examId, @Body JsonNode answer, Callback<Boolean> callback);

    @POST("/api/exams/{id}/submit")
    void submit(@Path("id") String examId, @Body JsonNode answers, Callback<Boolean> callback);
}
