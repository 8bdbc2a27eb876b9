package com.up91.android.exercise.service.model;

import java.util.List;

/** The notes of a question: the user's own and those of others. */
public class NoteListResult {
    private List<Note> noteList;

    public List<Note> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<Note> noteList) {
        this.noteList = noteList;
    }
}
