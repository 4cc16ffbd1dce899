/*
 * Records uncaught exceptions for the whole process. init makes the single shared instance the
 * default uncaught-exception handler and keeps the old handler. Each crash is then printed as a
 * stack trace into a timestamped file under the app's files directory and passed on to that old
 * handler.
 */
package cn.teltevex.aflibraries.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to files/crash/crash-<time>.txt, then hands it on to
 * the handler that was there before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final CrashReporter instance = new CrashReporter();
    private Thread.UncaughtExceptionHandler previous;
    private File dir;

    public static CrashReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "crash");
        // This check stops a second init from saving this instance as previous, which would make
        // uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure in writing is swallowed, including a null dir when init was never called, so
        // the previous handler still runs.
        try {
            dir.mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
