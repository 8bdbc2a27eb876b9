/*
 * Builds the "my" page: a menu list whose first row shows the user's profile, plus one ad slot
 * that goes either inside the list or into a separate banner view. initViews binds the views,
 * reads the per-user unread message count and starts the ad request; onResume rebuilds the menu
 * through refreshAdapter and then fills the header from the profile cache or, on a miss, from the
 * network. First-party ads are requested first, and third-party display data is fetched only when
 * that request returns no items; isBottomItemVisible picks the placement for either kind. Menu
 * taps, purchase checks, read marks and bus events all update or read the shared MenuAdapter.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;
import cn.xiaoneng.activity.ChatActivity;

import com.hy.up91.android.edu.action.PersonalInfoRequest;
import com.hy.up91.android.edu.cache.PersonalInfoCache;
import com.hy.up91.android.edu.view.activity.CommunityActivity;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.hy.up91.android.edu.view.adapter.MenuAdapter;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.nd.android.lesson.action.CourseBoughtRequest;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.listener.CompletionCallback;
import com.nd.hy.android.hermes.assist.listener.ListChangeListener;
import com.nd.hy.android.hermes.assist.listener.ResourceRequester;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.commons.util.device.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.umeng.analytics.MobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.action.AdDisplayDataRequest;
import com.up91.android.exercise.action.AdvertisementRequest;
import com.up91.android.exercise.action.CourseListRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as MenuAdapter's click listener and is also handed to the ad banners and the adapter as
 * their listener, so ad clicks and list changes come back to this fragment.
 */
public class MyFragment extends AssistFragment implements MenuAdapter.OnMenuClickListener, ResourceRequester, ListChangeListener {

    RecyclerView        recyclerView;     //列表
    AdWebView           thirdAdBanner;
    AdView              adBanner;
    private MenuAdapter adapter;
    private String personalInfoCacheKey;
    private PersonalInfo     personalInfo;    //个人信息
    private ActivityCallback listener;
    private int              tabIndex;
    private int              unreadMsgCount;
    private SharedPreferences sharedPreferences;
    private String unreadMsgCacheKey;

