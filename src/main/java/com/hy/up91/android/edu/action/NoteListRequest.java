package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.EduClient;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.nd.hy.android.hermes.frame.action.Action;

/** A page of the user's notes in the catalog (0: all); the first page also brings the question ids. */
public class NoteListRequest implements Action<NoteWithCat> {

    private final int catalogId;
    private final int page;
    private final int size;
    private final boolean first;
    private final boolean totalCount;
    private final boolean mine;

    public NoteListRequest(int catalogId, int page, int size, boolean first, boolean totalCount, boolean mine) {
        this.catalogId = catalogId;
        this.page = page;
        this.size = size;
        this.first = first;
        this.totalCount = totalCount;
        this.mine = mine;
    }

    @Override
    public NoteWithCat execute() {
        return EduClient.data(EduClient.api().getNotes(catalogId, page, size, first, totalCount, mine));
    }
}
