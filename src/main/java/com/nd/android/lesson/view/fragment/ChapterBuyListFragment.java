/*
 * Shows the chapters of a CoursePayInfo in a RecyclerView and keeps their checked flags on the
 * Chapter objects themselves. afterCreate builds ChapterAdapter over payInfo's chapter list and
 * reports that list once. Each tap then runs toggle, which applies the whole-course rule and
 * reports the same list again before every row rebinds. After any change the listener can read the
 * current selection straight from the chapters.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.listener.ChapterListener;
import com.nd.hy.android.hermes.assist.util.NetworkUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

import java.util.List;

/**
 * The chapters on sale, each with its price and a check. The whole-course entry and the chapters
 * exclude each other; chapters already bought can't be checked. Every change reports the list to
 * the ChapterListener.
 */
public class ChapterBuyListFragment extends AssistFragment {

    /**
     * Both fields must be set before afterCreate runs, which uses them without a null check.
     */
    private CoursePayInfo payInfo;
    private ChapterListener chapterListener;

    public void setCoursePayInfo(CoursePayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setChapterListener(ChapterListener chapterListener) {
        this.chapterListener = chapterListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chapter_buy_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) findView(R.id.rv_chapter_buy);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new ChapterAdapter(payInfo.getChapters()));
        // Reports the chapters before any tap, so the listener starts from the flags they arrive
        // with.
        chapterListener.onChaptersLoaded(payInfo.getChapters());
    }

    /**
     * For example, with [whole course checked, ch1, ch2], tapping ch1 sets checked to true. The
     * whole-course entry is cleared because it isAll, while ch2 is left alone. The result is
     * [false, true, false]. Tapping the whole course instead clears every chapter.
     */
    private void toggle(Chapter chapter, List<Chapter> chapters) {
        boolean checked = !chapter.isChecked();
        for (Chapter other : chapters) {
            // Only checking clears others; unchecking a row touches nothing else.
            if (other != chapter && (chapter.isAll() || other.isAll()) && checked) {
                other.setIsChecked(false);
            }
        }
        chapter.setIsChecked(checked);
        chapterListener.onChaptersLoaded(chapters);
    }

    private class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Chapter> chapters;

        ChapterAdapter(List<Chapter> chapters) {
            this.chapters = chapters;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_chapter_buy, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Chapter chapter = chapters.get(position);
            View view = holder.itemView;
            // A getHasBuy of 1 means bought; any other value leaves the row selectable.
            boolean bought = chapter.getHasBuy() == 1;
            ((TextView) view.findViewById(R.id.tv_chapter_title)).setText(chapter.getTitle());
            ((TextView) view.findViewById(R.id.tv_chapter_price)).setText(
                    getString(R.string.chapter_buy_price, NetworkUtils.formatPrice(chapter.getPrice())));
            TextView original = (TextView) view.findViewById(R.id.tv_chapter_original_price);
            original.setVisibility(chapter.isFavorable() ? View.VISIBLE : View.GONE);
            original.setText(getString(R.string.chapter_buy_price, NetworkUtils.formatPrice(chapter.getOriginalPrice())));
            CheckBox check = (CheckBox) view.findViewById(R.id.cb_chapter);
            check.setChecked(chapter.isChecked());
            // A disabled row keeps its click listener, but Android does not call it, so bought
            // chapters can't be toggled here.
            check.setEnabled(!bought);
            view.setEnabled(!bought);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(chapter, chapters);
                    // All rows rebind because toggle may have cleared the checks of other
                    // chapters.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }
    }
}
