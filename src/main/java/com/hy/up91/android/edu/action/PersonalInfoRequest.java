package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.EduClient;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.request.PersonalInfoApi;
import com.nd.hy.android.hermes.frame.action.Action;

/** The signed-in user's profile. */
public class PersonalInfoRequest implements Action<PersonalInfo> {

    @Override
    public PersonalInfo execute() {
        return EduClient.data(PersonalInfoApi.getPersonalInfo().toBlocking().first());
    }
}
