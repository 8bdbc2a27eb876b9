/*
 * Loads the project's areas into a single-choice list with the current area checked. On a tap it
 * writes the area to the profile, reloads the profile into PersonalInfoCache and then leaves. Both
 * chains run on the io scheduler and come back to the main thread. Any error, including a server
 * error turned into an exception, ends as a message and keeps the screen open.
 */
package com.hy.up91.android.edu.view.locate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.cache.PersonalInfoCache;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.up591.android.R;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lets a user without an exam area pick one; it is stored in the profile. Opened after sign-in
 * (toHome: then home opens) or from the course switcher (then it just closes).
 */
public class ChooseLocationActivity extends EduBaseActivity {

    /**
     * Filled from the intent extras under the same keys that start puts them under.
     */
    @Restore("TO_HOME")
    private boolean toHome;
    @Restore("CURRENT_AREA")
    private String currentArea;
    private ListView listView;

    public static void start(Activity activity, boolean toHome, String currentArea) {
        activity.startActivity(new Intent(activity, ChooseLocationActivity.class)
                .putExtra("TO_HOME", toHome).putExtra("CURRENT_AREA", currentArea));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.edu_choose_location);
        // With no back button on the toHome path, the user has to pick an area to go on.
        findView(R.id.btn_back).setVisibility(toHome ? View.GONE : View.VISIBLE);
        findView(R.id.btn_back).setOnClickListener(v -> finish());
        listView = findView(R.id.lv_location);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose((String) parent.getItemAtPosition(position));
            }
        });
        CourseApi.getExamTypes(AppConfig.PROJECT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entry -> {
                    List<String> areas = entry.getData();
                    listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, areas));
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    listView.setItemChecked(areas.indexOf(currentArea), true);
                }, e -> showMessage(e.getMessage()));
    }

    private void choose(String area) {
        EditPersonalInfo edit = new EditPersonalInfo();
        edit.setExamType(area);
        PersonalInfoApi.updatePersonalInfo(edit)
                .flatMap(done -> {
                    // Ends the chain with an error if the update was refused, so the profile is
                    // reloaded only after a successful update.
                    done.throwRuntimeExceptionIfError();
                    return PersonalInfoApi.getPersonalInfo();
                })
                .map(entry -> {
                    entry.throwRuntimeExceptionIfError();
                    // The fresh profile goes into the cache before the screen moves on, so the
                    // next screen reads the new area.
                    PersonalInfoCache.save(entry.getData());
                    return entry.getData();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (toHome) {
                        // Home is started first, and then PageManager closes the pages other than
                        // HomeActivty.
                        startActivity(new Intent(this, HomeActivty.class));
                        PageManager.INSTANCE.destroyExcept(HomeActivty.class);
                    } else {
                        // From the course switcher it only closes, back to the page that opened
                        // it.
                        finish();
                    }
                }, e -> showMessage(e.getMessage()));
    }
}
