/*
 * Shows a course's evaluations as a paged RecyclerView: the summary object first, then the loaded
 * evaluations, then the Integer 2 as a marker when the user's own evaluation was not found. On a
 * fresh load, loadEvaluates resets to page 1 and fetches both the summary and page 1; on a
 * scroll-triggered load it fetches the next page and appends it. Both callbacks feed refreshList,
 * which rebuilds the items list CommentAdapter reads. It only pushes that list once the summary
 * and at least one evaluation are present. Retry taps, the UPDATE_EVALUATE_DATA event and the
 * adapter's evaluate action either restart this flow or open the edit dialog.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.request.CourseEvaluatesRequest;
import com.nd.android.lesson.request.CourseTotalEvaluateRequest;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.view.adapter.CommentAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class CourseCommentFragment extends BaseFragment implements View.OnClickListener, CommentAdapter.OnCommentActionListener {
    @Restore("course_id")
    int courseId;
    private ProgressBarCircularIndeterminate loadingBar;
    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Handed to CommentAdapter once; refreshList clears and refills this same list instead of
     * replacing it.
     */
    private List<Object> items = new ArrayList<Object>();

    private TextView emptyView;
    /**
     * Incremented after every successful page response, so it holds the next page to fetch.
     */
    private int pageIndex; //当前请求的页数
    private int pageCount;
    private boolean isLoadingMore = false;
    /**
     * Taken from the last non-empty page. It stays 0 until then, which keeps pageCount at 0 and
     * blocks load-more.
     */
    private int totalCount;
    private List<CourseEvaluate> evaluates = new ArrayList<CourseEvaluate>();
    private CourseTotalEvaluate totalEvaluate;
    /**
     * Set to true once any loaded page holds an item of type MY_COURSEEVALUATE_TYPE; this class
     * never sets it back to false, even on a fresh load.
     */
    private boolean hasMyComment = false;

    public CourseCommentFragment() {
        // 条件恒为假，仅保留对 Hack 类的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_comment;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // Views must be found before loadEvaluates, which uses the loading bar and the error
        // views.
        findViews();
        bindClickListeners();
        loadEvaluates(false);
    }

    private void showErrorView(boolean isShowError) {
        if(isShowError) {
            networkFailLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            networkFailLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadEvaluates(final boolean isLoadMore) {
        // Offline, the network error view replaces the list and no request is sent; tapping that
        // view retries with a fresh load.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorView(true);
            return;
        }
        // 每页 10 条
        if (totalCount % 10 > 0) {
            // Ten items per page, rounded up: totalCount 25 gives 3 pages, 20 gives 2, 0 gives 0.
            pageCount = totalCount / 10 + 1;
        } else {
            pageCount = totalCount / 10;
        }
        if (isLoadMore) {
            // Load-more stops when no total is known yet or pageIndex has passed the last page,
            // e.g. pageCount 3 with pageIndex 4.
            if (pageCount <= 0 || pageIndex > pageCount || isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        } else {
            pageIndex = 1;
        }
        loadingBar.show();
        if(!isLoadMore) {
            // The summary is fetched only on fresh loads and returns separately from the page
            // request, so refreshList may run before or after any evaluations exist.
            postAction(new CourseTotalEvaluateRequest(this.courseId),
                    new RequestCallback<CourseTotalEvaluate>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onSuccess(CourseTotalEvaluate result) {
                            // Only a non-null summary is stored and leads to refreshList.
                            if (result != null) {
                                loadingBar.hide();
                                totalEvaluate = result;
                                refreshList();
                            }
                        }

                        @Override
                        public void onFail(RequestCallback.RequestError e) {
                            loadingBar.hide();
                            showErrorView(true);
                        }
            });

        }
        // Sent on every call, fresh or load-more, with the current pageIndex.
        postAction(new CourseEvaluatesRequest(this.courseId, 0, pageIndex, true, isLoadMore),
                new RequestCallback<CourseEvaluates>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(CourseEvaluates result) {
                loadingBar.hide();
                if (isLoadMore) {
                    isLoadingMore = false;
                }
                // Incremented even for an empty page, so the next load-more asks for the page
                // after it.
                pageIndex++;
                // An empty or missing page shows the empty view instead of the list, on load-more
                // as well.
                if (result == null || result.getItems() == null || result.getItems().size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    totalCount = result.getCount();
                    emptyView.setVisibility(View.GONE);

                    // Load-more appends; a fresh load replaces the cached evaluations.
                    if (isLoadMore) {
                        evaluates.addAll(result.getItems());
                    } else {
                        evaluates.clear();
                        evaluates.addAll(result.getItems());
                    }

					/* 我已经评价则不显示评价按钮 */
                    for (CourseEvaluate evaluate : result.getItems()) {
                        // Finding the user's own evaluation posts SHOW_FLOAT_COMMENT with false
                        // and stops refreshList from adding the trailing marker.
                        if ("MY_COURSEEVALUATE_TYPE".equals(evaluate.getCourseEvaluteType())) {
                            EventBus.post("SHOW_FLOAT_COMMENT", false);
                            hasMyComment = true;
                            break;
                        }
                    }
                    refreshList();
                }
            }
            @Override
            public void onFail(RequestCallback.RequestError e) {
                if (isLoadMore) {
                    isLoadingMore = false;
                }
                loadingBar.hide();
                showErrorView(true);
            }
        });
    }

    private void refreshList() {
        // Items go in this order: summary, evaluations, then the marker 2 only if the user has no
        // evaluation. Nothing reaches the adapter until both the summary and at least one
        // evaluation exist, so the list appears when the later of the two requests finishes.
        items.clear();
        if (totalEvaluate != null) {
            items.add(totalEvaluate);
            if (evaluates != null && evaluates.size() > 0) {
                items.addAll(evaluates);
                /* 没有我的评价则增加来添加我的评价 */
                if (!hasMyComment) {
                    items.add(2);
                }
                updateAdapter();
            }
        }
    }

    private void updateAdapter() {
        // The adapter is created on the first complete data set and reused after that; every
        // update also hides the network error view and shows the list.
        if (adapter == null) {
            adapter = new CommentAdapter(getActivity(), items, this);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        showErrorView(false);
    }

    private void findViews() {
        emptyView = (TextView) getView().findViewById(R.id.tv_evaluate_empty);
        loadingBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        networkFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) getView().findViewById(R.id.rl_load_fail);
        setupRecyclerView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager;
                layoutManager = CourseCommentFragment.this.recyclerView.getLayoutManager();
                // Starts load-more when the last visible position is within three of the end (20
                // items and position 17 or later), and only while scrolling down (dy > 0).
                if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 3) {
                    if (dy > 0) {
                        loadEvaluates(true);
                    }
                }
            }
        });
    }

    private void bindClickListeners() {
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        // Locate RecyclerView in layout
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        // A fixed size lets RecyclerView skip measuring itself again when item content changes.
        recyclerView.setHasFixedSize(true);
        // Linear Layout Manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both failure layouts retry with a fresh load from page 1.
        if (i == R.id.rl_load_fail || i == R.id.rl_network_connet_fail) {
            loadEvaluates(false);
        }
    }

    /**
     * Reloads from page 1 whenever UPDATE_EVALUATE_DATA is posted on the EventBus.
     */
    @ReceiveEvents(name = "UPDATE_EVALUATE_DATA")
    public void refresh() {
        loadEvaluates(false);
    }

    @Override
    public void onEvaluateAction(int evaluateId) {
        // The adapter callback always opens the dialog with the edit flag false, for the given
        // evaluation id.
        showCommentEditDialog(false, evaluateId);
    }

    private void showCommentEditDialog(final boolean isCommentEdit, final int evaluateId) {
        // showDialog takes a builder and the tag; the dialog gets the edit flag, the evaluation id
        // and the course id through its arguments.
        DialogUtils.showDialog(
                getFragmentManager(),
                new DialogUtils.DialogBuilder<DialogFragment>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public DialogFragment build() {
                        CommentEditDialogFragment fragment = new CommentEditDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_COMMENT_EDIT", isCommentEdit);
                        bundle.putInt("EVALUATE_ID", evaluateId);
                        bundle.putInt("COURSE_ID", CourseCommentFragment.this.courseId);
                        fragment.setArguments(bundle);
                        return fragment;
                    }
                }, "CommentEditDialogFragment");
    }
}
