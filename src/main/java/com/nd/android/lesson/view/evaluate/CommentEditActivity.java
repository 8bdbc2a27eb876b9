/*
 * Hosts the course evaluation screen and swaps its content fragment by state. start() packs the
 * course id, an optional evaluation and an is_book flag into the intent. If an evaluation arrives,
 * MyEvaluateFragment shows it at once; otherwise EvaluateApi is queried, and a non-null result
 * shows MyEvaluateFragment while null shows the CommentEditFragment form. As the EvaluateListener,
 * the activity also receives onEvaluateChanged(true, null) from CommentEditFragment after a
 * submit, which replaces the form with the evaluation view.
 */
package com.nd.android.lesson.view.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.request.EvaluateApi;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.LogUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.sdp.imapp.fix.Hack;

import rx.Subscription;
import rx.functions.Action1;

public class CommentEditActivity extends BaseActivity implements View.OnClickListener, CommentEditFragment.EvaluateListener {

    /**
     * Read under the "COURSE_ID" key that start() writes into the bundle.
     */
    @Restore("COURSE_ID")
    private int courseId;

    /**
     * True only when start() was called from MyCourseActivity; it is handed to
     * CommentEditFragment, which then changes its header title.
     */
    @Restore("is_book")
    private boolean isBook;

    ProgressBarCircularIndeterminate progressBar;

    RelativeLayout loadFailLayout;

    /**
     * Null when the caller passed none; afterCreate then fetches the evaluation from the server.
     */
    @Restore("course_evaluate")
    private CourseEvaluate courseEvaluate;

    TextView headerRight;

    private Subscription evaluateSubscription;

    public CommentEditActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_edit;
    }

    /**
     * 跳转评价/评论/回复评价
     */
    public static void start(Context context , int courseId , CourseEvaluate courseEvaluate){

        // Ids of zero or less are logged and dropped, so no activity is started.
        if (courseId <= 0){
            LogUtil.warn( "courseId is invalid.");
            return;
        }

        Intent intent = new Intent(context , CommentEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("COURSE_ID" , courseId);
        // Only launches from MyCourseActivity set is_book; from anywhere else the key is absent.
        if(context instanceof MyCourseActivity){
        	bundle.putBoolean("is_book", true);
        }
        // A null evaluation is still put, which makes the new activity fetch it itself.
        bundle.putSerializable("course_evaluate" , courseEvaluate);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // Views must be looked up first, because loadEvaluate and onEvaluateChanged rely on
        // loadFailLayout and progressBar.
        initViews();

        if(courseEvaluate == null){
            loadEvaluate();
        }else{
            onEvaluateChanged(true, courseEvaluate);
        }

    }


    private void initViews(){
        progressBar = (ProgressBarCircularIndeterminate)findViewById(R.id.pb_loading);
        headerRight = (TextView)findViewById(R.id.tv_header_right);
        loadFailLayout = (RelativeLayout)findViewById(R.id.rl_load_fail);
        loadFailLayout.setOnClickListener(this);
    }

    /**
     * 调用接口加载评价
     */
    private void loadEvaluate(){
        // Without a network the failure layout is shown, and tapping it calls loadEvaluate again.
        if (!NetworkUtils.isNetworkAvailable(AppHolder.getContext())){
            showMessage(R.string.no_net_please_check_setting);
            loadFailLayout.setVisibility(View.VISIBLE);
        }else{
            loadFailLayout.setVisibility(View.GONE);
            progressBar.show();
            if (evaluateSubscription != null) {
                evaluateSubscription.unsubscribe();
            }
            evaluateSubscription = EvaluateApi.getCourseEvaluate(courseId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CourseEvaluate>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void call(CourseEvaluate courseEvaluate) {
                            progressBar.hide();
                            // A non-null result means the user has already evaluated, so the
                            // evaluation view is shown; null means not yet, so the edit form is
                            // shown.
                            if(courseEvaluate != null){
                                onEvaluateChanged(true , courseEvaluate);
                            }else{
                                onEvaluateChanged(false,null);
                            }
                        }
                    }, new Action1<Throwable>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void call(Throwable throwable) {
                            // On error the spinner is hidden and the failure layout is offered for
                            // a retry tap, along with the throwable's message.
                            progressBar.hide();
                            loadFailLayout.setVisibility(View.VISIBLE);
                            showMessage(throwable.getMessage());
                        }
                    });
        }

    }

    /**
     * 根据状态决定显示的fragment
     */
    protected Fragment createContentFragment(boolean isEvaluated , CourseEvaluate courseEvaluate){

        // Example: (true, e) gives MyEvaluateFragment showing e, and (true, null) makes it fetch
        // its own; (false, anything) gives the edit form built from courseId and isBook.
        Fragment contentFragment = (isEvaluated) ? MyEvaluateFragment.newInstance(courseId, courseEvaluate)
                : CommentEditFragment.newInstance(courseId,isBook);

        return contentFragment;

    }

    /**
     * Called from afterCreate, from the load result and from CommentEditFragment after a
     * successful submit; each call replaces whatever fl_content currently holds.
     */
    @Override
    public void onEvaluateChanged(boolean isEvaluated ,CourseEvaluate courseEvaluate) {
        // 改变界面UI
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, createContentFragment(isEvaluated,courseEvaluate));
        transaction.commit();
    }


    @Override
    protected void onDestroy() {
        if (evaluateSubscription != null) {
            evaluateSubscription.unsubscribe();
            evaluateSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the failure layout is registered with this listener, and it triggers a reload.
        if (vId == R.id.rl_load_fail) {
            // 重新加载
            loadEvaluate();
        }
    }

}
