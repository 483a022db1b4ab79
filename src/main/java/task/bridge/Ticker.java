/*
 * Holds shared state for a repeating tick loop: stopped and paused flags that the loop thread
 * reads, both starting true, the tick interval in milliseconds, and a main-thread handler that
 * delivers ticks.
 */
package task.bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

public   class Ticker {

    public   interface TickListener {
    }

    public ExecutorService executor;
    public volatile boolean stopped = true;
    public volatile boolean paused = true;
    public Runnable task;
    public Handler handler = new Handler(Looper.getMainLooper());

    public long intervalMillis = 1000;


    /**
     * Does nothing unless an executor exists; after it runs, the loop exits at its next stopped
     * check.
     */
    public void stop(){
        try {
            if (executor != null) {
                stopped = true;
                executor.shutdown();
                executor = null;
                task = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
