/*
 * Shows a tree of catalog nodes that hold error questions in a RecyclerView. The tree comes from a
 * node passed in the intent extras or saved state, or else from a server request. onResume picks
 * the path: a pending node is turned into a list headed by itself, and otherwise a depth-1 request
 * for the root or a depth-3 request for the last practised top node is posted. expandChildren
 * drops empty children and stamps level, parent and top-parent ids before the adapter shows them.
 * Clicking a node expands it, collapses it or fetches its children, and clicking a spread starts
 * an exercise and records currentTopKnowledge so the next onResume refreshes that node's counts.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.ErrowKnowledgeRequest;
import com.hy.up91.android.edu.view.listener.SpreadListener;
import com.hy.up91.android.edu.view.adapter.ErrowKnowledgeAdapter;
import com.hy.up91.android.edu.view.widget.knowledge.KnowledgeClickListener;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.Spread;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.ArrayList;
import java.util.List;

public class MyErrowQuestionActivity extends BaseActivity implements View.OnClickListener {
    private String logTag = "MyErrowQuestionActivity";
    public RecyclerView recyclerView;
    RelativeLayout networkErrorLayout;
    RelativeLayout loadFailLayout;
    public TextView emptyView;
    public ProgressBarCircularIndeterminate loadingBar;
    private RecyclerView.LayoutManager layoutManager;
    private ErrowKnowledgeAdapter adapter;
    /**
     * Top-level node whose exercise was last started from a spread. While it is set, onResume
     * reloads it with depth 3 instead of reloading the root, and the depth-3 success path clears
     * it again.
     */
    private ErrowQuestionKnowledge currentTopKnowledge;
    /**
     * Node read from the "error_question_knowledge" extra. The next onResume consumes it once and
     * then clears it, so later resumes go to the network.
     */
    private ErrowQuestionKnowledge pendingKnowledge;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_errow_question;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findView(R.id.lv_errow_knowledge);
        emptyView = (TextView) findView(R.id.tv_no_error_question);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        networkErrorLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        super.afterCreate(savedInstanceState);
        // A fresh start has no saved state, and a recreated one keeps no node, so the intent extras
        // are read instead, and both sources supply the pending node through the same lookup below.
        if (savedInstanceState == null || !savedInstanceState.containsKey("error_question_knowledge")) {
            savedInstanceState = getIntent().getExtras();
        }
        setHeaderTitle(getResources().getString(R.string.error_questions));
        setupRecyclerView();
        loadFailLayout.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);
        if (savedInstanceState != null) {
            pendingKnowledge = (ErrowQuestionKnowledge) savedInstanceState.getSerializable("error_question_knowledge");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending node is displayed locally, without any request.
        if (this.pendingKnowledge != null) {
            expandChildren(this.pendingKnowledge);
            List<ErrowQuestionKnowledge> itemList;
            // With a zero total, the list holds only the node itself and the empty text is shown
            // beside it.
            if (this.pendingKnowledge.getTotalCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                itemList = new ArrayList<ErrowQuestionKnowledge>();
                itemList.add(this.pendingKnowledge);
            } else {
                // The children list is changed in place, and the parent goes in at index 0, so
                // children [A, B] of P become [P, A, B] for the adapter.
                itemList = this.pendingKnowledge.getChildren();
                itemList.add(0, this.pendingKnowledge);
            }
            setupAdapter(itemList);
            this.pendingKnowledge = null;
        } else {
            // The offline layout appears only when nothing has been shown yet. Once an adapter
            // exists, the request is still posted and any failure goes through onFail.
            if (!NetworkUtils.isNetworkAvailable(MyErrowQuestionActivity.this) && adapter == null) {
                networkErrorLayout.setVisibility(View.VISIBLE);
            } else {
                if (currentTopKnowledge != null) {
                    loadKnowledge(currentTopKnowledge, 3);
                } else {
                    loadKnowledge(null, 1);
                }
            }
        }
    }

    /**
     * Prepares a node's children in place, and callers must pass a node whose children list is
     * non-null. Children with a zero total are removed. The rest get the parent's catalog id as
     * parentId and the parent level plus one as their level. Example: root (level 0) → C gets
     * level 1 and top parent C → C's child gets level 2 and top parent C.
     */
    private void expandChildren(ErrowQuestionKnowledge parentItem) {
        List<ErrowQuestionKnowledge> childrenList = parentItem.getChildren();
        List<ErrowQuestionKnowledge> removeList = null;
        // Zero-count children are gathered in a separate list and removed after the loop, because
        // removing them from childrenList during the for-each would throw
        // ConcurrentModificationException.
        for (ErrowQuestionKnowledge childItem : childrenList) {
            if (childItem.getTotalCount() == 0) {
                if (removeList == null) {
                    removeList = new ArrayList<>();
                }
                removeList.add(childItem);
                continue;
            }
            childItem.setParentId(parentItem.getCatalogId());
            childItem.setLevel(parentItem.getLevel() + 1);
            // Children of a level-0 node are top nodes themselves, so they point at their own id.
            // Deeper nodes inherit their parent's top id, which is what onSpreadClick later looks
            // up.
            if (parentItem.getLevel() == 0) {
                childItem.setTopParentId(childItem.getCatalogId());
            } else {
                childItem.setTopParentId(parentItem.getTopParentId());
            }
            //三级类目不显示收起和展开图标
            if (parentItem.getLevel() == 2) {
                childItem.setExpandAble(false);
            }
        }
        if (removeList != null && removeList.size() > 0) {
            childrenList.removeAll(removeList);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupAdapter(List<ErrowQuestionKnowledge> knowledgeList) {
        // Each call builds a new adapter and attaches both listeners again. Root reloads after the
        // first one reuse the adapter through setData instead.
        adapter = new ErrowKnowledgeAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(knowledgeList);
        adapter.setOnKnowledgeClickListener(knowledgeClickListener);
        adapter.setSpreadListener(spreadClickListener);
    }

    /**
     * Posts an ErrowKnowledgeRequest for the node's catalog id, using 0 when the node is null, at
     * the given depth. The callback branches on the node passed in. A null node replaces the whole
     * list, depth 1 inserts fetched children under the clicked node, and depth 3 refreshes the
     * counts of a node already shown.
     */
    private void loadKnowledge(ErrowQuestionKnowledge parentKnowledge, int depth) {
        loadingBar.show();
        int parentId = 0;
        if (parentKnowledge != null) {
            parentId = parentKnowledge.getCatalogId();
        }
        // Finals captured so the anonymous callback can branch on the request's arguments.
        final ErrowQuestionKnowledge curknodeledge = parentKnowledge;
        final int curdepth = depth;
        postAction(new ErrowKnowledgeRequest(parentId, depth), new RequestCallback<ErrowQuestionKnowledge>() {
            @Override
            public void onSuccess(ErrowQuestionKnowledge knowledge) {
                // Root load: clears both error overlays and shows the list.
                if (curknodeledge == null) {
                    if (knowledge != null) {
                        if (networkErrorLayout.getVisibility() == View.VISIBLE) {
                            networkErrorLayout.setVisibility(View.GONE);
                        }
                        if (loadFailLayout.getVisibility() == View.VISIBLE) {
                            loadFailLayout.setVisibility(View.GONE);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // Children are prepared only when present, and a missing list is replaced
                        // by an empty one.
                        if (knowledge.getChildren() != null && knowledge.getChildren().size() > 0) {
                            expandChildren(knowledge);
                        }
                        List<ErrowQuestionKnowledge> itemList = knowledge.getChildren();
                        if (itemList == null) {
                            itemList = new ArrayList<ErrowQuestionKnowledge>();
                        }
                        itemList.add(0, knowledge);
                        // The first root load creates the adapter, and later ones swap its data
                        // and redraw.
                        if (adapter == null) {
                            setupAdapter(itemList);
                        } else {
                            adapter.setData(itemList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty response keeps a list that already has data rather than showing
                        // the empty text.
                        if (adapter != null && adapter.hasData()) {
                            loadingBar.hide();
                            return;
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        Log.i(logTag, "暂无错题数据");
                    }
                } else {
                    if (curdepth == 1) {
                        // The fetched children are put on the local clicked node, filtered, and
                        // then passed to the adapter to insert beneath it.
                        curknodeledge.setChildren(knowledge.getChildren());
                        expandChildren(curknodeledge);
                        adapter.expand(curknodeledge, curknodeledge.getChildren());
                    } else if (curdepth == 3) {
                        // The server node is matched against the shown list with contains and
                        // indexOf, so equals on ErrowQuestionKnowledge decides the match. A node
                        // no longer shown is ignored.
                        List<ErrowQuestionKnowledge> knowledgeList = adapter.getData();
                        if (!knowledgeList.contains(knowledge)) {
                            currentTopKnowledge = null;
                            loadingBar.hide();
                            return;
                        }
                        ErrowQuestionKnowledge local_knowledge = knowledgeList.get(knowledgeList.indexOf(knowledge));
                        List<Spread> local_spread = local_knowledge.getSpread();
                        List<Spread> server_spread = knowledge.getSpread();
                        if (local_spread == null || server_spread == null) {
                            currentTopKnowledge = null;
                            loadingBar.hide();
                            return;
                        }
                        // Counts are read at indexes 0, 1 and 2, so both spread lists must hold at
                        // least three entries.
                        int local_spread_first = local_spread.get(0).getCount();
                        int server_spread_first = server_spread.get(0).getCount();
                        int local_spread_second = local_spread.get(1).getCount();
                        int server_spread_second = server_spread.get(1).getCount();
                        int local_spread_third = local_spread.get(2).getCount();
                        int server_spread_third = server_spread.get(2).getCount();
                        // Each difference is local minus server, so a local first count of 5 and a
                        // server count of 3 give 2. The three differences go to updateSpreadCount
                        // before the node itself is refreshed.
                        int first_differrence = local_spread_first - server_spread_first;
                        int second_differrence = local_spread_second - server_spread_second;
                        int third_differrence = local_spread_third - server_spread_third;
                        adapter.updateSpreadCount(first_differrence, second_differrence, third_differrence);
                        adapter.refreshKnowledge(knowledge);
                        // Cleared so later resumes reload the root rather than this node.
                        currentTopKnowledge = null;
                    }
                }
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    loadingBar.hide();
                }
            }

            @Override
            public void onFail(RequestError exception) {
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    loadingBar.hide();
                }
                showMessage(exception.getMessage());
                if (networkErrorLayout.getVisibility() == View.VISIBLE) {
                    networkErrorLayout.setVisibility(View.GONE);
                }
                if (adapter == null) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Toggles a node open or closed. Children already held are shown without a request, and a node
     * with no children fetches them through loadKnowledge(item, 1).
     */
    KnowledgeClickListener knowledgeClickListener = new KnowledgeClickListener() {
        @Override
        public void onKnowledgeClick(ErrowQuestionKnowledge item) {
            if (item.isExpanded()) {
                adapter.collapse(item);
            } else {
                List<ErrowQuestionKnowledge> childs = item.getChildren();
                if (childs != null && childs.size() > 0) {
                    // expandChildren sets every kept child's level to at least 1, so a first child
                    // still at level 0 means the list was never prepared.
                    if (childs.get(0).getLevel() == 0) {
                        expandChildren(item);
                    }
                    adapter.expand(item, childs);
                } else {
                    loadKnowledge(item, 1);
                }
            }
        }
    };

    public SpreadListener spreadClickListener = new SpreadListener() {
        @Override
        public void onAnswerSpreadClick(AnswerSpreadData data) {

        }

        @Override
        public void onSpreadClick(ErrowQuestionKnowledge knowledgeItem) {
            knowledgeItem.setType(-1);
            ExerciseLauncher.start(MyErrowQuestionActivity.this, adapter.buildExerciseParams(knowledgeItem));
            // The level-1 node is remembered for the depth-3 reload in onResume. Deeper nodes find
            // it through the top-parent id that expandChildren set.
            if (knowledgeItem.getLevel() == 1) {
                currentTopKnowledge = knowledgeItem;
            } else {
                currentTopKnowledge = adapter.findKnowledgeById(knowledgeItem.getTopParentId());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Both overlays retry a root load, and the network overlay first checks connectivity and
        // only shows a message while offline.
        int id = v.getId();
        if (id == R.id.rl_load_fail) {
            loadKnowledge(null, 1);
        } else if (id == R.id.rl_network_connet_fail) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadKnowledge(null, 1);
            } else {
                showMessage(MyErrowQuestionActivity.this.getString(R.string.network_connet_fail));
            }
        }
    }
}
