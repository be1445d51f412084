package com.quadarix.mapssdk;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;

/**
 * A data set job run by the JobScheduler: it carries its id, type, batch and extras, is rebuilt
 * from the job parameters when started, and reports to its batch when finished.
 */
public abstract class MPDataSetCacheTask extends JobService
{
    int mId;
    int mJobType;
    long mBatchId;
    ComponentName mComponentName;
    PersistableBundle mJobInfoExtras;

    @Override
    public boolean onStartJob( final JobParameters params )
    {
        unwrap( params );
        return false;
    }

    @Override
    public boolean onStopJob( final JobParameters params )
    {
        return false;
    }

    /**
     * Takes the task's fields back from the job parameters.
     */
    protected abstract void unwrap( final JobParameters jobParameters );

    final void taskStarted()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogI( getClass().getSimpleName(), "Started task " + mId );
        }
    }

    /**
     * Ends the job and tells its batch that the task is done.
     */
    final void taskFinished( @NonNull MPDataSetCacheTaskStatus status, @NonNull JobParameters params )
    {
        jobFinished( params, false );
        WorkScheduler.pendingTasks.remove( mId );
        if ( WorkScheduler.isInitialized() )
        {
            WorkScheduler.TaskBatch batch = WorkScheduler.getInstance().batches.get( mBatchId );
            if ( batch != null )
            {
                batch.onTaskDone( mId );
            }
        }
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogI( getClass().getSimpleName(), "Task " + mId + " " + status );
        }
    }

    final int getJobId()
    {
        return mId;
    }

    final void setBatchId( long batchId )
    {
        mBatchId = batchId;
    }

    @NonNull
    final JobInfo buildJobInfo()
    {
        mJobInfoExtras.putLong( "batchId", mBatchId );
        return new JobInfo.Builder( mId, mComponentName )
                .setExtras( mJobInfoExtras )
                .setRequiredNetworkType( JobInfo.NETWORK_TYPE_ANY )
                .build();
    }
}
