/*
 * Feeds a sticky-header grid of answer-card cells for one Paper: the flat cell list is the paper's
 * question id list, and the headers are the paper's structures, each claiming as many consecutive
 * cells as it has question ids. Each cell shows the question's display number, a flag when the
 * user remarked it, and a background chosen from right, wrong or undone, plus whether it is the
 * paper's current index. Clicks go to the listener passed in, with the cell position stored as the
 * view tag.
 */
package com.nd.up91.module.exercise.view;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.PaperStructure;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.QuestionBodyRenderer;
import com.nd.up91.module.exercise.view.widget.CustomAnswerSheetItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.List;

public class AnswerCardAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
    private FragmentActivity activity;
    private Paper paper;
    private View.OnClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor; getCount treats a null list as empty, while getQuestionId and
     * getCountForHeader assume non-null lists.
     */
    private List<Integer> questionIds;
    private List<PaperStructure> structures;

    public AnswerCardAdapter(FragmentActivity activity, Paper paper, View.OnClickListener itemClickListener) {
        this.activity = activity;
        this.paper = paper;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(activity);
        questionIds = this.paper.getQuestionIds();
        structures = this.paper.getStructure();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public int getCount() {
        return (questionIds == null) ? 0 : questionIds.size();
    }

    @Override
    public Object getItem(int i) {
        return getQuestionId(i);
    }

    public Integer getQuestionId(int position) {
        return questionIds.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Section i covers the next n cells of the flat list, where n is the size of structure i's
     * question id list.
     */
    @Override
    public int getCountForHeader(int i) {
        return structures.get(i).getQuestionIds().size();
    }

    @Override
    public int getNumHeaders() {
        return structures.size();
    }

    @Override
    public View getHeaderView(int section, View view, ViewGroup viewGroup) {
        HeaderHolder headerHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_answer_card_title, null);
            headerHolder = new HeaderHolder();
            headerHolder.titleText = (TextView) view.findViewById(R.id.tv_answer_card_header);
            view.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) view.getTag();
        }
        // Header views are reused, and an empty title clears the text, so a recycled header does
        // not keep the text it already had.
        String title = structures.get(section).getTitle();
        if (!TextUtils.isEmpty(title)) {
            QuestionBodyRenderer.render(headerHolder.titleText, 0, title, activity);
        } else {
            headerHolder.titleText.setText("");
        }
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Cell views are recycled when given; text, listener, tag, flag and background are all
        // reset below.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_exercise_card_num, null);
        }
        final int qid = getQuestionId(position);
        int currentIndex = paper.getCurrentIndex();
        PaperStatus paperState = paper.getState();
        CustomAnswerSheetItem item = (CustomAnswerSheetItem) view.findViewById(R.id.tv_card_item);
        // The label is the one-based show index from the paper, not the grid position, e.g. show
        // index 4 displays 5.
        item.setText(String.valueOf(paper.getShowIndexByQid(qid) + 1));
        item.setOnClickListener(itemClickListener);
        // The position tag is what ExerciseCardPopupWindow reads back on click to move the paper.
        item.setTag(position);

        Question question = paper.getQuestionByQid(qid);
        UserAnswer userAnswer = paper.getUserAnswerByQid(qid);
        if (userAnswer != null) {
            item.setFlagBitmap(userAnswer.isRemark() ? R.drawable.ic_exercise_card_flag : 0);
        } else {
            item.setFlagBitmap(0);
        }
        // Starts as UNDO; when the paper has no question for this id, the undone background is set.
        AnswerResult answerResult = AnswerResult.UNDO;
        if (question != null) {
            answerResult = paper.checkUserAnswerResult(userAnswer);
            // 未批改的试卷只区分已做和未做
            if (!paperState.isPaperCheck() && (answerResult != AnswerResult.UNDO)) {
                // Unchecked papers turn ERROR into RIGHT, so every attempted cell uses the
                // right-state drawable and only untouched cells look undone.
                answerResult = AnswerResult.RIGHT;
            }
            if (answerResult.equals(AnswerResult.RIGHT)) {
                // A cell whose position equals paper.getCurrentIndex() gets the _current_ variant
                // of its state's selector.
                item.setBackgroundResource((currentIndex == position) ?
                        R.drawable.bg_card_item_right_current_selector :
                        R.drawable.bg_card_item_right_selector);
            } else if (answerResult.equals(AnswerResult.ERROR)) {
                item.setBackgroundResource((currentIndex == position) ?
                        R.drawable.bg_card_item_wrong_current_selector :
                        R.drawable.bg_card_item_wrong_selector);
            } else {
                item.setBackgroundResource((currentIndex == position) ?
                        R.drawable.bg_card_item_undo_current_selector :
                        R.drawable.bg_card_item_undo_selector);

            }
        } else {
            item.setBackgroundResource((currentIndex == position) ?
                    R.drawable.bg_card_item_undo_current_selector :
                    R.drawable.bg_card_item_undo_selector);
        }

        return view;
    }

    protected class HeaderHolder {

        public TextView titleText;

        protected HeaderHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
