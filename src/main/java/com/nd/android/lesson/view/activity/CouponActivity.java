/*
 * Shows a paged list of vouchers and lets the user pick one. The launch extras decide the mode.
 * Opened from the pay page with a course ID and price, it requests vouchers that fit that course
 * and hands the chosen one back by posting an event. Otherwise it lists all vouchers and opens the
 * course-select screen on a tap. onResume starts the first load only while the list is empty, and
 * the scroll listener asks for later pages; page, totalCount and pageCount are shared between the
 * load methods and their callbacks. Empty, network-failure and load-failure states are shown by
 * toggling layouts and the refresh spinner.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CouponListRequest;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.view.adapter.CouponAdapter;
import com.nd.cloudatlas.CAPVtMarker;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.device.DensityUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @category 代金券列表
 */
public class CouponActivity extends AssistActivity implements View.OnClickListener, CouponAdapter.OnCouponSelectedListener {
    /**
     * 标题头
     */
    private TextView headerTitle;
    /**
     * 返回
     */
    private ImageButton backButton;
    /**
     * 规则
     */
    private TextView commitButton;
    /**
     * 无代金券的浮层
     */
    private RelativeLayout noCouponLayout;
    /**
     * 代金券列表
     */
    private RecyclerView recyclerView;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 网络错误
     */
    private RelativeLayout networkFailLayout;
    /**
     * 加载失败
     */
    private RelativeLayout loadFailLayout;
    /**
     * 不使用代金券
     */
    private TextView noUseCouponText;

    /**
     * 代金券列表 adapter
     */
    private CouponAdapter adapter;
    /**
     * 代金券列表数据
     */
    @Restore
    private ArrayList<Object> mDataList = new ArrayList<>();
    /**
     * 数据总数量
     */
    private int totalCount;
    /**
     * 页面分页CELL容量
     */
    private int pageSize = 10;
    /**
     * 页数
     */
    private int pageCount;
    /**
     * layoutManager
     */
    private LinearLayoutManager layoutManager;
    /**
     * 当前页码
     */
    private int page = 1;
    /**
     * 代金券列表的排列方式
     */
    private int sortType = 1;
    /**
     * 当前课程ID
     */
    private long courseId;
    /**
     * 课程价格
     */
    private int price;
    /**
     * 是否是支付页面进入
     */
    private boolean isFromPayPage;
    /**
     * 兑换列表——数据总数量
     */
    private int auditionTotalCount;
    /**
     * 兑换列表——页数
     */
    private int auditionPageCount;
    /**
     * 兑换列表——当前页码
     */
    private int auditionPage = 1;
    /**
     * 是否是兑换模式
     */
    private boolean isExchangeMode = false;
    /**
     * 是否有请求正在进行
     */
    private boolean isLoading = false;

