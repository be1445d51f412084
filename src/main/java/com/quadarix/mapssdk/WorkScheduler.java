/*
 * Submits MPDataSetCacheTask jobs to Android's JobScheduler and holds back submission while the
 * pending queue is near the concurrent task limit. Tasks can be grouped into batches whose
 * listener fires once every task has reported done. init must run before getInstance, which throws
 * otherwise. scheduleBatch stores a batch under its start time and calls runAll, which schedules
 * each task; completion arrives through onTaskDone, once per job id.
 */
package com.quadarix.mapssdk;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Handler;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class WorkScheduler {

    static final String TAG = "cy";
    private static WorkScheduler instance;
    private JobScheduler jobScheduler;
    private Handler handler;

    private static boolean initialized = false;

    // BATCH HANDLING ------------------------------------------------------------------------------

    LongSparseArray<TaskBatch> batches = new LongSparseArray<>();

    /**
     * The class TaskBatch is used internally to handle groups of tasks as a single unit.
     */
    final class TaskBatch {

        /**
         * Keyed by job id, so two tasks sharing an id collapse into one entry and the batch waits
         * for that id only once.
         */
        private ConcurrentHashMap<Integer, MPDataSetCacheTask> remainingTasks = new ConcurrentHashMap<>();
        private OnAllWorkSchedulerTasksDoneListener doneListener;
        long startTime;

        TaskBatch(List<MPDataSetCacheTask> tasks, OnAllWorkSchedulerTasksDoneListener listener, long time) {

            doneListener = listener;
            startTime = time;
            for (MPDataSetCacheTask t : tasks) {
                remainingTasks.put(t.getJobId(), t);
            }
        }

        /**
         * Ids not in the batch, or already removed, are ignored, so repeated reports do nothing.
         * The listener runs once, when the last id is removed, and is then cleared.
         */
        final synchronized void onTaskDone(int id) {

            if (remainingTasks.containsKey(id)) {

                remainingTasks.remove(id);

                if (dbglog.isDeveloperMode()) {
                    dbglog.LogI(TAG, "Removing id : " + id + " from batch - remaining tasks : " + remainingTasks.size());
                }

                if (remainingTasks.size() == 0) {
                    if (doneListener != null) {
                        doneListener.onAllTasksDone();
                        doneListener = null;
                    }
                } else {
                    if (remainingTasks.size() < 3 && dbglog.isDeveloperMode()) {
                        dbglog.LogI(TAG, "One Remaining task: " + remainingTasks.keySet());
                        for( Map.Entry<Integer, MPDataSetCacheTask> set: remainingTasks.entrySet() ) {
                            dbglog.LogI(TAG, "TASK: "+set.getValue().toString());
                        }
                    }

                }
            }
        }

        final void runAll() {

            for (Map.Entry<Integer, MPDataSetCacheTask> e : remainingTasks.entrySet()) {

                MPDataSetCacheTask t = e.getValue();

                // Each task gets the batch's start time as its batch id, the same value the batch
                // is stored under in batches.
                t.setBatchId(startTime);
                WorkScheduler.this.schedule(t);

                if (dbglog.isDeveloperMode()) {
                    dbglog.LogW(TAG, "Running task with id: " + t.getJobId());
                }
            }

        }
    }

    /**
     * Tasks handed to JobScheduler, keyed by job id; a later task with the same id replaces the
     * earlier entry.
     */
    static HashMap<Integer, MPDataSetCacheTask> pendingTasks = new HashMap<>();

    // INITIALIZATION -----------------------------------------------------------------------------

    private WorkScheduler(@NonNull Context context) {
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // new Handler() binds to the Looper of the thread calling init, so init must run on a
        // thread with a Looper; delayed retries run on that thread.
        handler = new Handler();
    }

    static WorkScheduler init(@NonNull Context context) {
        // Each call replaces any existing instance.
        instance = new WorkScheduler(context);
        initialized = true;
        return instance;
    }

    static boolean isInitialized() {
        return initialized;
    }

    // Using Handler to delay scheduling with the Job scheduler in case its full.
    private void scheduleAfterDelay(MPDataSetCacheTask t) {

        schedule(t);
    }

    static synchronized WorkScheduler getInstance() {
        if (instance == null) {
           throw new IllegalStateException("WorkScheduler has not been initialized");
        }
        return instance;
    }

    final void schedule(@NonNull final MPDataSetCacheTask t) {

        // Example: with a limit of 4, three pending jobs already reach limit minus 1, so the task
        // is retried after 10 ms, and again every 10 ms until fewer than 3 jobs are pending.
        int queueSize = jobScheduler.getAllPendingJobs().size();
        int threadLimit = MPDataSetCacheManager.getInstance().getConcurrentTaskLimit();
        boolean list_size_limit_exceeded = queueSize >= (threadLimit - 1);
        if (list_size_limit_exceeded) {
            handler.postDelayed(() -> WorkScheduler.this.scheduleAfterDelay(t), 10);

        } else {
            pendingTasks.put(t.getJobId(), t);
            jobScheduler.schedule(t.buildJobInfo());
        }
    }

    final void scheduleBatch(@NonNull List<MPDataSetCacheTask> tasks, OnAllWorkSchedulerTasksDoneListener listener) {

        // Store batch
        TaskBatch batch = new TaskBatch(tasks, listener, System.nanoTime());
        // Keyed by the System.nanoTime value taken when the batch was created.
        batches.append(batch.startTime, batch);

        // Run the tasks in batch.
        batch.runAll();
    }
}
