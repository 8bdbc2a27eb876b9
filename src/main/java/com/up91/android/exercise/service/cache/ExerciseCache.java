package com.up91.android.exercise.service.cache;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.common.ExerciseStatistics;

import java.util.List;

/**
 * The signed-in user's exercise data on the device: questions and answers (the Question and
 * UserAnswer tables, per race; practice is race 0), notes and race continue states. Clearing
 * questions or answers drops those of practice; a race's stay until a new attempt of it starts.
 */
public final class ExerciseCache {

    private ExerciseCache() {
    }

    static String uid() {
        return String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
    }

    private static WhereCondition mine() {
        return new WhereCondition("uid", uid());
    }

    /** The stored question, or null. */
    public static Question findQuestion(int questionId) {
        WhereCondition c = mine().and("questionId", questionId);
        return new Select().from(Question.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).executeSingle();
    }

    /** Stores a question fetched from the server for the session, replacing the one kept before. */
    public static void putQuestion(Question q, String serialId) {
        WhereCondition c = mine().and("questionId", q.getQuestionId());
        new Delete().from(Question.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
        q.setUid(uid());
        q.setRaceId(ExerciseStatistics.raceId);
        q.setSerialId(serialId);
        q.save();
    }

    public static UserAnswer findUserAnswer(int questionId, String serialId) {
        WhereCondition c = mine().and("questionId", questionId).and("serialId", serialId == null ? "" : serialId);
        return new Select().from(UserAnswer.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).executeSingle();
    }

    /** The stored answer of the question in its session, or a new empty one for the running exercise. */
    public static UserAnswer findOrCreateUserAnswer(Question q) {
        UserAnswer a = findUserAnswer(q.getQuestionId(), q.getSerialId());
        if (a == null) {
            a = new UserAnswer(uid(), ExerciseStatistics.courseId, ExerciseStatistics.raceId, q.getQuestionId(),
                    q.getSerialId() == null ? "" : q.getSerialId(), q.getSubQuestions() == null ? 0 : q.getSubQuestions().size());
        }
        return a;
    }

    /** The answers given in the running race (or in practice). */
    public static List<UserAnswer> getUserAnswers() {
        WhereCondition c = mine().and("raceId", ExerciseStatistics.raceId);
        return new Select().from(UserAnswer.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
    }

    /** The unfinished state of the running race, or null. */
    public static RaceContinueState getRaceContinueState() {
        return findRaceContinueState(ExerciseStatistics.raceId);
    }

    public static RaceContinueState findRaceContinueState(int raceId) {
        WhereCondition c = mine().and("raceId", raceId).and("isCommit", false);
        return new Select().from(RaceContinueState.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).executeSingle();
    }

    /** True when the user has committed answers of the race. */
    public static boolean isCommitted(int raceId) {
        WhereCondition c = mine().and("raceId", raceId).and("isCommit", true);
        return new Select().from(UserAnswer.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).executeSingle() != null;
    }

    /** Drops the practice questions. */
    public static void clear() {
        WhereCondition c = mine().and("raceId", 0);
        new Delete().from(Question.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
    }

    public static void clearAll() {
        clear();
    }

    public static void clearQuestionCache() {
        clear();
    }

    public static void clearQuestions() {
        clear();
    }

    public static void clearPaperState() {
        clear();
    }

    /** Deletes the practice answers. */
    public static void clearAnswerCache() {
        WhereCondition c = mine().and("raceId", 0);
        new Delete().from(UserAnswer.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
    }

    public static void clearAnswers() {
        clearAnswerCache();
    }

    /** Deletes the practice answers that were changed and not yet sent. */
    public static void clearBrushAnswers() {
        WhereCondition c = mine().and("raceId", 0).and("isAnswerChange", true);
        new Delete().from(UserAnswer.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
    }

    /** Ends a practice session on the device: its answers and questions are dropped. */
    public static void clearSerial() {
        clear();
        clearAnswerCache();
    }

    /** Keeps the question's notes from the server on the device (under the current course) in place of those kept before. */
    public static void replaceNotes(int questionId, List<Note> notes) {
        WhereCondition c = mine().and("questionId", questionId);
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Note.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
            for (Note note : notes) {
                note.setUid(uid());
                note.setCourseId(AssistModule.INSTANCE.getUserState().getCourseId());
                note.setQuestionId(questionId);
                note.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /** Keeps the user's own note on the device (under the current course) in place of the one kept before. */
    public static void putNote(Note note) {
        WhereCondition c = mine().and("questionId", note.getQuestionId()).and("noteType", "MY_NOTE_TYPE");
        new Delete().from(Note.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
        note.setUid(uid());
        note.setCourseId(AssistModule.INSTANCE.getUserState().getCourseId());
        note.save();
    }

    public static void clearNoteCache() {
        WhereCondition c = mine();
        new Delete().from(Note.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
    }

    /**
     * Ends the running race's earlier attempt: its committed answers and finished states are
     * deleted.
     */
    public static void clearRaceState() {
        WhereCondition c = mine().and("raceId", ExerciseStatistics.raceId).and("isCommit", true);
        new Delete().from(UserAnswer.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
        new Delete().from(RaceContinueState.class).where(c.getSelection(), (Object[]) c.getSelectionArgs()).execute();
    }

    /** Marks the running race's answers as committed. */
    public static void markCommitted() {
        List<UserAnswer> answers = getUserAnswers();
        ActiveAndroid.beginTransaction();
        try {
            for (UserAnswer a : answers) {
                a.setIsCommit(true);
                a.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
