package com.hy.up91.android.edu.service;

import com.activeandroid.query.Delete;
import com.hy.up91.android.edu.service.api.EduClient;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The app shell's server calls as Observables; each of its services (user, course, special, QQ
 * login check, third-party login) is this one object. Course and special lists are also stored
 * locally, where the screens' loaders read them.
 */
public final class EduDataLayer {

    public static final EduDataLayer INSTANCE = new EduDataLayer();

    private EduDataLayer() {
    }

    public EduDataLayer getUserService() {
        return this;
    }

    public EduDataLayer getCourseService() {
        return this;
    }

    public EduDataLayer getSpecialService() {
        return this;
    }

    public EduDataLayer getQqLoginChecker() {
        return this;
    }

    public EduDataLayer getThirdPartyLoginService() {
        return this;
    }

    public Observable<Boolean> checkMobileRegistered(String mobile) {
        return EduClient.api().checkMobileRegistered(mobile).map(EduDataLayer.<Boolean>data());
    }

    /** True when QQ sign-in must go through the web page. */
    public Observable<Boolean> check() {
        return EduClient.api().checkQqLogin().map(EduDataLayer.<Boolean>data());
    }

    /** Signs the third-party user in to the app server. */
    public Observable<Boolean> login(String platform) {
        return EduClient.api().thirdPartyLogin(platform).map(EduDataLayer.<Boolean>data());
    }

    public Observable<List<Course>> getCourseList(final int packageId) {
        return EduClient.api().getCourseList(packageId).map(EduDataLayer.<List<Course>>data())
                .doOnNext(courses -> {
                    int userId = AssistModule.INSTANCE.getUserState().getUserId();
                    new Delete().from(Course.class).where("packageId = ?", packageId).where("userId = ?", userId).execute();
                    for (Course course : courses) {
                        course.setUserId(userId);
                        course.save();
                    }
                });
    }

    /** The exam areas of the package. */
    public Observable<BaseEntry<List<String>>> getLocationList(int packageId) {
        return EduClient.api().getLocationList(packageId);
    }

    public Observable<List<Special>> getSpecialList(final int offset, int size) {
        return EduClient.api().getSpecialList(offset, size).map(EduDataLayer.<List<Special>>data())
                .doOnNext(specials -> {
                    if (offset == 0) {
                        new Delete().from(Special.class).execute();
                    }
                    for (Special special : specials) {
                        special.save();
                    }
                });
    }

    private static <T> Func1<BaseEntry<T>, T> data() {
        return EduClient::data;
    }
}
