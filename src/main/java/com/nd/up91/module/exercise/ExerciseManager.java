/*
 * Gives the exercise module one shared entry point: it holds the project type, the ExerciseScene
 * with its strategies, one state listener and a screen-orientation value, and turns caller
 * requests into either local broadcasts or activity launches. Most methods only build an Intent
 * with an action from ExerciseBroadcastActions and send it through LocalBroadcastManager, so open
 * screens react to them. The launch methods need a scene set through setExerciseScene first; start
 * and check also pass a status number to the scene before PaperActivity is started with the status
 * and project type in its extras. ExerciseScene calls back into this class to broadcast
 * question-loading results and to report exits.
 */
package com.nd.up91.module.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.broadcast.ExerciseBroadcastActions;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;
import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.strategy.IViewStrategy;
import com.nd.up91.module.exercise.view.ExerciseCardPopupWindow;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * INSTANCE is the only instance, so every field below is shared by all callers in the process and
 * set by whoever wrote it last.
 */
public enum ExerciseManager {
	INSTANCE;
	
	/**
	 * Stays MOOCK until setProjectType is called; enterPaperActivity copies whatever value is
	 * current into each launch intent under "projectType".
	 */
	private ProjectType mProjectType = ProjectType.MOOCK;
	/**
	 * Null until setExerciseScene runs; while null, enterPaperActivity returns false and
	 * startExercise and checkExercise skip setPaperStatus.
	 */
	private ExerciseScene mExerciseScene;
	/**
	 * Holds at most one listener; notifyPaperState silently drops notifications while it is null.
	 */
	private NotifyCallback mNotifyCallback;
    private int mOpientation = 1; //ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
	
	private ExerciseManager() {
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

    /**
     * 获取页面方向
     */
    public int getmOpientation() {
        return mOpientation;
    }

    /**
     * 设置页面方向
     */
    public void setmOpientation(int mOpientation) {
        this.mOpientation = mOpientation;
    }

    /**
	 * <pre>
     * Eg：ExerciseManager.INSTANCE.setProjectType(ProjectType.MOOCK);
	 * </pre>
	 */
	public void setProjectType(ProjectType projectType) {
		// Only affects activities launched afterwards, because the value is read when each launch
		// intent is built.
		mProjectType = projectType;
	}

	public ProjectType getProjectType() {
		return mProjectType;
	}
	
	public ExerciseScene getExerciseScene() {
		return mExerciseScene;
	}

	/**
	 * <pre>
	 * 初始化场景，注入数据源策略，以及视图策略
	 * 在setPaperStatus(0) 之前调用
	 * </pre>
	 */
	public void setExerciseScene(IDataStrategy dataStrategy, IViewStrategy viewStrategy) {
		// Each call builds a new scene and drops the old one together with its current paper and
		// bars, so replacing it while a paper screen is open leaves that screen without the state
		// it was using.
		mExerciseScene = new ExerciseScene(dataStrategy, viewStrategy);
	}
	
	/**
	 * <pre>
	 * 发送广播，切换到下一题
	 * </pre>
	 */
	public void setPaperNextPosition(Context context) {
		// Delivered only to receivers registered with LocalBroadcastManager in this process for
		// this action; if none is registered the broadcast is simply lost, and the same holds for
		// every sender method below.
		Intent intent = new Intent(ExerciseBroadcastActions.ACTION_PAPER_NEXT_POSITION);
	    LocalBroadcastManager.getInstance(context)
	    	.sendBroadcast(intent);
	}
	
	/**
	 * <pre>
	 * 发送广播，切换到指定题目位置
	 * </pre>
	 */
	public void setPaperPosition(Context context, int position) {
		Intent intent = new Intent(ExerciseBroadcastActions.ACTION_PAPER_POSITION);
        Bundle bundle = new Bundle();
        // Receivers must read the index under "BkeyPaperPosition"; the value is forwarded
        // unchecked, so any range check is up to the receiver.
        bundle.putInt("BkeyPaperPosition", position);
        intent.putExtras(bundle);
	    LocalBroadcastManager.getInstance(context)
	    	.sendBroadcast(intent);
	}
	
	/**
	 * <pre>
	 * 显示练习卡片
	 * </pre>
	 */
	public void showExerciseCard(Context context) {
		Intent intent = new Intent(ExerciseBroadcastActions.ACTION_SHOW_EXERCISE_CARD);
	    LocalBroadcastManager.getInstance(context)
	    	.sendBroadcast(intent);
	}
	
	/**
	 * <pre>
	 * 关闭练习卡片
	 * </pre>
	 */
	public void closeExerciseCard(Context context) {
		Intent intent = new Intent(ExerciseBroadcastActions.ACTION_CLOSE_EXERCISE_CARD);
	    LocalBroadcastManager.getInstance(context)
	    	.sendBroadcast(intent);
	}
	
	/**
	 * <pre>
	 * 显示提交练习dialog
	 * </pre>
	 */
	public void showCommitExerciseDialog(Context context) {
		Intent intent = new Intent(ExerciseBroadcastActions.ACTION_SHOW_COMMIT_DIALOG);
	    LocalBroadcastManager.getInstance(context)
	    	.sendBroadcast(intent);
	}
	
	/**
	 * <pre>
	 * 提交练习
	 * </pre>
	 */
	public void commitExerciseResult(Context context) {
		Intent intent = new Intent(ExerciseBroadcastActions.ACTION_COMMIT_EXERCISE_RESULT);
	    LocalBroadcastManager.getInstance(context)
	    	.sendBroadcast(intent);
	}
	
	/**
	 * <pre>
	 * 广播获取全部试题是否成功
	 * </pre>
	 */
	public void getAllQuestionSuccess(Context context, Boolean isSuccess) {
		Intent intent = new Intent(ExerciseBroadcastActions.ACTION_GET_ALL_QUESTION_SUCCESS);
        // Sent under "getAllQuestionIsSuccess": ExerciseScene.getRemoteQuestions sends false when
        // loading fails and true only after every question has been added to the current paper.
        intent.putExtra("getAllQuestionIsSuccess", isSuccess);
	    LocalBroadcastManager.getInstance(context)
	    	.sendBroadcast(intent);
	}
	
	/**
	 * <pre>
	 * 练习卡片 PopupWindow
	 * </pre>
	 */
	public ExerciseCardPopupWindow getExerciseCardPopupWindow(FragmentActivity activity, View marginView) {
		// Takes the paper from the current scene, so setExerciseScene must have run and the scene
		// should already hold the paper being shown.
		return new ExerciseCardPopupWindow(activity, mExerciseScene.getCurrentPaper(), marginView);
	}

	/**
	 * <pre>
	 * 退出试卷界面
	 * </pre>
	 */
	public void exitExercisePaper(Context context) {
		Intent intent = new Intent(ExerciseBroadcastActions.ACTION_EXIT_EXERCISE_PAPER);
		LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent);
	}

