package com.gensee.taskret;

/**
 * Result of a routine task that hands back an object (docOpen hands back the opened PduDoc).
 */
public abstract class AbsTaskRet {
    public abstract void onTaskRet(Object result, String desc);
}
