/*
 * Holds pending request callbacks keyed by sequence number and fires onTimeout on those whose
 * elapsed time has reached their timeout. start posts a check to the Handler every 30 seconds, so
 * a timeout can be reported up to 30 seconds late. clear empties the map and stops further
 * rescheduling. Callbacks leave the map only through remove, so whichever of a response or a
 * timeout removes one first gets it, and the other gets null.
 */
package cn.teltevex.aflibraries.network.callback;

import android.os.Handler;

import cn.teltevex.aflibraries.utils.AppLogger;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TimeoutManager {

    private AppLogger logger = AppLogger.getInstance();
    private volatile boolean paused = false;
    private volatile boolean scheduled = false;
    private Map<Integer, TimedCallback> requests = new ConcurrentHashMap<>();

    private Handler handler;

    public TimeoutManager() {
        // Handler() binds to the calling thread's Looper, so the manager must be built on a thread
        // that has one.
        this.handler = new Handler();
    }

    public void start() {
        this.paused = false;
        scheduleCheck();
    }

    public void clear(){
        requests.clear();
        pause();
    }

    private void scheduleCheck() {
        if (paused) {
            return;
        }

        // Stops repeated start calls from stacking several 30-second check loops.
        if (scheduled) {
            return;
        }

        scheduled = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeouts();
                // Cleared before rescheduling, or scheduleCheck would see its own flag and end the
                // loop.
                scheduled = false;
                scheduleCheck();
            }
        }, 30 * 1000);
    }

    private void pause() {
        paused = true;
    }

    private void checkTimeouts() {

        Set<Map.Entry<Integer, TimedCallback>> entries = requests.entrySet();
        for (Map.Entry<Integer, TimedCallback> entry : entries) {
            TimedCallback request = entry.getValue();
            Integer sequenceNo = entry.getKey();
            long duration = System.currentTimeMillis() - request.getStartTime();

            if (duration >= request.getTimeoutMillis()) {
                TimedCallback timedCallback = remove(sequenceNo);
                if (timedCallback != null) {
                    timedCallback.onTimeout();
                }
            }
        }
    }

    public void register(int sequenceNo, TimedCallback callback) {
        // A sequence number of 0 or less, or a null callback, is not stored and so never times
        // out.
        if (sequenceNo > 0 && callback != null) {
            requests.put(sequenceNo, callback);
        }
    }

    public TimedCallback remove(int sequenceNo) {
        synchronized (this) {
            TimedCallback timedCallback = null;
            if (requests.containsKey(sequenceNo)) {
                timedCallback = requests.remove(sequenceNo);
            }

            return timedCallback;
        }
    }
}
