package com.nd.android.lesson.view.study;

import com.fasterxml.jackson.databind.JsonNode;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The server's exercise papers of a course: the paper, its questions and the answers sent back.
 */
public interface StudyExerciseApi {

    @GET("/api/exercises/{id}/paper")
    void getPaper(@Path("id") String exerciseId, Callback<JsonNode> callback);

    @GET("/api/questions")
    void getQuestions(@Query("ids") String ids, Callback<JsonNode> callback);

    @POST("/api/exercises/{id}/answers")
    void submitAnswers(@Path("id") String exerciseId, @Body JsonNode answers, Callback<Boolean> callback);
}
