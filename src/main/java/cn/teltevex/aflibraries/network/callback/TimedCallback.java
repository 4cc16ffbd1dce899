/*
 * A ResponseCallback with a clock: the start time is taken at construction and the timeout
 * defaults to 8000 ms, and TimeoutManager compares these against the elapsed time.
 */
package cn.teltevex.aflibraries.network.callback;

public abstract class TimedCallback implements ResponseCallback {

    private long startTime;
    private long timeoutMillis;

    public TimedCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        this.startTime = System.currentTimeMillis();
    }

    public TimedCallback() {
        this.timeoutMillis = 8000;
        this.startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Resetting this restarts the timeout window, since elapsed time is measured from it.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public abstract void onResponse(Object response);

    @Override
    public abstract void onError();

    @Override
    public abstract void onTimeout();
}
