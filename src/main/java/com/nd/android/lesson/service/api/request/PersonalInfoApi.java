/*
 * Static wrappers that return Rx Observables for reading and updating profile data through
 * AppClient's network API; the read always uses the logged-in user's id from UserHelper.
 */
package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.UserHelper;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import rx.Observable;

public class PersonalInfoApi {

    /**
     * 获取个人信息
     */
    public static Observable<BaseEntry<PersonalInfo>> getPersonalInfo(){
       return AppClient.INSTANCE.getNetApi().getPersonalInfo(UserHelper.getInstance().getUserId());
    }

    /**
     * 更新个人信息
     */
    public static Observable<BaseEntry> updatePersonalInfo(EditPersonalInfo bean){
        // The edited bean is forwarded unchanged, and the reply carries no typed payload.
        return AppClient.INSTANCE.getNetApi().updatePersonalInfo(bean);
    }


}
