package com.quadarix.mapssdk;

/**
 * Told when every task of a work scheduler batch is done.
 */
interface OnAllWorkSchedulerTasksDoneListener
{
    void onAllTasksDone();
}
