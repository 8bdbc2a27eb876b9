/*
 * Fetches advertisements for a set of ad slot ids. It reads the signed-in user's id and the app's
 * installed version code, then passes both with the slot ids to the network API. In the returned
 * stream, each BaseEntry is checked with throwRuntimeExceptionIfError and then mapped to its data
 * list. getVersionCode reads the version from the PackageManager entry for the app's own package
 * name.
 */
package com.nd.android.lesson.access;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.UserHelper;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.base.AppHolder;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AdvertisementApi {
    /**
     * 根据广告位id获取广告
     *
     * @param advIds 广告位id
     * @return 广告集合
     */
    public static Observable<List<Advertisement>> getAdvertisements(int[] advIds) {
        int uid = UserHelper.getInstance().getUserId();
        int versionCode = getVersionCode();
        // The fixed arguments 6, 0, 10 and true are passed as they stand; only uid, advIds and
        // versionCode change from call to call.
        return AppClient.INSTANCE.getNetApi().getAdvertisements(6, 0, 10, true, uid, advIds, versionCode)
                .doOnNext(new Action1<BaseEntry<List<Advertisement>>>() {
                    @Override
                    public void call(BaseEntry<List<Advertisement>> ret) {
                        // Runs before the mapping below, so an entry that reports an error throws
                        // here instead of being unwrapped into a list.
                        ret.throwRuntimeExceptionIfError();
                    }
                })
                .map(new Func1<BaseEntry<List<Advertisement>>, List<Advertisement>>() {
                    @Override
                    public List<Advertisement> call(BaseEntry<List<Advertisement>> listBaseEntry) {
                        return listBaseEntry.getData();
                    }
                });
    }

    private static int getVersionCode() {
        PackageManager manager = AppHolder.getContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(AppHolder.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }
}