    /**
     * 显示试卷汇总
     */
    public void showPaperSummary(Context context) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_SHOW_PAPER_SUMMARY);
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent);
    }

    public void refreshView(Context context) {
        Intent intent = new Intent(ExerciseBroadcastActions.ACTION_REFRESH_VIEW);
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent);
    }

	/**
	 * <pre>
	 * 注册练习状态通知
	 * </pre>
	 */
	public void regiestStateNotify(NotifyCallback notifyCallback) {
		// A later registration replaces the earlier one, and passing null turns notifications off.
		this.mNotifyCallback = notifyCallback;
	}
	
	/**
	 * <pre>
	 *  练习状态变更，通知已注册的回调
	 * </pre>
	 */
	public void notifyPaperState(NotifyStatus notifyStatus, Bundle data) {
		// ExerciseScene.exitExercisePaper calls this with PAPER_EXITED and the paper stored under
		// "BkeyPaper".
		if(this.mNotifyCallback != null) {
			this.mNotifyCallback.onNotify(notifyStatus, data);
		}
	}
	
	/**
	 * <pre>
	 * 开始练习
	 * 将会启动新的Activity
	 * </pre>
	 */
	public boolean startExercise(Context context) {
		if(this.mExerciseScene != null) {
			// Hands the data strategy 0 before launching; continueExercise sends no number, so the
			// strategy keeps the last one it received.
			mExerciseScene.setPaperStatus(0);
		}
		return ExerciseManager.INSTANCE.enterPaperActivity(context, PaperStatus.NEW_PAPER);
	}
	
	/**
	 * <pre>
	 * 继续练习
	 * 将会启动新的Activity
	 * </pre>
	 */
	public boolean continueExercise(Context context) {
		return ExerciseManager.INSTANCE.enterPaperActivity(context, PaperStatus.CONTINUE_PAPER);
	}
	
	/**
	 * <pre>
	 * 查看练习
	 * 将会启动新的Activity
	 * </pre>
	 */
	public boolean checkExercise(Context context) {
		if(this.mExerciseScene != null) {
			// Hands the data strategy 2 before launching, in the same way startExercise hands it
			// 0.
			mExerciseScene.setPaperStatus(2);
		}
		return ExerciseManager.INSTANCE.enterPaperActivity(context, PaperStatus.CHECK_PAPER);
	}
	
	/**
	 * <pre>
	 * 进入试卷界面
	 * 将会启动新的Activity
	 * </pre>
	 */
	public boolean enterPaperActivity(Context context,PaperStatus paperStatus) {
		// Delegates with no paper, so the launched activity gets only the status and the project
		// type.
		return enterPaperActivity(context, paperStatus, null);
	}
	
	/**
	 * <pre>
	 * 进入试卷界面，未设置场景时返回false
	 * 将会启动新的Activity
	 * </pre>
	 */
	public boolean enterPaperActivity(Context context,PaperStatus paperStatus,Paper paper) {
		if(null == mExerciseScene) {
			// A false return tells the caller that no activity was started.
			return false;
		}else{
			Intent intent = new Intent(context,PaperActivity.class);
			Bundle bundle = new Bundle();
			// PaperActivity receives the status under "BkeyExerciseStatus"; "BkeyPaper" is added
			// only when a paper is given.
			bundle.putSerializable("BkeyExerciseStatus", paperStatus);
			if(paper != null) {
				bundle.putSerializable("BkeyPaper", paper);
			}
			bundle.putSerializable("projectType", mProjectType);
			intent.putExtras(bundle);
			// Required because the context may be a non-Activity context such as the application
			// context, where startActivity without this flag throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return true;
	}

    /**
     * 跳转到成绩界面
     */
	public void enterScoreActivity(FragmentActivity activity, Paper paper) {
        // A null paper is ignored; otherwise ScoreActivity gets it under "BkeyPaper" and its
        // result comes back to the activity's onActivityResult with request code 1.
        if (paper != null) {
            Intent intent = new Intent(activity, ScoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BkeyPaper", paper);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent,1);
        }
    }

}
