/*
 * Shows the cached PersonalInfo and lets the user save a new nickname; the area row opens
 * ChooseLocationActivity with the current exam type. The data is read from PersonalInfoCache in
 * onResume, so a change made in the area picker appears on return. save() refreshes that cache
 * from the server before closing the screen.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.cache.PersonalInfoCache;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.up591.android.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The user's profile: the account, the nickname (editable) and the exam area (chosen anew). */
public class PersonalInfoActivity extends EduBaseActivity {

    private EditText nickEdit;
    private TextView areaText;
    /**
     * Null until the cache has an entry; in that case the area click passes a null exam type.
     */
    private PersonalInfo info;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.edu_personal_info);
        findView(R.id.btn_back).setOnClickListener(v -> finish());
        nickEdit = findView(R.id.et_nick_name);
        areaText = findView(R.id.tv_exam_area);
        areaText.setOnClickListener(v -> ChooseLocationActivity.start(this, false, info == null ? null : info.getExamType()));
        findView(R.id.btn_save).setOnClickListener(v -> save());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not just on creation, so an area chosen in the picker appears on
        // return. show() also overwrites any unsaved nickname edit.
        info = PersonalInfoCache.get();
        if (info != null) {
            show();
        }
    }

    private void show() {
        ((TextView) findView(R.id.tv_account)).setText(info.getUserName());
        nickEdit.setText(info.getNickName());
        areaText.setText(getString(R.string.edu_exam_area, info.getExamType()));
    }

    private void save() {
        EditPersonalInfo edit = new EditPersonalInfo();
        // Only the trimmed nickname is set; the other fields of the edit stay unset.
        edit.setNickName(nickEdit.getText().toString().trim());
        PersonalInfoApi.updatePersonalInfo(edit)
                .flatMap(done -> {
                    // The update must succeed before the profile is fetched again. A failed entry
                    // throws here, skips the fetch, and goes to the error handler.
                    done.throwRuntimeExceptionIfError();
                    return PersonalInfoApi.getPersonalInfo();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entry -> {
                    // A failed fetch also throws here, so the error lambda shows its message and
                    // the screen stays open.
                    entry.throwRuntimeExceptionIfError();
                    // Storing the fresh profile means the next read of the cache sees the new
                    // nickname.
                    PersonalInfoCache.save(entry.getData());
                    setResult(RESULT_OK);
                    finish();
                }, e -> showMessage(e.getMessage()));
    }
}
