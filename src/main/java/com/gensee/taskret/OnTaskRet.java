package com.gensee.taskret;

/**
 * Result of a queued routine task: success, an int result and the operation's name.
 */
public interface OnTaskRet {
    void onTaskRet(boolean ret, int id, String desc);
}
