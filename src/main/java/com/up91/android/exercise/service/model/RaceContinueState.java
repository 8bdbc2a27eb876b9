/*
 * Persists a resumable race run as an ActiveAndroid row, which RaceStateManager finds by uid,
 * raceId and isCommit. The Race constructor fixes the identity fields, and everything else is set
 * through setters.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;

/**
 * Where the user stands in a timed race or paper, kept so that it can be resumed: the time left
 * (ms), the 1-based question position, the mode and, once graded, the paper info.
 */
@Table(name = "RaceContinueState")
public class RaceContinueState extends Model implements Serializable {
    @Column(name = "uid")
    private String uid;
    @Column(name = "courseId")
    private int courseId;
    @Column(name = "raceId")
    private int raceId;
    @Column(name = "countDownTime")
    private long countDownTime;
    /**
     * Starts null, and RaceStateManager treats a row with no mode as still being answered.
     */
    @Column(name = "exerciseType")
    private ExerciseType exerciseType;
    @Column(name = "lastPaperInfo")
    private PaperInfo lastPaperInfo;
    @Column(name = "questionPosition")
    private int questionPosition;
    @Column(name = "exerciseTitle")
    private String exerciseTitle;
    /**
     * The column name isCommit, not the field name, is what queries such as RaceStateManager's
     * filter on.
     */
    @Column(name = "isCommit")
    private boolean commit;

    /**
     * ActiveAndroid builds loaded rows through this no-argument constructor, so it must stay.
     */
    public RaceContinueState() {
    }

    /**
     * Copies only the identity of race. countDownTime and questionPosition start at 0, commit at
     * false, and the mode and paper info stay null until set. A null race throws here.
     */
    public RaceContinueState(Race race) {
        uid = race.getUid();
        courseId = race.getCourseId();
        raceId = race.getRaceId();
    }

    /**
     * uid, courseId and raceId have no setters, so they come only from the Race constructor or a
     * loaded row.
     */
    public String getUid() {
        return uid;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getRaceId() {
        return raceId;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }

    public PaperInfo getLastPaperInfo() {
        return lastPaperInfo;
    }

    public void setLastPaperInfo(PaperInfo lastPaperInfo) {
        this.lastPaperInfo = lastPaperInfo;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }

    public void setQuestionPosition(int questionPosition) {
        this.questionPosition = questionPosition;
    }

    public String getExerciseTitle() {
        return exerciseTitle;
    }

    public void setExerciseTitle(String exerciseTitle) {
        this.exerciseTitle = exerciseTitle;
    }

    public boolean isCommit() {
        return commit;
    }

    public void setCommit(boolean commit) {
        this.commit = commit;
    }
}
