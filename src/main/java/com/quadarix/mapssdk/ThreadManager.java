/*
 * Creates one set of executors the first time they are needed: three named handler threads for
 * network, SDK work and location, plus one bound to the app's main looper. The static helpers post
 * runnables to them, and default work goes to the custom executor when one is set, otherwise to
 * the main looper. The volatile initialized flag lets the helpers skip the synchronized
 * getInstance once the executors exist. shutdown quits them all and clears the flag, so the next
 * helper call builds new threads.
 */
package com.quadarix.mapssdk;

import android.os.Looper;

import androidx.annotation.NonNull;

class ThreadManager {

    static final String logTag = "bf";

    private static volatile boolean       initialized;
    private static ThreadManager          instance;
    private static ThreadExecutor             networkThread;
    private static ThreadExecutor             mainThread;
    private static ThreadExecutor             locationThread;
    private static ThreadExecutor             mainLooperThread;
    private static ThreadExecutor             customThread;

    private ThreadManager() {
        networkThread = new ThreadExecutor("MISDKNetworkThread");
        mainThread    = new ThreadExecutor("MISDKMainThread");
        locationThread = new ThreadExecutor("MISDKLocationServiceThread");
        mainLooperThread = new ThreadExecutor(Looper.getMainLooper());

        // Written last: because the flag is volatile, a thread that reads true also sees the
        // executors assigned above.
        initialized  = true;
    }

    @NonNull
    static ThreadManager getInstance() {

        synchronized (ThreadManager.class) {
            if (instance == null) {
                instance = new ThreadManager();
            }
            return instance;
        }
    }

    static void postToLocationThread(@NonNull Runnable runnable){
        // The posting helpers build the instance when needed.
        if (!initialized) getInstance();
        locationThread.post(runnable);
    }

    static void postToMainThread(@NonNull Runnable runnable) {
        if(!initialized) getInstance();
        mainThread.post(runnable);
    }

    static void postToDefaultThread(@NonNull Runnable runnable){
        if(!initialized) getInstance();
        // Read once into a local, so a concurrent change of the field cannot split the null check
        // from the post.
        ThreadExecutor customThread = ThreadManager.customThread;
        if(customThread!=null){
            customThread.post(runnable);
        }
        else{
            mainLooperThread.post(runnable);
        }
    }

    static Thread newThread(@NonNull Runnable runnable){

        return new Thread(runnable);
    }

    static boolean isLocationThread(){
        if(!initialized) getInstance();
        // Compares thread ids; the location executor has its own HandlerThread, so its threadId is
        // set.
        return (Thread.currentThread().getId()==locationThread.threadId);
    }

    static boolean isMainThread(){
        if(!initialized) getInstance();
        // True on the app's main looper or on the custom executor's looper, whichever one the
        // default posts go to.
        if(!mainLooperThread.isCurrentThread()){
            ThreadExecutor customThread = ThreadManager.customThread;
            return customThread != null && customThread.isCurrentThread();
        }
        return true;
    }

    /**
     * Expects the executors to exist: called before the first getInstance or post, networkThread
     * is still null. The custom executor is quit but not forgotten; clearQueues does that.
     */
    static void shutdown() {

        networkThread.quit();
        locationThread.quit();
        mainThread.quit();
        mainLooperThread.quit();
        if(customThread!=null)customThread.quit();
        instance    = null;
        initialized = false;
    }

    /**
     * Forgets the custom thread, so posts after a shutdown go to fresh threads and the main looper.
     */
    static void clearQueues() {
        customThread = null;
    }

    static void postToNetworkThread(@NonNull Runnable runnable) {
        if (!initialized) getInstance();
        networkThread.post(runnable);
    }
}