    public CouponActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        Intent intent = getIntent();
        // COURSE_ID and PRICE default to 0 when absent, and onResume treats 0 in either as "no
        // payable course".
        courseId = intent.getLongExtra("COURSE_ID", 0);
        price = intent.getIntExtra("PRICE", 0);
        isFromPayPage = intent.getBooleanExtra("IS_FROM_PAY_PAGE", false);
        // findViews must run before bindListeners and setupRecyclerView, which use the views it
        // looks up. It also reads isFromPayPage, so the extras are parsed first.
        findViews();
        bindListeners();
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no network the failure layout replaces the list and nothing is requested; this
        // check runs again on every resume.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            networkFailLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            networkFailLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // The filtered pay list needs both a course ID and a price; if either is 0 the general
            // list loads even when isFromPayPage is set.
            if (isFromPayPage && courseId != 0 && price != 0) {
                // A non-empty list means an earlier load already filled it, so coming back to this
                // screen does not reload page one.
                if (mDataList.size()>0){
                    return;
                }
                loadPayCoupons(false);
            } else {
                if (mDataList.size()>0){
                    return;
                }
                loadCoupons(false);
            }
        }

    }

    /**
     * 获取适合支付的代金券数据
     *
     * @param isLoadMore 是否为加载更多
     */
    private void loadPayCoupons(final boolean isLoadMore) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // pageCount is the ceiling of totalCount / pageSize. For example, 25 items with
            // pageSize 10 give 2 + 1 = 3 pages, and 20 items give exactly 2. Before the first
            // response totalCount is 0, so pageCount is 0.
            if (totalCount % pageSize > 0) {
                pageCount = totalCount / pageSize + 1;
            } else {
                pageCount = totalCount / pageSize;
            }
            if (isLoadMore) {
                // Load-more returns when there is at most one page or page is already past the
                // last one. Since page grows after each success, with 3 pages the call after page
                // 3 has page 4 and stops.
                if (pageCount <= 1 || page > pageCount) {
                    return;
                }
            } else {
                // A fresh load restarts at page 1. The old items are cleared only when the reply
                // brings data, so an empty reply keeps what is shown.
                page = 1;
            }
            isLoading = true;
            showLoading(true);
            // This request is filtered by sortType, courseId and price, unlike the one in
            // loadCoupons.
            postAction(new CouponListRequest(pageSize, page, sortType, courseId, price),
                new RequestCallback<Coupons>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override public void onSuccess(Coupons coupons) {
                        isLoading = false;
                        // page advances on every success, even an empty one, so the next load-more
                        // asks for the following page.
                        page++;
                        showLoading(false);
                        // totalCount changes only when items arrive. An empty or null reply keeps
                        // the old count and shows the empty layout only if nothing is listed yet.
                        if (coupons != null && coupons.getItems().size() > 0) {
                            totalCount = coupons.getTotalCount();
                            if (!isLoadMore) {
                                mDataList.clear();
                            }
                            if (noCouponLayout.getVisibility() == View.VISIBLE) {
                                noCouponLayout.setVisibility(View.GONE);
                            }
                            mDataList.addAll(coupons.getItems());
                            adapter.notifyDataSetChanged();
                            adapter.setFromPayPage(true);
                        } else {
                            if (mDataList.size() <= 0) {
                                noCouponLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override public void onFail(RequestCallback.RequestError error) {
                        showLoading(false);
                        showMessage(error.getMessage());
                        isLoading = false;
                        // On failure the load-failure layout replaces the list only when nothing
                        // is shown; with items already listed, only the message appears.
                        if (mDataList == null || mDataList.size() <= 0) {
                            refreshLayout.setVisibility(View.GONE);
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        }
    }

    /**
     * 获取代金券列表数据
     *
     * @param isLoadMore true:加载更多
     */
    private void loadCoupons(final boolean isLoadMore) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (totalCount % pageSize > 0) {
                pageCount = totalCount / pageSize + 1;
            } else {
                pageCount = totalCount / pageSize;
            }
            if (isLoadMore) {
                if (pageCount <= 1 || page > pageCount) {
                    return;
                }
            } else {
                page = 1;
            }
            isLoading = true;
            showLoading(true);
            // This is the unfiltered request, with page size and number only. It shares page,
            // totalCount and pageCount with loadPayCoupons, so the paging rules there apply here.
            postAction(new CouponListRequest(pageSize, page), new RequestCallback<Coupons>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void onSuccess(Coupons coupons) {
                    isLoading = false;
                    page++;
                    showLoading(false);
                    if (coupons != null && coupons.getItems().size() > 0) {
                        totalCount = coupons.getTotalCount();
                        if (!isLoadMore) {
                            mDataList.clear();
                        }
                        mDataList.addAll(coupons.getItems());
                        adapter.notifyDataSetChanged();
                        // Once items arrive the empty layout is hidden unconditionally, not only
                        // when it was visible.
                        noCouponLayout.setVisibility(View.GONE);
                    } else {
                        if (mDataList.size() <= 0) {
                            noCouponLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override public void onFail(RequestCallback.RequestError error) {
                    showLoading(false);
                    showMessage(error.getMessage());
                    isLoading = false;
                    if (mDataList == null || mDataList.size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void setupRecyclerView() {
        // This guard ensures the adapter always receives a list instance.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // The adapter holds this same mDataList instance. The load callbacks therefore only clear
        // or add to it and then notify; putting a new list in the field would leave the adapter
        // showing the old one.
        adapter = new CouponAdapter(this, mDataList, this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        //禁用下拉刷新
        refreshLayout.setOnRefreshListener(null);
        refreshLayout.setEnabled(false);
        // A tap on the load-failure layout retries from page one (see onClick).
        loadFailLayout.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = CouponActivity.this.recyclerView.getLayoutManager();
                // This fires on a downward scroll once the last visible row is within 10 of the
                // end. For example, with 20 items it fires from row 10 on, and with 10 items it
                // fires on any downward scroll. Each such event calls a load method again; the
                // page-count checks there stop requests past the last page.
                if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 10 && dy > 0 && !isLoading) {
                    // Pay mode takes priority. Otherwise isExchangeMode picks the exchange list,
                    // which keeps its own page counters.
                    if (isFromPayPage && courseId != 0 && price != 0) {
                        loadPayCoupons(true);
                    } else {
                        if (isExchangeMode) {
                            loadExchangeCoupons(true);
                        } else {
                            loadCoupons(true);
                        }
                    }
                }
            }
        });
        noUseCouponText.setOnClickListener(this);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        commitButton = (TextView) findViewById(R.id.btn_commit);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_coupon);
        recyclerView = (RecyclerView) findViewById(R.id.rv_coupon);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        noCouponLayout = (RelativeLayout) findViewById(R.id.rl_no_coupon);
        noUseCouponText = (TextView) findViewById(R.id.tv_no_use_coupon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        // In pay mode the "don't use a voucher" text is shown and the list gets a 48.5 dp bottom
        // margin; otherwise both are removed.
        if (isFromPayPage) {
            noUseCouponText.setVisibility(View.VISIBLE);
            layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 48.5f));
        } else {
            noUseCouponText.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // setMargins only changes the params object, so the params are set back on the view.
        refreshLayout.setLayoutParams(layoutParams);
        refreshLayout.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R.attr.color_common_bg));
        headerTitle.setText(getString(R.string.coupon));
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setText(getString(R.string.coupon_rules));
    }

    @Override
    public void onClick(View v) {
        // The commit button, labelled with the rules text, opens CouponRulesActivity.
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.btn_commit) {
            startActivity(new Intent(this, CouponRulesActivity.class));
        } else if (id == R.id.rl_load_fail) {
            // Retry makes the list visible again before reloading page one in the current mode.
            refreshLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            if (isFromPayPage && courseId != 0 && price != 0) {
                loadPayCoupons(false);
            } else {
                loadCoupons(false);
            }
        } else if (id == R.id.tv_no_use_coupon) {
            // Tells listeners by event that payment goes ahead without a voucher, then closes this
            // screen.
            EventBus.post("NO_USE_COUPON_PAY");
            finish();
        }
    }

    /**
     * 点击代金券：支付页进入时返回所选代金券，否则进入课程选择页
     *
     * @param coupon 代金券
     */
    @Override
    public void onCouponSelected(Coupon coupon) {
        if (isFromPayPage) {
            // The chosen coupon is the payload of the event.
            EventBus.post("USE_COUPON_PAY", coupon);
            finish();
        } else {
            Intent intent = new Intent(this, CourseSelectActivity.class);
            // Only the coupon ID is passed to the course-select screen.
            intent.putExtra("COUPON_ID", coupon.getCouponId());
            startActivity(intent);
            //友盟统计
            MobclickAgent.onEvent(this, "COUPON_GO_USE_CLICK");
            //云图关联
            CAPVtMarker.trackEvent("COUPON_GO_USE_CLICK");
        }
    }


    /**
     * 展示等待
     */
    public void showLoading(final boolean loading) {
        // The spinner change is posted with a 50 ms delay, and refreshLayout is checked both
        // before posting and when the task runs. Calls made in quick order run in posting order,
        // so true followed by false leaves the spinner off.
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(loading);
                    }
                }
            }, 50);
        }
    }

    /**
     * 兑换代金券列表
     *
     * @param isLoadMore 是否为加载更多
     */
    private void loadExchangeCoupons(final boolean isLoadMore) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The exchange list uses its own audition* counters, with the same ceiling rule for
            // the page count.
            if (auditionTotalCount % pageSize > 0) {
                auditionPageCount = auditionTotalCount / pageSize + 1;
            } else {
                auditionPageCount = auditionTotalCount / pageSize;
            }
            if (isLoadMore) {
                if (auditionPageCount <= 1 || auditionPage > auditionPageCount) {
                    return;
                }
            } else {
                auditionPage = 1;
            }
            isLoading = true;
            showLoading(true);
            // This uses the same filtered request as the pay list, but with auditionPage.
            postAction(new CouponListRequest(pageSize, auditionPage, sortType, courseId, price),
                new RequestCallback<Coupons>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override public void onSuccess(Coupons coupons) {
                        isLoading = false;
                        auditionPage++;
                        showLoading(false);
                        // Unlike the other loaders, a success here never clears the list, and a
                        // failure shows only the message without switching layouts.
                        if (coupons != null && coupons.getItems().size() > 0) {
                            auditionTotalCount = coupons.getTotalCount();
                            mDataList.addAll(coupons.getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override public void onFail(RequestCallback.RequestError error) {
                        isLoading = false;
                        showLoading(false);
                        showMessage(error.getMessage());
                    }
                });
        }
    }
}
