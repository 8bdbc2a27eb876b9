/*
 * Keeps the knowledge tree as one flat list in display order, where each node's level alone
 * encodes the nesting. expand inserts children after a node and collapse removes the deeper run
 * after it. updateSpreadCount works on the row at position 0, and binding shows a fixed title for
 * that row. buildExerciseParams reads the same order and levels to chain a node to its later
 * siblings before the practice starts.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.view.listener.SpreadListener;
import com.hy.up91.android.edu.view.widget.knowledge.KnowledgeClickListener;
import com.up591.android.R;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.Spread;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-question tree as a list: the root first (all wrong questions), then the open nodes with
 * their open children under them, indented by level.
 */
public class ErrowKnowledgeAdapter extends RecyclerView.Adapter<ErrowKnowledgeAdapter.Holder> {

    private final Context context;
    /**
     * A node's subtree is the run of rows after it with a greater level; expand, collapse and
     * buildExerciseParams all rely on this.
     */
    private List<ErrowQuestionKnowledge> data = new ArrayList<>();
    private KnowledgeClickListener knowledgeClickListener;
    private SpreadListener spreadListener;

    public ErrowKnowledgeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ErrowQuestionKnowledge> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ErrowQuestionKnowledge> getData() {
        return data;
    }

    public boolean hasData() {
        return data != null && !data.isEmpty();
    }

    public void setOnKnowledgeClickListener(KnowledgeClickListener listener) {
        this.knowledgeClickListener = listener;
    }

    public void setSpreadListener(SpreadListener listener) {
        this.spreadListener = listener;
    }

    /** Shows the children right under the node. */
    public void expand(ErrowQuestionKnowledge item, List<ErrowQuestionKnowledge> children) {
        item.setExpanded(true);
        // The item must already be in data, since otherwise indexOf gives -1 and the children land
        // at the top.
        data.addAll(data.indexOf(item) + 1, children);
        notifyDataSetChanged();
    }

    /** Hides everything under the node. */
    public void collapse(ErrowQuestionKnowledge item) {
        item.setExpanded(false);
        // With levels [0, 1, 2, 2, 1] and the node at index 1, both level-2 rows are removed and
        // the loop stops at the next level 1. Removed nodes are marked collapsed, so they come
        // back closed.
        int at = data.indexOf(item) + 1;
        while (at < data.size() && data.get(at).getLevel() > item.getLevel()) {
            data.remove(at).setExpanded(false);
        }
        notifyDataSetChanged();
    }

    /** Takes the counts a node lost (per mastery level) off the root's. */
    public void updateSpreadCount(int first, int second, int third) {
        ErrowQuestionKnowledge root = data.get(0);
        int[] lost = {first, second, third};
        // first, second and third map onto the root's first spreads, as many as it has. The total
        // drops by all three either way: total 10 with spreads [4, 3, 3] and losses (1, 2, 0)
        // becomes 7 with [3, 1, 3].
        for (int i = 0; root.getSpread() != null && i < Math.min(lost.length, root.getSpread().size()); i++) {
            Spread spread = root.getSpread().get(i);
            spread.setCount(spread.getCount() - lost[i]);
        }
        root.setTotalCount(root.getTotalCount() - first - second - third);
        notifyItemChanged(0);
    }

    /** Takes the server's values for the node already shown. */
    public void refreshKnowledge(ErrowQuestionKnowledge knowledge) {
        // The shown instance keeps its place and takes the values through cloneData. Lookup uses
        // equals, and get(-1) throws if no equal node is shown.
        data.get(data.indexOf(knowledge)).cloneData(knowledge);
        notifyDataSetChanged();
    }

    /**
     * Searches only the rows now shown, so children of collapsed nodes are not found; returns the
     * first match or null.
     */
    public ErrowQuestionKnowledge findKnowledgeById(int catalogId) {
        for (ErrowQuestionKnowledge item : data) {
            if (item.getCatalogId() == catalogId) {
                return item;
            }
        }
        return null;
    }

    /** The wrong-question practice over the node, going on to the nodes after it on its level. */
    public Bundle buildExerciseParams(ErrowQuestionKnowledge item) {
        ArrayList<ErrowQuestionKnowledge> next = new ArrayList<>();
        // The scan skips deeper rows and stops at the first shallower one, so for levels [1
        // (item), 2, 1, 2, 1, 0] it collects the two later level-1 rows.
        for (int i = data.indexOf(item) + 1; i < data.size() && data.get(i).getLevel() >= item.getLevel(); i++) {
            if (data.get(i).getLevel() == item.getLevel()) {
                next.add(data.get(i));
            }
        }
        item.setNodeLevelData(next);
        // Each node in the chain names the next one's title. The end of the chain, which is the
        // item itself when there are no siblings, is marked last with no next title.
        ErrowQuestionKnowledge node = item;
        for (ErrowQuestionKnowledge after : next) {
            node.setLastKnowledge(false);
            node.setNextKnowledgeTitle(after.getTitle());
            node = after;
        }
        node.setLastKnowledge(true);
        node.setNextKnowledgeTitle(null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ERROR_QUESTION_KNOWLEDGE", item);
        return bundle;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_errow_knowledge, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ErrowQuestionKnowledge item = data.get(position);
        // The indent is in pixels and grows by 32 per level, so a level-2 row gets 80 on the left.
        holder.itemView.setPadding(item.getLevel() * 32 + 16, 16, 16, 16);
        holder.title.setText(position == 0 ? context.getString(R.string.error_questions) : item.getTitle());
        // Shows the total and then each spread's count, such as "10 / 4 / 3 / 3".
        StringBuilder counts = new StringBuilder(String.valueOf(item.getTotalCount()));
        if (item.getSpread() != null) {
            for (Spread spread : item.getSpread()) {
                counts.append(" / ").append(spread.getCount());
            }
        }
        holder.count.setText(counts);
        holder.itemView.setOnClickListener(v -> {
            // Only nodes below level 0 that can expand react; the practice entry below needs at
            // least one wrong question.
            if (item.getLevel() > 0 && item.isExpandAble() && knowledgeClickListener != null) {
                knowledgeClickListener.onKnowledgeClick(item);
            }
        });
        holder.practice.setOnClickListener(v -> {
            if (spreadListener != null && item.getTotalCount() > 0) {
                spreadListener.onSpreadClick(item);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;
        final TextView practice;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_knowledge_title);
            count = view.findViewById(R.id.tv_knowledge_count);
            practice = view.findViewById(R.id.tv_knowledge_practice);
        }
    }
}
