/*
 * Supplies a fixed, locally built exam record and the device clock as the server time, so the exam
 * screens can run without a network source; subclasses must still implement the remaining data and
 * view strategy methods.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.os.Bundle;

import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.data.ServerTime;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;

import java.util.Date;

public abstract class DefaultExamImpl implements IExamDataStrategy, IExamViewStrategy {

	public DefaultExamImpl() {
	    if (Boolean.FALSE) {
	        System.out.println(Hack.class);
	    }
	}
	
	/**
	 * Fills every field with constants and calls onSuccess synchronously, before this method
	 * returns; the bundle is ignored and there is no failure path.
	 */
	@Override
	public void getExaminfo(Bundle bundle,ExerciseCallback<OnlineExamInfo> callback) {
	    OnlineExamInfo examInfo = new OnlineExamInfo();
	    examInfo.setExamId(3434);
	    examInfo.setTitle("\u6211\u9ed8\u8ba4\u5b9e\u73b0\u7684\u8003\u8bd5\u4fe1\u606f");
	    examInfo.setCanResitTimes(9);
	    examInfo.setLastScore(2);
	    examInfo.setCurrentScore(-1);
	    examInfo.setBestScore(2);
	    examInfo.setLimitSeconds(30);
	    examInfo.setPassScore(10);
	    examInfo.setMode(1);
	    examInfo.setBeginTime("/Date(1437345000000+0800)/");
	    examInfo.setEndTime("/Date(1438272000000+0800)/");
	    examInfo.setUserStatus(1);
	    examInfo.setServerTime("/Date(1437552160957+0800)/");
	    callback.onSuccess(examInfo);
	}
	/**
	 * Reports the device's current time instead of asking a server; the bundle is ignored and
	 * onSuccess runs before the method returns.
	 */
	@Override
    public void getServiceTime(Bundle bundle,ExerciseCallback<ServerTime> callback) {
        ServerTime serverTime = new ServerTime();
        serverTime.setNow(new Date());
        callback.onSuccess(serverTime);
    }
}
