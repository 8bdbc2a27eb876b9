/*
 * Shows the user's balance in a header above a paged list of consumption records, with
 * pull-to-refresh and scroll-triggered paging. The list backing the adapter mixes a "HEADER"
 * marker string, a "TAG" marker string and record objects. loadRecords computes the page count
 * from the last known total, posts GetConsumptionDetailsAction, and replaces or appends the
 * records. Each scroll also moves the balance layer by the accumulated scroll offset.
 */
package com.nd.android.lesson.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.GetConsumptionDetailsAction;
import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.view.adapter.ConsumptionDetailsAdapter;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionDetailsActivity extends AssistActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private TextView balanceView;
    private FrameLayout balanceLayer;
    private LinearLayout headerLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;

    private ConsumptionDetailsAdapter adapter;

    /**
     * Index 0 always holds "HEADER" (added at setup and again on each fresh load), and index 1
     * holds "TAG" once a non-empty first page has loaded; the adapter receives this same instance.
     */
    private List<Object> items;

    private TextView emptyView;

    /**
     * Measured in initViews and passed to the adapter in initRecycler, so initViews must run
     * first.
     */
    private int headerHeight;
    /**
     * 每页多少条数据
     */
    private int pageSize = 10;

    /**
     * 当前第几页
     */
    private int pageIndex = 1;

    /**
     * 是否正在请求数据
     */
    private boolean isLoading;
    /**
     * 总共多少条数据
     */
    private int totalCount;

    /**
     * 总共多少页
     */
    private int pageCount;

    /**
     * 余额
     */
    private String balance = "0";

    /**
     * Accumulated vertical scroll in pixels, never below 0, used to offset the balance layer.
     */
    @Restore
    private int scrollY = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_consumption_details;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // Read from the launching intent; if the extra is absent this becomes null and replaces
        // the "0" default.
        balance = getIntent().getStringExtra("BALANCE");

        initViews();
        initBackButton();
        applyBalanceTypeface();
        initRecycler();
        initScrollListener();

        // Views must be bound before the recycler, typeface and scroll listener are set up,
        // because all of them use those fields.
        loadRecords(false);
    }

    private void loadRecords(final boolean isLoadMore) {
        if (!NetworkUtils.isNetworkAvailable(ConsumptionDetailsActivity.this)) {
            showRefreshing(false);
            return;
        }

        // Same ceiling division as elsewhere: 25 records in pages of 10 gives 3 pages.
        if (totalCount % pageSize > 0) {
            pageCount = (totalCount / pageSize) + 1;
        } else {
            pageCount = totalCount / pageSize;
        }

        // Load-more stops while there is at most one page or after the last page; a refresh resets
        // to page 1.
        if (isLoadMore) {
            if (isLoading) {
                return;
            }

            if (pageCount <= 1) {
                return;
            }

            if (pageIndex > pageCount) {
                return;
            }
        } else {
            pageIndex = 1;
        }

        showRefreshing(true);
        isLoading = true;
        postAction(new GetConsumptionDetailsAction(pageSize,pageIndex), new RequestCallback<ConsumptionDetails>() {
            @Override
            public void onSuccess(ConsumptionDetails consumptionRecords) {
                isLoading = false;
                pageIndex++;
                showRefreshing(false);
                if (consumptionRecords != null && consumptionRecords.getItems() != null && consumptionRecords.getItems().size() > 0) {
                    totalCount = consumptionRecords.getTotalCount();
                    emptyView.setVisibility(View.GONE);

                    // A fresh load rebuilds both markers ahead of the records so the header and
                    // tag stay at positions 0 and 1.
                    if (!isLoadMore) {
                        items.clear();
                        items.add("HEADER");
                        items.add("TAG");
                    }
                    items.addAll(consumptionRecords.getItems());
                    adapter.notifyDataSetChanged();
                } else if(items.size() <= 2){
                    items.remove("TAG");
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                isLoading = false;
                showRefreshing(false);
                showMessage(e.getMessage());
            }
        });
    }


    private void initRecycler() {
        items = new ArrayList<>();
        items.add("HEADER");
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);
        adapter = new ConsumptionDetailsAdapter(this, items);
        adapter.setBalance(balance);
        adapter.setHeaderHeight(headerHeight);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initBackButton() {
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        balanceLayer = (FrameLayout) findViewById(R.id.fr_balance_layer);
        headerLayout = (LinearLayout) findViewById(R.id.ll_balance_header_root);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_balance);
        recyclerView = (RecyclerView) findViewById(R.id.rv_consumption_details);
        emptyView = (TextView) findViewById(R.id.tv_no_consumption_data);

        // The header is measured before layout so its height is known at creation; that height is
        // then fixed on its layout params and later handed to the adapter.
        headerLayout.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        refreshLayout.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R.attr.color_common_bg));

        headerHeight = headerLayout.getMeasuredHeight();
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        params.height = headerHeight;
        headerLayout.setLayoutParams(params);
        headerLayout.measure(0, 0);

        titleView.setText(getString(R.string.wealth));

        // The balance is formatted through the chapter price string resource.
        balanceView.setText(String.format(getString(R.string.chapter_buy_price), balance));
    }

    public void applyBalanceTypeface() {

        Typeface tf = Typeface.createFromAsset(getAssets(), "time.otf");
        balanceView.setTypeface(tf);

        balanceView.setTypeface(tf);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            finish();
        }
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollHeader(dy);

                RecyclerView.LayoutManager layoutManager = ConsumptionDetailsActivity.this.recyclerView.getLayoutManager();

                // The item count includes the marker entries. Example: with 30 entries, a downward
                // scroll starts load-more once the last visible position reaches 20.
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                // 接近列表底部时加载下一页
                int shouldLoadMoreIndex = layoutManager.getItemCount() - 10;

                if (lastVisibleItem >= shouldLoadMoreIndex && dy > 0) {
                    loadRecords(true);
                }
            }
        });
    }

    /**
     * Adds dy and clamps at zero. Example: dy 40 then -60 gives offsets of 40 and then 0, so the
     * layer never scrolls above its start.
     */
    private void scrollHeader(int dy) {
        scrollY += dy;

        if (scrollY <= 0) {
            scrollY = 0;
        }

        if (scrollY < 0) {
            scrollY = 0;
        }

        balanceLayer.scrollTo(0, scrollY);
    }

    @Override
    public void onRefresh() {
        loadRecords(false);
    }

    /**
     * Both the immediate call and the runnable, which runs 50 ms later, check that the layout
     * exists.
     */
    public void showRefreshing(final boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(refreshing);
                    }
                }
            }, 50);
        }
    }
}
