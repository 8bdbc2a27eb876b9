/*
 * Finds and drops the signed-in user's uncommitted race runs, which are stored as
 * RaceContinueState rows through ActiveAndroid. unfinished() does the shared lookup, getState
 * picks one of its rows to resume, and clearState deletes the rows it lists. Nothing is cached, so
 * every call queries the tables afresh.
 */
package com.up91.android.exercise.service.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/** The race the signed-in user left unfinished, offered for resuming until it is dropped. */
public final class RaceStateManager {

    private RaceStateManager() {
    }

    /** The user's unfinished runs of races kept locally (a paper keeps no Race: its run stays). */
    private static List<RaceContinueState> unfinished() {
        // The uid column holds text, so the user id is turned into a string before it goes into
        // either query.
        String uid = String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
        WhereCondition c = new WhereCondition("uid", uid).and("isCommit", false);
        List<RaceContinueState> races = new ArrayList<>();
        for (RaceContinueState s : new Select().from(RaceContinueState.class)
                .where(c.getSelection(), (Object[]) c.getSelectionArgs()).<RaceContinueState>execute()) {
            // A run counts only while a Race row with the same user and race id exists. Runs whose
            // Race is gone are skipped here, so getState never offers them and clearState never
            // deletes them.
            WhereCondition r = new WhereCondition("uid", uid).and("raceId", s.getRaceId());
            if (new Select().from(Race.class).where(r.getSelection(), (Object[]) r.getSelectionArgs()).executeSingle() != null) {
                races.add(s);
            }
        }
        return races;
    }

    /** The latest unfinished race still being answered, or null. */
    public static RaceUnusualState getState() {
        List<RaceContinueState> states = unfinished();
        // No ordering is requested from the query, so walking from the end of the list makes the
        // last suitable row, in the order the query returned, the one offered.
        for (int i = states.size() - 1; i >= 0; i--) {
            RaceContinueState s = states.get(i);
            if (s.getExerciseType() == null || s.getExerciseType().isResponse()) {
                RaceUnusualState state = new RaceUnusualState();
                state.setCourseId(s.getCourseId());
                state.setRaceId(s.getRaceId());
                // The stored mode is not copied: every resumed state gets this one type, whatever
                // the row held.
                state.setExerciseType(ExerciseType.RACE_NORMAL_RESPONSE);
                state.setQuestionPosition(s.getQuestionPosition());
                return state;
            }
        }
        return null;
    }

    /** Drops the unfinished races, so none is offered again. */
    public static void clearState() {
        for (RaceContinueState s : unfinished()) {
            // Deletes by race rather than by row. Duplicate uncommitted rows for one race all go
            // in the first pass, and later passes for them delete nothing.
            WhereCondition c = new WhereCondition("uid", s.getUid()).and("raceId", s.getRaceId()).and("isCommit", false);
            new Delete().from(RaceContinueState.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
        }
    }
}
