package com.gensee.taskret;

/**
 * A unit of work run on GSWork's thread. The result code tells GSWork what the task did: 3 created
 * the routine, 4 released it, anything else is an ordinary call.
 */
public interface IGSTask {
    int doTask();
}
