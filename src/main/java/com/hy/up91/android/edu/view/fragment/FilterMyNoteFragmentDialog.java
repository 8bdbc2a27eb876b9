/*
 * Builds three single-choice lists and refills the second-level list whenever a first-level
 * catalog is tapped. On confirm it turns the checked positions into a MyNoteSelectionCondition.
 * Position 0 of the type list and of the first-catalog list means no filter, so the stored
 * condition names only what was narrowed.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hy.up91.android.edu.model.MyNoteSelectionCondition;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The notes filter: note type, catalog and sub-catalog (argument "CATALOG_NAME"). The choice is
 * stored for the user and course, then "my_note_select_condition_change" is posted.
 */
public class FilterMyNoteFragmentDialog extends AssistDialogFragment {

    private CatalogName catalogName;
    private ListView typeList;
    private ListView firstList;
    private ListView secondList;
    /**
     * The second-level items now shown, kept so confirm can map a checked position back to its
     * item; empty until a catalog is tapped.
     */
    private List<CatalogName.CatalogNameItem> seconds = Collections.emptyList();

    public static FilterMyNoteFragmentDialog newInstance(Bundle bundle) {
        FilterMyNoteFragmentDialog dialog = new FilterMyNoteFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_my_note;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        catalogName = (CatalogName) getArguments().getSerializable("CATALOG_NAME");
        typeList = choices(R.id.lv_note_type, getResources().getStringArray(R.array.edu_note_types));
        typeList.setItemChecked(0, true);
        List<String> firsts = new ArrayList<>();
        // The "all catalogs" row at position 0 shifts every catalog one place down from its index
        // in getFirstCatalogNameList.
        firsts.add(getString(R.string.edu_all_catalogs));
        for (CatalogName.CatalogNameItem item : catalogName.getFirstCatalogNameList()) {
            firsts.add(item.getCatalogName());
        }
        firstList = choices(R.id.lv_first_catalog, firsts.toArray(new String[0]));
        firstList.setItemChecked(0, true);
        secondList = findView(R.id.lv_second_catalog);
        secondList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        firstList.setOnItemClickListener((parent, view, position, id) -> showSeconds(position));
        findView(R.id.btn_filter_ok).setOnClickListener(v -> confirm());
    }

    private ListView choices(int id, String[] labels) {
        ListView list = findView(id);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, labels));
        return list;
    }

    private void showSeconds(int firstPosition) {
        // The map is keyed by the catalog label read back from the list. Position 0 or a missing
        // map leaves no second level.
        List<CatalogName.CatalogNameItem> found = firstPosition == 0 || catalogName.getSecondCatalogNameMap() == null ? null
                : catalogName.getSecondCatalogNameMap().get(firstList.getItemAtPosition(firstPosition));
        seconds = found == null ? Collections.<CatalogName.CatalogNameItem>emptyList() : found;
        List<String> labels = new ArrayList<>();
        for (CatalogName.CatalogNameItem item : seconds) {
            labels.add(item.getCatalogName());
        }
        // Clears the old check so that a position from another catalog does not stay selected.
        secondList.clearChoices();
        secondList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, labels));
    }

    private void confirm() {
        MyNoteSelectionCondition condition = new MyNoteSelectionCondition();
        int type = typeList.getCheckedItemPosition();
        // The type is stored as its list position, and a name is added only past position 0.
        condition.setNoteType(type);
        if (type > 0) {
            condition.setNoteTypeName((String) typeList.getItemAtPosition(type));
        }
        int first = firstList.getCheckedItemPosition();
        if (first > 0) {
            // Position minus one skips the "all catalogs" row, so position 2 picks the second
            // catalog.
            CatalogName.CatalogNameItem item = catalogName.getFirstCatalogNameList().get(first - 1);
            condition.setCatalogId(item.getCatalogId());
            condition.setFirstCatalogName(item.getCatalogName());
            int second = secondList.getCheckedItemPosition();
            // A checked second level replaces the catalog id with its own; the range check ignores
            // a position that is not in the current items.
            if (second >= 0 && second < seconds.size()) {
                condition.setCatalogId(seconds.get(second).getCatalogId());
                condition.setSecondCatalogName(seconds.get(second).getCatalogName());
            }
        }
        int userId = AssistModule.INSTANCE.getUserState().getUserId();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        // One entry per course and user: course 12 and user 345 give the key
        // "MY_NOTE_SELECTION_CONDITION12_345".
        new ObjectCache<String, MyNoteSelectionCondition>(AppHolder.getContext(), "MY_NOTE_SELECTION_CONDITION",
                MyNoteSelectionCondition.class).put("MY_NOTE_SELECTION_CONDITION" + courseId + "_" + userId, condition);
        // Posted after storing, so listeners read the new choice.
        EventBus.post("my_note_select_condition_change");
        dismissAllowingStateLoss();
    }
}