    /**
     * Fixed parameters of the first-party ad request: offset 0, at most 10 items, cacheable.
     * adDisplayType is also passed to both banners and is the type closeAd compares against.
     */
    private int                 adType               = 6;
    private int                 adOffset             = 0;
    private int                 adLimit              = 10;
    private boolean             adCacheable          = true;
    private int                 adDisplayType        = 7;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(R.id.rv_my_item);
        thirdAdBanner = (AdWebView) findView(R.id.third_ad_banner);
        adBanner = (AdView) findView(R.id.ad_banner);
        initUnreadCount();
        setupRecyclerView();
        loadAdvertisement();
    }

    private void initUnreadCount() {
        // Mode 0 is MODE_PRIVATE. The key carries the user id, so each account keeps its own
        // count: user id 42 reads "CACHE_XN_UNREAD_MSG42", and a missing key gives 0.
        sharedPreferences = AppHolder.getContext().getSharedPreferences("CACHE_XN_UNREAD_MSG", 0);
        unreadMsgCacheKey = "CACHE_XN_UNREAD_MSG" + AssistModule.INSTANCE.getUserState().getUserId();
        unreadMsgCount = sharedPreferences.getInt(unreadMsgCacheKey, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before updateUserInfo, because on the first resume this is where the adapter is
        // created; updateUserInfo would otherwise dereference a null adapter.
        refreshAdapter();
        //不是公开课模式下更新个人信息
        if (!AssistModule.INSTANCE.isNoneRegisterState()) {
            // Also sets personalInfoCacheKey, which the network callback in requestPersonalInfo
            // later uses to store the result.
            loadPersonalInfoFromCache();
            if (personalInfo != null) {
                updateUserInfo();
            } else {
                requestPersonalInfo();
            }
        }
        // Replaces a forced-visible keyboard state with hidden, so returning to this page does not
        // pop the soft keyboard.
        if (this.getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        adapter.setPersonalInfo(personalInfo);
        // Only position 0, the profile header, is redrawn rather than the whole list.
        adapter.notifyItemChanged(0);
    }

    /**
     * 请求网络
     * 获取个人资料
     */
    private void requestPersonalInfo() {
        // Without a network nothing is sent and the header keeps its current content; failures are
        // ignored in the same way.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            postAction(new PersonalInfoRequest(), new RequestCallback<PersonalInfo>() {

                @Override
                public void onSuccess(PersonalInfo personalInfo) {
                    if (null != personalInfo) {
                        // The uid is stamped with the logged-in user before caching, so the cached
                        // object matches the per-user key it is stored under.
                        personalInfo.setUid(AssistModule.INSTANCE.getUserState().getUserId());
                        PersonalInfoCache.put(personalInfoCacheKey, personalInfo);
                        MyFragment.this.personalInfo = personalInfo;
                        updateUserInfo();
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError ex) {

                }
            });
        }
    }

    private void loadAdvertisement() {
        postAction(new AdvertisementRequest(adType, adOffset, adLimit, adCacheable, adDisplayType), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement result) {
                if (null != result) {
                    // The banner is hidden up front and shown again only when a loaded ad cannot
                    // go into the list.
                    adBanner.setVisibility(View.GONE);
                    if (null != result.getItems() && result.getItems().size() > 0) {
                        // Placement is decided when the ad finishes loading rather than now, so
                        // the check sees the list as laid out at that moment.
                        result.setiLoadAdListener(new AdLoadListener() {
                            @Override
                            public void onAdLoaded(Advertisement advertisement) {
                                if (isBottomItemVisible()) {
                                    adapter.setAdvertisement(advertisement);
                                } else {
                                    adBanner.showAds(advertisement.getItems(), adDisplayType);
                                    adBanner.setiJump2CourseDetailsListener(MyFragment.this);
                                    adBanner.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAdEmpty() {
                                adBanner.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // A non-null result with no items is the only case that falls back to
                        // third-party ads; a null result or a failure shows nothing.
                        loadThirdPartyAd();
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError ex) {

            }
        });
    }

    /**
     * 加载第三方广告
     */
    private void loadThirdPartyAd() {
        postAction(new AdDisplayDataRequest(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult result) {
                // Nothing is shown unless the display-data list is non-null and non-empty.
                if (result != null && result.getAdDisplayDataList() != null && result.getAdDisplayDataList().size() > 0) {
                    if (isBottomItemVisible()) {
                        adapter.setThirdPartyAd(result);
                        adapter.setThirdAdListener(MyFragment.this);
                    } else {
                        thirdAdBanner.setVisibility(View.VISIBLE);
                        thirdAdBanner.showAd(result, adDisplayType);
                        thirdAdBanner.setiThirdAdListener(MyFragment.this);
                    }

                }
            }

            @Override
            public void onFail(RequestCallback.RequestError ex) {
            }
        });
    }

    /**
     * 列表底部与底栏之间放不下广告时返回 true
     */
    private boolean isBottomItemVisible() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (null != layoutManager && layoutManager.getChildCount() > 0) {
            int[] location = new int[2];
            // Takes the last attached child, which is the lowest visible row, and turns its top
            // screen Y into its bottom Y.
            recyclerView.getChildAt(layoutManager.getChildCount() - 1).getLocationOnScreen(location);
            int itemY = location[1];
            location[1] = itemY + recyclerView.getChildAt(layoutManager.getChildCount() - 1).getHeight();
            int[] screenSize = ScreenUtil.getScreenSize(getActivity());
            // Example: on a 1080 x 1920 screen the ad needs 202 px. With 56 dp = 168 px at density
            // 3 and the last row ending at Y 1700, the gap is 1920 - 168 - 1700 = 52, and 52 < 202
            // gives true.
            int adHeight = (int) (screenSize[0] * 0.1875f);
            return screenSize[1] - DensityUtil.dpToPx(getActivity(), 56f) - location[1] < adHeight;
        } else {
            // With no layout manager or no rows yet, this returns false, so the ad goes to the
            // separate banner.
            return false;
        }
    }

    private void setupRecyclerView() {
        // Lets RecyclerView skip re-measuring itself when items change; the list's size does not
        // depend on its contents.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layout);
    }


    private void loadPersonalInfoFromCache() {
        // Example: user id 42 gives "PERSONAL_INFO_CACHE_42"; a cache miss leaves personalInfo
        // null, which makes onResume request it.
        personalInfoCacheKey = "PERSONAL_INFO_CACHE_" + AssistModule.INSTANCE.getUserState().getUserId();
        personalInfo = PersonalInfoCache.get(personalInfoCacheKey);
    }

    /**
     * 事件监听
     *
     * @param index
     */
    @Override
    public void onMenuIndexClick(int index) {
        // Only index 0, the profile header, is handled; other indices do nothing.
        switch (index) {
            case 0:
                // In the no-registration state the header opens a login dialog instead of the
                // profile screen.
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    //弹出登陆框
                    NetworkUtils.showLoginDialog(getChildFragmentManager());
                } else {
                    // Request code 1; onActivityResult refetches the profile no matter what result
                    // comes back.
                    startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), 1);
                }
                break;
        }
    }

    /**
     * menu 点击事件
     *
     * @param tag
     */
    @Override
    public void onMenuClick(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            // Tags are compared to localized string resources, so a tag only matches if it equals
            // the resource text in the current locale.
            if (tag.equals(getString(R.string.wealth))) {
                // Only the wealth entry requires login; the other entries open without a check.
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    NetworkUtils.showLoginDialog(getChildFragmentManager());
                } else {
                    launchActivity(WealthActivity.class, null, false);
                }
            } else if (tag.equals(getString(R.string.community))) {
                launchActivity(CommunityActivity.class, null, false);
            } else if (tag.equals(getString(R.string.counsel))) {
                launchActivity(ChatActivity.class, null, false);
            } else if (tag.equals(getString(R.string.off_line_course))) {
                MobclickAgent.onEvent(getContext(), "MY_DOWNLOAD_COURSE_CLICK");
                ContainerActivity.start(this.getActivity(), MenuFragmentTag.OffLineCourseFragment, null);
            } else if (tag.equals(getString(R.string.news))) {
                launchActivity(MyMsgActivity.class, null, false);
                // Opening messages resets the selected tab to 0, and setCurrentTab rebuilds the
                // menu items.
                setCurrentTab(0);
                adapter.notifyDataSetChanged();
            } else if (tag.equals(getString(R.string.night))) {
                showNightMode();
            } else if (tag.equals(getString(R.string.settings))) {
                launchActivity(SettingActivity.class, null, false);
            } else if (tag.equals(getString(R.string.recommend_to_friend))) {
                new ShareFragment().show(getChildFragmentManager(), ShareFragment.TAG);
                // The share dialog is shown first and the share library is initialised afterwards
                // with the application context.
                ShareSDK.initSDK(AppHolder.getContext());
            } else if (tag.equals(getString(R.string.expressage))) {
                // Opens a web page in AdvertisementActivity, passing the page title and URL
                // through the "title" and "url" extras.
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.experess_check));
                bundle.putString("url", "http://www.express-query.example/Express/Index");
                launchActivity(AdvertisementActivity.class, bundle, false);
            }
        }
    }

    private void showNightMode(){
        // Toggles the global night-mode flag, then applies the resulting style to the hosting
        // activity.
        DialogStyleHelper.toggleNightMode();
        DialogStyleHelper.applyTheme(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches the profile after any returning activity, regardless of request or result
        // code, so edits made on the profile screen show in the header.
        requestPersonalInfo();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must implement ActivityCallback; any other context makes this cast throw
        // ClassCastException.
        listener = (ActivityCallback) activity;
    }

    /**
     * 当前tab 索引
     *
     * @param tabIndex tab索引
     */
    public void setCurrentTab(int tabIndex) {
        this.tabIndex = tabIndex;
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The first call creates the adapter and attaches it. Later calls reuse it, clearing the
        // items before reapplying the tab and the unread count.
        if (adapter == null) {
            adapter = new MenuAdapter(getActivity(), this);
            adapter.setSelectedTab(tabIndex);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.resetItems();
            adapter.setSelectedTab(tabIndex);
            // The count is applied only when positive, so a zero count read at start leaves the
            // adapter's badge as it is.
            if (unreadMsgCount > 0 ) {
                adapter.setUnreadMsgCount(unreadMsgCount);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemsAdded(List<String> courseIds) {
        submitReadMarks(courseIds);
    }

    @Override
    public void onItemsRemoved(List<String> courseIds) {
        submitReadMarks(courseIds);
    }

    private void submitReadMarks(List<String> courseIds) {
        // The raw cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException. Success and failure are both ignored.
        postAction(new CourseListRequest((ArrayList) courseIds), new RequestCallback<None>() {
            @Override
            public void onSuccess(None result) {
            }

            @Override
            public void onFail(RequestCallback.RequestError ex) {
            }
        });
    }

    @Override
    public void requestResource(final long courseId, String sourceType, String orgId, final CompletionCallback callback) {
        // Checks whether the course was bought: bought courses open the study screen, others open
        // the detail screen, and a null answer opens nothing.
        postAction(new CourseBoughtRequest(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isBought) {
                if (null != isBought) {
                    if (isBought) {
                        // The long course id is narrowed to int for the study screen, while the
                        // detail screen receives the full long under "COURSE_ID".
                        CourseStudyActivity.start(getContext(), (int) courseId, false);
                    } else {
                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", courseId);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError ex) {
                // Only a failed purchase check is reported to the user, as a toast carrying the
                // error message.
                showMessage(ex.getMessage());
            }
        });
    }

    /**
     * 重置未读消息数
     */
    @ReceiveEvents(name = "UNREAD_MSG_COUNT_HAS_CHANGED")
    public void resetMUnreadCounselMsgCount() {
        if (adapter != null) {
            // Re-reads the stored count on every event instead of using unreadMsgCount, so the
            // badge follows whatever was last written to preferences.
            adapter.setUnreadMsgCount(sharedPreferences.getInt(unreadMsgCacheKey, 0));
            adapter.notifyDataSetChanged();
        }
    }

    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int type) {
        // Removes the in-list ad only when the event's type matches this page's adDisplayType;
        // other types are ignored.
        if (adDisplayType == type) {
            adapter.removeAd();
        }
    }

    public interface ActivityCallback {
    }
}
