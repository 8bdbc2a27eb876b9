package com.up91.android.exercise.service.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.List;

/** The race the signed-in user left unfinished, offered for resuming until it is dropped. */
public final class RaceStateManager {

    private RaceStateManager() {
    }

    private static WhereCondition unfinished() {
        return new WhereCondition("uid", String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()))
                .and("isCommit", false);
    }

    /** The latest unfinished race still being answered, or null. */
    public static RaceUnusualState getState() {
        WhereCondition c = unfinished();
        List<RaceContinueState> states = new Select().from(RaceContinueState.class)
                .where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
        for (int i = states.size() - 1; i >= 0; i--) {
            RaceContinueState s = states.get(i);
            if (s.getExerciseType() == null || s.getExerciseType().isResponse()) {
                RaceUnusualState state = new RaceUnusualState();
                state.setCourseId(s.getCourseId());
                state.setRaceId(s.getRaceId());
                state.setExerciseType(ExerciseType.RACE_NORMAL_RESPONSE);
                state.setQuestionPosition(s.getQuestionPosition());
                return state;
            }
        }
        return null;
    }

    /** Drops the unfinished races, so none is offered again. */
    public static void clearState() {
        WhereCondition c = unfinished();
        new Delete().from(RaceContinueState.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
    }
}
