/*
 * Form for writing a new course evaluation: a star score plus text of at most 500 characters. The
 * header's right button is enabled only while the text has non-whitespace content, and a counter
 * shows how many characters remain. Tapping the button sanitises the text and posts it through
 * EvaluateSubmitApi. On success the host, if it implements EvaluateListener, gets
 * onEvaluateChanged(true, null), which in CommentEditActivity swaps in the evaluation view.
 */
package com.nd.android.lesson.view.evaluate;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.request.EvaluateSubmitApi;
import com.nd.android.lesson.text.InputSanitizer;
import com.nd.android.lesson.view.widget.StarScoreView;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.base.FragmentArgumentBuilder;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Action1;

public class CommentEditFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set in onAttach only when the host context implements EvaluateListener; the submit success
     * callback reports through it.
     */
    private EvaluateListener listener;

    /**
     * Character cap shared by the input's LengthFilter and the remaining-count display.
     */
    private final int maxLength = 500;

    @Restore("COURSE_ID")
    private int courseId;

    TextView headerTitle;

    ProgressBarCircularIndeterminate progressBar;

    TextView headerRight;

    StarScoreView scoreView;

    EditText contentInput;

    TextView limitCountView;


    /**
     * When true, initViews replaces the header title with a prompt to evaluate the teaching
     * material.
     */
    @Restore("is_book")
    private boolean isBook;

    public CommentEditFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment_edit;
    }

    /**
     * 静态工厂模式返回此fragment
     */
    public static CommentEditFragment newInstance(int courseId, boolean isBook){
        // Arguments go under the same keys that the @Restore fields name, so courseId and isBook
        // are read back from them.
        CommentEditFragment f =  (CommentEditFragment) FragmentArgumentBuilder.create(new CommentEditFragment())
                .put("COURSE_ID", courseId).put("is_book", isBook).build();
        return f;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // initViews must run first, because bindListeners attaches to headerRight and
        // contentInput, which it looks up.
        initViews();
        bindListeners();

    }

    private void initViews(){

        progressBar = (ProgressBarCircularIndeterminate)getView().findViewById(R.id.pb_loading);

        // 设置评分视图
        scoreView = (StarScoreView)getView().findViewById(R.id.bsv_score);

        headerRight = (TextView) getView().findViewById(R.id.tv_header_right);

        limitCountView = (TextView)getView().findViewById(R.id.tv_limit_count);

        // 设置输入框长度
        contentInput = (EditText)getView().findViewById(R.id.et_course_evaluate);

        headerTitle = (TextView)findView(R.id.tv_header_title);
        
        // The filter stops typing or pasting beyond 500 characters, so the text length never
        // exceeds maxLength.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        contentInput.setFilters(filters);

        // Requested while the views are being set up, so the keyboard comes up together with the
        // form.
        showKeyboard();
        
        if(isBook){ 
        	headerTitle.setText("请对教材做出评价");
        } 

    }

    private void bindListeners(){


        headerRight.setOnClickListener(this);

        contentInput.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Whitespace-only text keeps submit disabled: "   " has length 3 but trims to
                // empty.
                if(s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())){
                    headerRight.setEnabled(true);
                }else{
                    headerRight.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Because of the length filter, this branch runs only at exactly 500 characters,
                // where it shows the too-long toast.
                if (s.length() >= maxLength) {
                    Toast.makeText(getActivity(), getString(R.string.sorry_is_too_long),
                            Toast.LENGTH_SHORT).show();
                    limitCountView.setText(String.valueOf(maxLength
                            - contentInput.getText().length()));
                }
                // Example: 480 characters give a limit of 20 in the normal gray; 500 give 0, shown
                // in red.
                int limit = maxLength - contentInput.getText().length();

                limitCountView.setText(String.valueOf(limit));
                if (limit == 0) {
                    limitCountView.setTextColor(getResources().getColor(R.color.exercise_red));
                } else {
                    limitCountView.setTextColor(DialogStyleHelper.getColor(R.attr.common_black_38_gray_16));
                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        int vId=v.getId();
        if(R.id.tv_header_right == vId){
            // The score is taken as StarScoreView reports it, and the text goes through
            // InputSanitizer before being submitted.
            submitEvaluate(scoreView.getScore() , InputSanitizer.sanitize(contentInput.getText().toString()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener unset.
        if(context instanceof CommentEditFragment.EvaluateListener){
            listener = (CommentEditFragment.EvaluateListener)context;
        }
    }

    /**
     * 提交评论
     */
    private void submitEvaluate(int score, String comment){

        // The check runs on the sanitised text, so input that sanitises to null or empty is
        // rejected with an error message.
        if(TextUtils.isEmpty(comment)){
            showMessage(getString(R.string.evaluate_wrong_input));
            return;
        }

        // Without a network only a message is shown and nothing is posted.
        if(!NetworkUtils.isNetworkAvailable((Context) getActivity())){
            showMessage(getString(R.string.no_net_please_check_setting));
            return;
        }

        progressBar.show();
        headerRight.setEnabled(false);
        EvaluateSubmitApi.postEvaluate(courseId , score ,comment)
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
                        onReleaseSuccess(courseEvaluate);

                    }

                    // Hides the spinner and keyboard, then tells the host an evaluation now
                    // exists; passing null lets MyEvaluateFragment fetch the fresh copy.
                    public void onReleaseSuccess(CourseEvaluate courseEvaluate){
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.hide();
                        showMessage(getString(R.string.course_evaluate_release_success));
                        hideKeyboard();

                        if (listener != null) {
                            listener.onEvaluateChanged(true, null);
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
                        onReleaseError(throwable);
                    }

                    // On failure the form and its text stay in place, so the user can tap submit
                    // again.
                    public void onReleaseError(Throwable throwable){
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.hide();
                        headerRight.setEnabled(true);
                        showMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(getActivity().getWindow()
                    .getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(){

        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Implemented by the hosting activity so it learns when an evaluation exists and can switch
     * its content.
     */
    public interface EvaluateListener{

        void   onEvaluateChanged(boolean isEvaluated , CourseEvaluate courseEvaluate);

    }

}
