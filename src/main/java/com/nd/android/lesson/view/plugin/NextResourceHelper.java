/*
 * Finds the resource that follows the current one in a course and opens it, depending on purchase,
 * download state, network and the mobile-data setting. The catalog list and the course info come
 * from BridgeInvoker lookups. The order used by isLastResource and getNextResource is the order of
 * the LessonResource entries in that list. openResource ends in one of four outcomes: it posts
 * EVENT_ON_OPEN_RESOURCE, asks checkVideoPlayAllowed for a mobile-network confirmation, shows the
 * resource menu dialog, or shows a buy prompt that leads into startCourseBuy.
 * AssistHelper.isVideoAllowed is a static flag shared by openResource and the confirmation dialog.
 */
package com.nd.android.lesson.view.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.db.CourseDbHelper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.activity.CourseBuyActivity;
import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.hy.android.commons.bridge.BridgeInvoker;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistHelper;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.setting.SettingHelper;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class NextResourceHelper {
    /**
     * Returns true only when the given resource is the last LessonResource in the catalog list. A
     * null input, a missing or empty list, or a mismatch all give false.
     */
    public static boolean isLastResource(PlatformResource resource) {
        boolean isLastResource = false;
        if (resource != null) {
            List cataloged = (List) BridgeInvoker.invoke("com.nd.android.lesson.view.plugin.GetCatalog", new Object[0]);
            if (cataloged != null && !cataloged.isEmpty()) {
                // Walks backwards and stops at the first LessonResource it meets, so only the
                // final one is compared.
                for (int i = cataloged.size() - 1; i >= 0; i--) {
                    if (cataloged.get(i) instanceof LessonResource) {
                        // The string id is parsed with Long.valueOf, so a non-numeric id throws
                        // NumberFormatException. Example: the last entry has id 42, so a resource
                        // id of "42" gives true and "41" gives false.
                        return ((LessonResource) cataloged.get(i)).getResourceId() == Long.valueOf(resource.getResourceId());
                    }
                }
            }
            // Logged whenever the scan found no LessonResource, which includes a null or empty
            // list.
            Log.e("NextResourceHelper", "method isLastResource -> PlatformCatalog get null");
        }
        return isLastResource;
    }

    /**
     * Returns the LessonResource right after the one whose id matches, skipping entries of other
     * types in between. Returns null when the input is null, the list is missing or empty, the
     * match is the last one, or nothing matches.
     */
    public static LessonResource getNextResource(PlatformResource resource) {
        if (resource == null) {
            return null;
        } else {
            List cataloged = (List) BridgeInvoker.invoke("com.nd.android.lesson.view.plugin.GetCatalog", new Object[0]);
            if (cataloged != null && !cataloged.isEmpty()) {
                boolean isGetItem = false;
                for (Object one : cataloged) {
                    if (one instanceof LessonResource) {
                        // The flag is checked before the id match, so the item that sets the flag
                        // is never returned itself. Example: for [R(5), X, R(7)] and id "5", R(5)
                        // sets the flag, X is skipped as not a LessonResource, and R(7) is
                        // returned.
                        if (isGetItem) {
                            return (LessonResource) one;
                        }
                        if (((LessonResource) one).getResourceId() == Long.valueOf(resource.getResourceId())) {
                            isGetItem = true;
                        }
                    }
                }
            }
        }
        // Also reached after a full scan that found no successor, not only when the list is null.
        Log.e("NextResourceHelper", "method getNextPlatformResource -> PlatformCatalog get null");
        return null;
    }

    /**
     * Same successor search as getNextResource, but over the chapter loaded from CourseDbHelper.
     * Resources are visited sub-chapter by sub-chapter in order, so the successor of a
     * sub-chapter's last resource is the first resource of the next sub-chapter that has any. Ids
     * are compared as strings here, and the result is converted with convertToPlatform(0).
     */
    public static PlatformResource getNextPlatformResourceByChapter(PlatformResource resource, long chapterId) {
        Chapter chapterInfo = CourseDbHelper.getChapter(chapterId);
        if (chapterInfo != null) {
            boolean getNextFlag = false;
            for (Chapter chapter : chapterInfo.getChapters()) {
                // Sub-chapters with a null resource list are skipped without resetting the flag,
                // so a pending match carries across them.
                if (chapter.getLessonResources() != null) {
                    for (LessonResource lessonResource : chapter.getLessonResources()) {
                        if (getNextFlag) {
                            return lessonResource.convertToPlatform(0);
                        }
                        // resource must be non-null once any lesson resource is reached, since its
                        // id is read here.
                        if (resource.getResourceId().equals(String.valueOf(lessonResource.getResourceId()))) {
                            getNextFlag = true;
                        }
                    }
                }
            }
        }
        Log.e("NextResourceHelper", "method getNextPlatformResource -> PlatformCatalog get null");
        return null;
    }

    /**
     * resource is the next LessonResource and nextPlatformResource is its platform form.
     * platformResource and coursePlatformInfo describe the current item and are used only to
     * reopen its menu dialog. Every path ends in an open event, a dialog or the purchase screen.
     */
    public static void openResource(final Context context, final FragmentManager manager, final PlatformCourseInfo coursePlatformInfo, final PlatformResource platformResource, PlatformResource nextPlatformResource, final LessonResource resource, final boolean isOffline) {
        if (resource.isHasBuy()) {
            // The download task of the next resource decides whether it can be opened without a
            // network.
            DownloadTask task = JsonMapperHolder.getDownloadTask(nextPlatformResource.getType(), nextPlatformResource.getResourceId());
            // Opening is tried when online, or when offline if the next resource is fully
            // downloaded.
            if (NetworkUtils.isNetworkAvailable(context) || (task != null && task.isCompleted())) {
                // A finished download opens directly, skipping the mobile-data check.
                if (task != null && task.isCompleted()) {
                    EventBus.post("EVENT_ON_OPEN_RESOURCE", resource);
                } else if (checkVideoPlayAllowed(manager, nextPlatformResource)) {
                    // Clears the shared flag before posting; the confirmation path in
                    // checkVideoPlayAllowed sets it to true instead.
                    AssistHelper.isVideoAllowed = false;
                    EventBus.post("EVENT_ON_OPEN_RESOURCE", resource);
                }
            } else {
                // With no network and no finished download, a 1500 ms toast is shown, followed by
                // the resource menu for the current resource.
                SuperToast superToast = SuperToast.create(AppHolder.getContext(), AppHolder.getContext().getString(R.string.no_net_and_no_res), 1500);
                superToast.show();
                DialogUtils.showDialog(manager,
                        new DialogUtils.DialogBuilder<DialogFragment>() {
                            {
                                // never executed; only references Hack
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public DialogFragment build() {
                                return ResourceMenuDialogFragment.newInstance(null, platformResource, coursePlatformInfo, isOffline);
                            }
                        }, "ResourceMenuDialogFragment");
            }
        } else {
            // Not bought: the left (cancel) button falls back to the current resource's menu, and
            // the right (open now) button goes to the purchase screen.
            final CommonDialogFragment fragment = CommonDialogFragment.newInstance(AppHolder.getString(R.string.reminder),
                    AppHolder.getString(R.string.next_resource_is_not_buy),
                    AppHolder.getString(R.string.cancel), AppHolder.getString(R.string.open_now));
            fragment.setListener(new CommonDialogFragment.OnDialogButtonListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onLeftBtnCallBack() {
                    // The prompt is dismissed first, then the menu is shown in its place.
                    fragment.dismiss();
                    DialogUtils.showDialog(manager,
                            new DialogUtils.DialogBuilder<DialogFragment>() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public DialogFragment build() {
                                    return ResourceMenuDialogFragment.newInstance(null, platformResource, coursePlatformInfo, isOffline);
                                }
                            }, "ResourceMenuDialogFragment");
                }

                @Override
                public void onRightBtnCallBack() {
                    // The chapter offered for purchase comes from the next resource's catalog id,
                    // not from the current resource.
                    long currentChapterID = resource.getCatalogId();
                    startCourseBuy(context, currentChapterID);
                    fragment.dismiss();
                }
            });
            fragment.show(manager, "CommonDialogFragment");
        }
    }

    /**
     * Returns true when the video may play at once. Returns false on a mobile network with the
     * video-on-mobile setting off; in that case a confirmation dialog is shown and the caller must
     * not open the resource itself.
     */
    public static boolean checkVideoPlayAllowed(FragmentManager manager, final PlatformResource resource) {
        SettingInfo settingInfo = SettingHelper.getSettingInfo();
        // allow is true exactly when confirmation is needed: a mobile network and a setting that
        // disallows video.
        final boolean allow = NetworkUtils.isMobileNetwork(AppHolder.getContext()) && !settingInfo.isAllowSeeVideo();
        boolean isVideoAllowed = true;
        if (allow) {
            isVideoAllowed = false;
            DialogUtils.showDialog(manager, new DialogUtils.DialogBuilder<DialogFragment>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public DialogFragment build() {
                    final CommonDialogFragment fragment = CommonDialogFragment.newInstance(AppHolder.getString(R.string.net_tip),
                            AppHolder.getString(R.string.see_video_net_notify_content),
                            AppHolder.getString(R.string.cancel), AppHolder.getString(R.string.continue_play));
                    fragment.setListener(new CommonDialogFragment.OnDialogButtonListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        // Cancel adds no action here, so the resource is not opened.
                        @Override
                        public void onLeftBtnCallBack() {
                        }

                        @Override
                        public void onRightBtnCallBack() {
                            // Continue sets the shared flag and opens whatever the resource's
                            // extra data holds under LessonResource.TAG.
                            AssistHelper.isVideoAllowed = true;
                            EventBus.post("EVENT_ON_OPEN_RESOURCE", resource.getExData().get(LessonResource.TAG));
                        }
                    });
                    return fragment;
                }
            }, "DOWNLOAD_DIALOG");
        }
        return isVideoAllowed;
    }

    /**
     * Builds a CoursePayInfo from the bridge's course info and catalog and starts
     * CourseBuyActivity with it under COURSE_PAY_INFO. chapterId becomes the preselected purchase
     * id. Does nothing if either bridge result, the CourseInfo in the course's extra data, or the
     * catalog's root Chapter (its first item) is missing.
     */
    public static void startCourseBuy(Context context, long chapterId) {
        PlatformCourseInfo coursePlatformInfo = (PlatformCourseInfo) BridgeInvoker.invoke("com.nd.android.lesson.view.plugin.GetCourseInfo", new Object[0]);
        List catalog = (List) BridgeInvoker.invoke("com.nd.android.lesson.view.plugin.GetCatalog", new Object[0]);
        if (coursePlatformInfo != null && catalog != null) {
            CourseInfo courseInfo = (CourseInfo) coursePlatformInfo.getExData().get(CourseInfo.TAG);
            Chapter chapterInfo = (Chapter) catalog.get(0);
            if (courseInfo != null && chapterInfo != null) {
                CoursePayInfo coursePayInfo = new CoursePayInfo();
                coursePayInfo.setPriceStrategy(courseInfo.getPriceStrategy());
                coursePayInfo.setType(courseInfo.getType());
                coursePayInfo.setBuyChapterIds(courseInfo.getBuyChapterIds());
                coursePayInfo.setCourseId(courseInfo.getCourseId());
                // Only the catalog's fee-collecting chapters are offered.
                coursePayInfo.setChapters(chapterInfo.getFeeCollectChapterList());
                coursePayInfo.setCourseTitle(courseInfo.getTitle());
                coursePayInfo.setProductType(courseInfo.getProductType());
                // Requires at least one cover; the URL of the first cover is used.
                coursePayInfo.setCourseUrl(((Cover) courseInfo.getCovers().get(0)).getUrl());
                // hasPackage keeps its default when the course has no price strategy.
                if (courseInfo.getPriceStrategy() != null) {
                    coursePayInfo.setHasPackage(courseInfo.getPriceStrategy().isHasPackage());
                }
                coursePayInfo.setCurrentBuyId(chapterId);
                // The Intent carries no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity
                // for startActivity to succeed.
                Intent intent = new Intent(AppHolder.getContext(), CourseBuyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("COURSE_PAY_INFO", coursePayInfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
}
