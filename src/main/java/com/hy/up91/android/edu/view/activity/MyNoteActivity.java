/*
 * Shows the signed-in user's notes as a paged list with pull-to-refresh, loading of further pages
 * while scrolling, and a bar that displays the active filter. On creation it reads a cached
 * selection condition (catalog id, note type and display names). When the network is up, it resets
 * the exercise caches, requests the first page of notes and fetches a catalog tree into a per-user
 * cache that the filter dialog reads. All note requests share mutable paging state (pageIndex,
 * totalCount, isLoadingMore, noteList, questionIds), which the callbacks update before refreshList
 * rebuilds the rows the adapter shows. Two bus events, a selection change and a note edit, trigger
 * a reload from the first page.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.NoteListRequest;
import com.hy.up91.android.edu.action.RefreshQuestionRequest;
import com.hy.up91.android.edu.model.MyNoteSelectionCondition;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.hy.up91.android.edu.view.adapter.NoteListAdapter;
import com.hy.up91.android.edu.view.fragment.FilterMyNoteFragmentDialog;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.up591.android.R;
import com.up91.android.exercise.service.cache.ExerciseCache;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.view.common.ExerciseStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener and click listener for the filter button, back button
 * and both failure layouts.
 */
public class MyNoteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // 筛选按钮
    Button filterButton;
    // 返回按钮
    ImageView backButton;
    // 标题
    TextView titleText;
    // 无网络
    RelativeLayout networkFailLayout;
    // 加载进度
    ProgressBarCircularIndeterminate progressBar;
    // 加载失败
    RelativeLayout loadFailLayout;
    // 筛选条件布局
    RelativeLayout selectConditionLayout;
    // 笔记类型
    TextView noteTypeText;
    // 笔记一级知识点
    TextView firstCatalogText;
    // 笔记二级知识点
    TextView secondCatalogText;
    // 笔记列表
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    // 空笔记本界面
    RelativeLayout emptyLayout;
    View headerLine;
    /**
     * Taken from the cached selection condition and sent with every note request; it stays 0 when
     * no condition is cached.
     */
    private int catalogId;
    /**
     * Only the values 0, 1 and 2 lead to a request in loadNotes; any other value loads nothing.
     */
    private int noteType;
    // 笔记列表
    private List<NoteWithCat.MyNote> noteList;
    // 列表上显示信息
    private List<Object> displayList;
    private NoteListAdapter adapter;
    // 当前页码
    private int pageIndex = 0;
    private LinearLayoutManager layoutManager;
    // Api笔记总数
    private int totalCount;
    // 是否正在加载更多
    private boolean isLoadingMore;
    // 笔记Id列表
    private List<Integer> questionIds;
    // 筛选选项
    private MyNoteSelectionCondition selectionCondition;
    private ObjectCache<String, CatalogName> catalogCache;
    /**
     * Includes the user id, so each user has a separate catalog tree entry inside the shared cache
     * name.
     */
    private String cacheKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_note;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Every view must be assigned here before bindListeners and initData run, because both use
        // these fields directly.
        filterButton = (Button) findView(R.id.btn_filter);
        backButton = (ImageView) findView(R.id.btn_back);
        titleText = (TextView) findView(R.id.tv_header_title);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        progressBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        selectConditionLayout = (RelativeLayout) findView(R.id.rl_select_condition);
        noteTypeText = (TextView) findView(R.id.tv_note_type);
        firstCatalogText = (TextView) findView(R.id.tv_first_node_catalog_name);
        secondCatalogText = (TextView) findView(R.id.tv_second_node_catalog_name);
        recyclerView = (RecyclerView) findView(R.id.my_recycler_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_my_note);
        emptyLayout = (RelativeLayout) findView(R.id.rl_no_my_note);
        headerLine = findView(R.id.v_note_header_line);
        super.afterCreate(savedInstanceState);
        bindListeners();
        initData();
    }

    private void initData() {
        titleText.setText(getString(R.string.note));
        refreshLayout.setColorSchemeResources(DialogStyleHelper.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(DialogStyleHelper.getAttrResId(R.attr.color_common_bg));
        noteList = new ArrayList<>();
        displayList = new ArrayList<>();
        initCache();
        loadSelection();
        // When offline, no request is sent and the list stays empty until the user taps the
        // failure layout or pulls to refresh.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            networkFailLayout.setVisibility(View.VISIBLE);
            selectConditionLayout.setVisibility(View.GONE);
        } else {
            // The exercise statistics and caches are reset only on an online start.
            ExerciseStatistics.reset();
            ExerciseCache.clearQuestionCache();
            ExerciseCache.clearAnswerCache();
            ExerciseCache.clearNoteCache();
            // 加载笔记列表
            loadNotes(false);
            // 加载知识点筛选内容
            loadData(false);
        }
    }

    private void bindListeners() {
        filterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this);
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        // Starts a load-more when the user scrolls down and the last visible row is within the
        // final three rows, skipped while a refresh is showing; requestNotes then decides whether
        // another page exists.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!refreshLayout.isRefreshing()) {
                    RecyclerView.LayoutManager manager = MyNoteActivity.this.recyclerView.getLayoutManager();
                    // Example: with 21 rows (header plus 20 notes), the check passes once row 18
                    // or later is visible.
                    if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 3) {
                        if (dy > 0) {
                            loadNotes(true);
                        }
                    }
                }
            }
        });
    }

    private void initCache() {
        int userId = AssistModule.INSTANCE.getUserState().getUserId();
        // Every user shares this cache name; cacheKey picks the user's entry within it.
        catalogCache = new ObjectCache<>(this, "CURRENT_COURSE_CATALOG_NAME", CatalogName.class);
        cacheKey = "CURRENT_COURSE_CATALOG_NAME_" + userId;

    }

    private void showFilterDialog() {
        // If the tree is not cached yet, loadData(true) fetches it and calls back into this method
        // once it is stored. If that request fails or returns no children, no dialog appears and
        // nothing retries.
        catalogCache = new ObjectCache<>(this, "CURRENT_COURSE_CATALOG_NAME", CatalogName.class);
        CatalogName currentCatalog = catalogCache.get(cacheKey);
        if (currentCatalog == null) {
            loadData(true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CATALOG_NAME", currentCatalog);
            FilterMyNoteFragmentDialog dialogFragment = FilterMyNoteFragmentDialog.newInstance(bundle);
            dialogFragment.show(getSupportFragmentManager(), "filter_my_note_dialog_fragment");
        }
    }

    private void loadData(final boolean isReLoad) {
        // Failures are ignored, and a success whose answer spread data is null caches nothing.
        postAction(new RefreshQuestionRequest(0, 2, 0), new RequestCallback<RefreshQuestion>() {
            @Override
            public void onSuccess(RefreshQuestion data) {
                if (data.getAnswerSpreadData() != null) {
                    cacheCatalogs(data, isReLoad);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
            }
        });
    }

    /**
     * Turns the response's top-level children into a list of first-level items and a map from each
     * first-level title to its child items. Example: children A (with a1 and a2) and B (with none)
     * give the list [A, B] and the map {A: [a1, a2]}. Titles without children get no map entry,
     * and a repeated title keeps only the later children. An empty or null child list leaves the
     * cache untouched.
     */
    private void cacheCatalogs(RefreshQuestion rq, boolean isReload) {
        List<AnswerSpreadData> aSpData = rq.getAnswerSpreadData().getChildren();
        if (aSpData != null && aSpData.size() > 0) {
            List<CatalogName.CatalogNameItem> knowledgeList =
                    new ArrayList<>();
            HashMap<String, List<CatalogName.CatalogNameItem>> kMap = new HashMap<>();
            for (AnswerSpreadData spData : aSpData) {
                CatalogName.CatalogNameItem item = new CatalogName.CatalogNameItem();
                item.setCatalogId(spData.getCatalogId());
                item.setCatalogName(spData.getTitle());
                List<AnswerSpreadData> childData = spData.getChildren();
                List<CatalogName.CatalogNameItem> childrenList =
                        new ArrayList<>();
                if (childData != null && childData.size() > 0) {
                    for (AnswerSpreadData cData : childData) {
                        CatalogName.CatalogNameItem cItem =
                                new CatalogName.CatalogNameItem();
                        cItem.setCatalogId(cData.getCatalogId());
                        cItem.setCatalogName(cData.getTitle());
                        childrenList.add(cItem);
                    }
                    kMap.put(spData.getTitle(), childrenList);
                }
                knowledgeList.add(item);
            }
            CatalogName name = new CatalogName();
            name.setFirstCatalogNameList(knowledgeList);
            name.setSecondCatalogNameMap(kMap);
            catalogCache.put(cacheKey, name);
            // Only the path from showFilterDialog passes true, so the dialog opens once the tree
            // it needs is stored.
            if (isReload) {
                showFilterDialog();
            }
        }
    }

    /**
     * Row 0 is a header built from the response's question count and totalCount; the notes follow
     * it. The adapter is created only on the first non-empty result; later results reuse the same
     * displayList and question ids and trigger a notify.
     */
    private void refreshList(int totalQuestionCount) {
        hideLoading();
        displayList.clear();
        if (noteList != null && noteList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            displayList.add(String.format(getString(R.string
                    .my_note_total_question_total_count), totalQuestionCount, totalCount));
            displayList.addAll(noteList);
            if (adapter == null) {
                adapter = new NoteListAdapter(this, displayList, questionIds);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setQuestionIds(questionIds);
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no notes, displayList has already been cleared, so notifying the existing
            // adapter removes the old rows behind the empty layout.
            emptyLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Grows the view vertically from 0 to full height over 200 ms, pivoting at its top edge, and
     * hides the header divider while the bar is shown.
     */
    public void showView(View view) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation
                .RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);//设置动画持续时间
        view.setVisibility(View.VISIBLE);
        headerLine.setVisibility(View.GONE);
        view.setAnimation(animation);
        animation.startNow();
    }

    /**
     * Runs the reverse scale and sets the view to GONE right after starting it, then brings the
     * header divider back.
     */
    private void hideView(View view) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);//设置动画持续时间
        view.setAnimation(animation);
        animation.startNow();
        view.setVisibility(View.GONE);
        headerLine.setVisibility(View.VISIBLE);
    }

    /**
     * Re-reads the condition from the cache instead of using any event payload. If nothing is
     * cached, the current filter stays and no reload happens. catalogId and noteType must be
     * updated before onRefresh so the new request uses them.
     */
    @ReceiveEvents(name = "my_note_select_condition_change")
    private void onReSelectionMyNote() {
        MyNoteSelectionCondition myNoteSelectionCondition = readSelectionCondition();
        if (myNoteSelectionCondition != null) {
            selectionCondition = myNoteSelectionCondition;
            showCondition(selectionCondition);
            catalogId = selectionCondition.getCatalogId();
            noteType = selectionCondition.getNoteType();
            onRefresh();
        }
    }

    /**
     * When nothing is cached, catalogId and noteType stay 0, so loadNotes takes its noteType 0
     * branch.
     */
    private void loadSelection() {
        selectionCondition = readSelectionCondition();
        if (selectionCondition != null) {
            showCondition(selectionCondition);
            catalogId = selectionCondition.getCatalogId();
            noteType = selectionCondition.getNoteType();
        }
    }

    /**
     * Shows up to three labels: note type, first-level catalog and second-level catalog. A label
     * gets the left arrow only when the label before it in that chain is non-empty. Example: note
     * type "X", an empty first catalog and a second catalog "Y" show "X", hide the first label and
     * show "Y" without an arrow, because the arrow depends on the first catalog.
     */
    private void showCondition(MyNoteSelectionCondition selectionCondition) {
        String firstCondition =
                selectionCondition.getFirstCatalogName();
        String secondCondition =
                selectionCondition.getSecondCatalogName();
        String noteCondition = selectionCondition.getNoteTypeName();
        // When all three names are empty, the whole bar collapses.
        if (TextUtils.isEmpty(noteCondition) && TextUtils.isEmpty(firstCondition) && TextUtils
                .isEmpty(secondCondition)) {
            hideView(selectConditionLayout);
        } else {
            if (TextUtils.isEmpty(secondCondition)) {
                secondCatalogText.setVisibility(View.GONE);
            } else {
                secondCatalogText.setVisibility(View.VISIBLE);
                secondCatalogText.setText(secondCondition);
                if (TextUtils.isEmpty(firstCondition)) {
                    secondCatalogText.setCompoundDrawables(null, null, null, null);
                } else {
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first.
                    Drawable drawableRight = getResources()
                            .getDrawable(R.drawable.ic_filter_arrow);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                            drawableRight.getMinimumHeight());
                    secondCatalogText.setCompoundDrawables(drawableRight, null, null, null);
                }
            }
            if (TextUtils.isEmpty(firstCondition)) {
                firstCatalogText.setVisibility(View.GONE);
            } else {
                firstCatalogText.setVisibility(View.VISIBLE);
                firstCatalogText.setText(firstCondition);
                if (TextUtils.isEmpty(noteCondition)) {
                    firstCatalogText.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable drawableRight = getResources()
                            .getDrawable(R.drawable.ic_filter_arrow);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                            drawableRight.getMinimumHeight());
                    firstCatalogText.setCompoundDrawables(drawableRight, null, null, null);
                }
            }
            if (TextUtils.isEmpty(noteCondition)) {
                noteTypeText.setVisibility(View.GONE);
            } else {
                noteTypeText.setVisibility(View.VISIBLE);
                noteTypeText.setText(noteCondition);
            }
            // The bar animates in only when it is currently gone, so applying a new condition
            // while it is visible does not replay the animation.
            if (View.GONE == selectConditionLayout.getVisibility()) {
                showView(selectConditionLayout);
            }
        }
    }

    /**
     * Maps noteType to the flags (getTotalCount, myNoteAndQuestion): 0 gives (false, true), 1
     * gives (false, false) and 2 gives (true, false).
     */
    private void loadNotes(boolean isLoadMore) {
        if (noteType == 0) {
            // 加载所有的笔记
            requestNotes(isLoadMore, false, true);
        }
        if (noteType == 1) {
            // 加载我的笔记
            requestNotes(isLoadMore, false, false);
        }
        if (noteType == 2) {
            // 所有的题目
            requestNotes(isLoadMore, true, false);
        }
    }

    private void requestNotes(final boolean isLoadMore, boolean getTotalCount, boolean
            myNoteAndQuestion) {
        if (isLoadMore) {
            if (isLoadingMore) {
                return;
            }
            // This is the index of the last page at 20 notes per page. Example: totalCount 45
            // gives 44 / 20 = 2, so pages 0 to 2 exist. A totalCount of 20 or fewer, including 0
            // (since -1 / 20 is 0 in Java), gives 0 and stops load-more.
            int pageCount = (totalCount - 1) / 20;
            if (pageCount > 0) {
                // The check uses the previous pageIndex and then recomputes it from the notes
                // held. Example with a total of 45: 20 notes loaded moves pageIndex from 0 to 1,
                // 40 notes moves it from 1 to 2, and at 2 the check fails and loading stops.
                if (pageIndex < pageCount) {
                    pageIndex = noteList.size() / 20;
                } else {
                    return;
                }
            } else {
                return;
            }
            isLoadingMore = true;
        }
        showLoading();
        // Sends the page size of 20 that the page arithmetic above assumes. The fourth argument is
        // true only for non-load-more requests.
        postAction(new NoteListRequest(catalogId, pageIndex, 20,
                !isLoadMore, getTotalCount, myNoteAndQuestion), new
                RequestCallback<NoteWithCat>() {

                    @Override
                    public void onSuccess(NoteWithCat data) {
                        isLoadingMore = false;
                        if (data != null) {
                            // A non-load-more response replaces questionIds and the note list,
                            // while a load-more response appends its notes. A null response
                            // changes nothing.
                            if (!isLoadMore) {
                                questionIds = data.getQuestionIds();
                            }
                            totalCount = data.getTotalCount();
                            if (!isLoadMore) {
                                noteList.clear();
                            }
                            noteList.addAll(data.getNoteLists());
                            refreshList(data.getTotalQuestionCount());
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        isLoadingMore = false;
                        // The failure layout appears only when no notes are held; otherwise the
                        // existing list stays and only the error message is shown.
                        if (noteList == null || noteList.size() <= 0) {
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                        hideLoading();
                        showMessage(error.getMessage());
                    }
                });
    }

    private void showLoading() {
        setRefreshing(true);
    }

    private void hideLoading() {
        setRefreshing(false);
    }

    /**
     * Both show and hide post with the same 50 ms delay on the refresh layout, so their effects
     * apply in the order they were requested.
     */
    private void setRefreshing(final boolean refreshing) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    private MyNoteSelectionCondition readSelectionCondition() {
        // The key combines course id and user id, so each course and user has a separate saved
        // condition.
        String myNoteConditionKey = "MY_NOTE_SELECTION_CONDITION" + AssistModule.INSTANCE
                .getUserState().getCourseId() + "_" + AssistModule.INSTANCE.getUserState().getUserId();
        ObjectCache<String, MyNoteSelectionCondition>
                myNoteSelectionConditionCaches = new ObjectCache<>(AppHolder.getContext(),
                "MY_NOTE_SELECTION_CONDITION", MyNoteSelectionCondition.class);
        return myNoteSelectionConditionCaches.get(myNoteConditionKey);
    }

    @ReceiveEvents(name = "EDIT_MY_NOTE_SUCCESS")
    private void refreshMyNoteList() {
        // The sticky event is removed before reloading.
        EventBus.removeStickyEvents("EDIT_MY_NOTE_SUCCESS");
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner stops and the current list stays as it is. When online, both
        // failure layouts are hidden and only the notes reload from page 0; the catalog tree is
        // not refetched.
        if (!NetworkUtils.isNetworkAvailable((Context) this)) {
            hideLoading();
            showMessage(getString(R.string.network_connet_fail));
        } else {
            networkFailLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
            pageIndex = 0;
            // 加载笔记列表
            loadNotes(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both failure layouts retry notes and catalogs together. Unlike onRefresh, this path does
        // not reset pageIndex.
        if (id == R.id.rl_network_connet_fail || id == R.id.rl_load_fail) {
            if (NetworkUtils.isNetworkAvailable((Context) MyNoteActivity.this)) {
                networkFailLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                // 加载笔记列表
                loadNotes(false);
                // 加载知识点筛选内容
                loadData(false);
            } else {
                showMessage(getString(R.string.network_connet_fail));
            }
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_filter) {
            // Opens the dialog at once if the catalog tree is cached, or after fetching it if not.
            showFilterDialog();

        }
    }
}
