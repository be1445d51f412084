package com.quadarix.mapssdk;

/**
 * Gives job ids for the data set tasks: the job type times 100000 plus a running number, so ids of
 * different types never meet.
 */
final class JobIdManager
{
    private static int counter = 0;

    private JobIdManager()
    {
    }

    static synchronized int generateJobId( int jobType )
    {
        counter = ( counter + 1 ) % 100000;
        return jobType * 100000 + counter;
    }
}
