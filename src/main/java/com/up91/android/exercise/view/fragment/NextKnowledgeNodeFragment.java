/*
 * Fills a fixed layout from two arguments. With "IS_LAST" set, it swaps the tip text and hides the
 * next-node line; otherwise it puts the next title into the formatted label.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.R;

/** The page after a node's last question: it names the next node, or tells that all are done. */
public class NextKnowledgeNodeFragment extends AssistFragment {

    public static NextKnowledgeNodeFragment newInstance(String nextTitle, boolean isLast) {
        NextKnowledgeNodeFragment fragment = new NextKnowledgeNodeFragment();
        Bundle args = new Bundle();
        args.putString("NEXT_TITLE", nextTitle);
        args.putBoolean("IS_LAST", isLast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_next_knowledge_node;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        TextView next = findView(R.id.tv_menu_next_knowledge);
        // When IS_LAST is true, NEXT_TITLE is never read, so a null title does no harm there;
        // otherwise a null title is formatted into the label as "null".
        if (getArguments().getBoolean("IS_LAST")) {
            ((TextView) findView(R.id.tv_menu_tip)).setText(R.string.has_finish_all_knowledge_node);
            next.setVisibility(android.view.View.GONE);
        } else {
            next.setText(getString(R.string.next_knowledge_title, getArguments().getString("NEXT_TITLE")));
        }
    }
}
