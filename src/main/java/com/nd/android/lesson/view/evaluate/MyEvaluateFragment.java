/*
 * Shows the user's own evaluation of a course: avatar, name, friendly date, stars, text, an
 * optional follow-up comment and an optional admin reply. The evaluation comes from the fragment
 * arguments or, when those hold none, from EvaluateApi; pull-to-refresh and the
 * UPDATE_EVALUATE_DATA bus event both reload it through onRefresh. bindEvaluate fills the views
 * and, when the reply read status is 0 and a reply exists, calls markExplainRead. Tapping the
 * input hint opens CommentEditDialogFragment so a follow-up comment can be added.
 */
package com.nd.android.lesson.view.evaluate;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.request.EvaluateApi;
import com.nd.android.lesson.view.fragment.CommentEditDialogFragment;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.base.FragmentArgumentBuilder;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.FriendlyTimeUtil;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.sdp.imapp.fix.Hack;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MyEvaluateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Read from the "COURSE_ID" argument; used for loading and forwarded to the follow-up dialog.
     */
    @Restore("COURSE_ID")
    private int courseId;

    ImageView avatarView;

    TextView nameView;

    TextView dateView;

    StarView scoreView;

    TextView contentView;

    RelativeLayout additionalLayout;

    TextView additionalView;

    TextView inputHintView;

    TextView replyView;

    ProgressBarCircularIndeterminate progressBar;

    SwipeRefreshLayout refreshLayout;
    
    /**
     * Null when the host passed none; loadEvaluate then fetches it, and every non-null load result
     * replaces it.
     */
    @Restore("course_evaluate")
    private CourseEvaluate courseEvaluate;

    private Subscription loadSubscription;

    public MyEvaluateFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_evaluate;
    }

    /**
     * 静态工厂模式返回此fragment
     */
    public static MyEvaluateFragment newInstance(int courseId, CourseEvaluate courseEvaluate){
        MyEvaluateFragment f =  (MyEvaluateFragment) FragmentArgumentBuilder.create(new MyEvaluateFragment())
                .put("COURSE_ID", courseId)
                .put("course_evaluate", courseEvaluate)
                .build();
        return f;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        initViews();

        // Views are looked up first, since both branches write to them.
        if(courseEvaluate == null){
            loadEvaluate();
        }else{
            bindEvaluate(courseEvaluate);
        }

    }

    /**
     * 调用接口获取评价
     */
    private void  loadEvaluate(){
        // Both callbacks hide the progress bar and stop the refresh spinner, so the first load and
        // a swipe refresh end the same way.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = EvaluateApi.getCourseEvaluate(courseId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseEvaluate>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(CourseEvaluate courseEvaluate) {
                        onEvaluateLoaded(courseEvaluate);
                    }

                    public void onEvaluateLoaded(CourseEvaluate courseEvaluate){
                        progressBar.hide();
                        refreshLayout.setRefreshing(false);
                        // A null result leaves the current content on screen and the stored
                        // evaluation unchanged.
                        if (courseEvaluate != null){
                            MyEvaluateFragment.this.courseEvaluate = courseEvaluate;
                            bindEvaluate(MyEvaluateFragment.this.courseEvaluate);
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
                        onLoadError(throwable);
                    }

                    public void onLoadError(Throwable throwable){
                        progressBar.hide();
                        refreshLayout.setRefreshing(false);
                        showMessage(throwable.getMessage());
                    }
                });
    }



    /**
     * 标记管理员回复已读
     * @param evaluateId 评价id
     */
    private void markExplainRead(int evaluateId){
        // A successful call needs no further action; only a failure shows up, as a message.
        EvaluateApi.setExplainRead(evaluateId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(Void aVoid) {

                    }
                }, new Action1<Throwable>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(Throwable throwable) {
                        showMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * 绑定评论和评价
     */
    private void bindEvaluate(CourseEvaluate courseEvaluate) {

        final CourseEvaluate evaluate = courseEvaluate;

        // additionalLayout is visible in both branches; only its inner views change: the follow-up
        // text when one exists, otherwise the tap-to-add hint.
        if(evaluate.isHasAddition()){
            additionalLayout.setVisibility(View.VISIBLE);
            inputHintView.setVisibility(View.GONE);
            additionalView.setVisibility(View.VISIBLE);
            additionalView.setText(getString(R.string.additional_comment_tag,evaluate.getAdditionalContent()));
        }else{
            // 没有追评时显示输入提示
            additionalLayout.setVisibility(View.VISIBLE);
            additionalView.setVisibility(View.GONE);
            inputHintView.setVisibility(View.VISIBLE);
        }

        if(evaluate.isHasExplain()){
            replyView.setVisibility(View.VISIBLE);
            String reply = getString(R.string.admin_reply_content) + evaluate.getExplainContent();
            //下面一段用于更改“管理员回复部分”的颜色
            SpannableStringBuilder builder = new SpannableStringBuilder(reply);
            ForegroundColorSpan replySpan = new ForegroundColorSpan(DialogStyleHelper.getColor(R.attr.color_drawer_course));
            // Characters 0 up to 6 of reply get the theme's course color through an exclusive
            // span; everything after keeps the TextView's own color.
            builder.setSpan(replySpan, 0, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyView.setText(builder);
        }else{
            replyView.setVisibility(View.GONE);
        }

        // Loads the avatar with the circular user-face display options from ImageLoaderHelper.
        ImageLoader.getInstance().displayImage(evaluate.getAvatarPath(), avatarView,ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        nameView.setText(evaluate.getNickName());
        scoreView.setScore(evaluate.getScore());

        String date ;

        // Any failure while parsing or formatting falls back to the raw createTime string, so a
        // bad timestamp is shown as it is instead of stopping the bind.
        try {
            date = FriendlyTimeUtil.format(getContext(),DateUtil.parseTime(evaluate.getCreateTime()));
        } catch (Exception e) {
            date = evaluate.getCreateTime();
        }

        dateView.setText(date);
        contentView.setText(evaluate.getContent());

        // The listener is set again on every bind and captures this bind's evaluation, so the
        // dialog always receives the latest id.
        inputHintView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Opens the dialog with IS_COMMENT_EDIT set to false and the current evaluation's
                // id.
                showEditDialog(false,evaluate.getId());
            }
        });

        // Only when getExplainReadStatus() returns 0 and reply content exists is the reply marked
        // read; the check runs on every bind, so a reload that still returns 0 sends the request
        // again.
        if(evaluate.getExplainReadStatus() == 0 && !TextUtils.isEmpty(evaluate.getExplainContent())){
            markExplainRead(evaluate.getId());
        }

    }

    /**
     * 显示追评弹窗
     */
    private void showEditDialog(final boolean isCommentEdit , final int evaluateId){
        // DialogUtils calls build() to make the dialog under the tag
        // "CommentEditDialogFragment", and the dialog gets its inputs only from the argument
        // bundle.
        DialogUtils.showDialog(getFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public DialogFragment build() {
                CommentEditDialogFragment f = new CommentEditDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_COMMENT_EDIT", isCommentEdit);
                bundle.putInt("EVALUATE_ID", evaluateId);
                bundle.putInt("COURSE_ID", courseId);
                f.setArguments(bundle);
                return f;
            }
        }, "CommentEditDialogFragment");
    }


    /**
     * Runs when the UPDATE_EVALUATE_DATA bus event is posted, and reloads the evaluation as a
     * manual pull would.
     */
    @ReceiveEvents(name = "UPDATE_EVALUATE_DATA")
    public void updateComment(){
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here because updateComment also reaches this path without a
        // swipe; the load callbacks turn it off.
        refreshLayout.setRefreshing(true);
        loadEvaluate();
    }

    @Override
    public void onDestroyView() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        super.onDestroyView();
    }

    private void initViews(){
        avatarView = (ImageView) getView().findViewById(R.id.iv_avatar);
        nameView = (TextView) getView().findViewById(R.id.tv_name);
        dateView = (TextView) getView().findViewById(R.id.tv_date);
        scoreView = (StarView) getView().findViewById(R.id.sv_score);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        additionalLayout = (RelativeLayout) getView().findViewById(R.id.rl_additonal_evaluate);
        additionalView = (TextView) getView().findViewById(R.id.tv_additional_evaluate);
        inputHintView = (TextView) getView().findViewById(R.id.tv_input_hint);
        replyView = (TextView) getView().findViewById(R.id.tv_reply_content);
        progressBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_my_comment);
        // Colors are resolved from theme attributes into resource ids, so the refresh indicator
        // follows the current theme.
        refreshLayout.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);
    }
}
