/*
 * Loads the answer spread through RefreshQuestionRequest and lists the child catalogs that have at
 * least one mark, each labelled with its count. catalogs holds those same entries in the same
 * order, so a tapped row's position indexes it directly. open() turns the tapped catalog and every
 * catalog after it into a linked chain of CollectCataloge objects for ExerciseLauncher.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.action.RefreshQuestionRequest;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.ArrayList;
import java.util.List;

/** The user's favourite questions by catalog; a catalog opens them as an exercise. */
public class MyCollectionActivity extends EduBaseActivity {

    /**
     * Runs parallel to the adapter rows: entry i here is row i on screen. It is filled only when
     * the request succeeds.
     */
    private final List<AnswerSpreadData> catalogs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Reuses the location-choosing layout for its list view.
        return R.layout.activity_choose_location;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_header_title)).setText(R.string.edu_collection);
        findView(R.id.btn_back).setOnClickListener(v -> finish());
        final ListView list = findView(R.id.lv_location);
        list.setOnItemClickListener((parent, view, position, id) -> open(position));
        postAction(new RefreshQuestionRequest(0, 1, 0), new RequestCallback<RefreshQuestion>() {
            @Override
            public void onSuccess(RefreshQuestion result) {
                List<String> rows = new ArrayList<>();
                for (AnswerSpreadData catalog : result.getAnswerSpreadData().getChildren()) {
                    // Catalogs with no marks are skipped. For example, children A, B and C with
                    // counts 3, 0 and 2 produce two rows, "A (3)" and "C (2)", and catalogs holds
                    // [A, C].
                    if (catalog.getMarkcount() > 0) {
                        catalogs.add(catalog);
                        rows.add(catalog.getTitle() + " (" + catalog.getMarkcount() + ")");
                    }
                }
                list.setAdapter(new ArrayAdapter<>(MyCollectionActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFail(RequestError error) {
                // On failure the list stays empty and only the error message is shown.
                showMessage(error.getMessage());
            }
        });
    }

    /** The catalog's practice, going on to the catalogs listed after it. */
    private void open(int position) {
        ArrayList<CollectCataloge> nodes = new ArrayList<>();
        // Walks backwards from the last catalog to the tapped one, so each new node already knows
        // its successor at nodes.get(0).
        for (int i = catalogs.size() - 1; i >= position; i--) {
            CollectCataloge node = new CollectCataloge();
            node.setCatalogId(catalogs.get(i).getCatalogId());
            node.setTitle(catalogs.get(i).getTitle());
            // Only the first node built, which is the last catalog, is marked as last and gets no
            // next title.
            node.setLastKnowledge(nodes.isEmpty());
            node.setNextKnowledgeTitle(nodes.isEmpty() ? null : nodes.get(0).getTitle());
            // Prepending keeps the nodes in list order. For example, tapping position 1 of [A, B,
            // C] gives [B, C], with B's next title set to C.
            nodes.add(0, node);
        }
        // The tapped catalog becomes the head and carries the rest as its nodeLevelData. nodes
        // cannot be empty here, because position is always a valid row.
        CollectCataloge first = nodes.remove(0);
        first.setNodeLevelData(nodes);
        Bundle params = new Bundle();
        params.putSerializable("collect_catalog", first);
        ExerciseLauncher.start(this, params);
    }
}
