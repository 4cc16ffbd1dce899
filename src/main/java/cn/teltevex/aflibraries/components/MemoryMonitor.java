/*
 * Registrable that bridges AFApplication's memory signals to a static list of callbacks.
 * register() adds one relay callback to the application. The relay forwards each low-memory or
 * trim-memory signal to every callback added through addMemoryCallback.
 */
package cn.teltevex.aflibraries.components;

import java.util.ArrayList;
import java.util.Iterator;

import cn.teltevex.aflibraries.utils.AppLogger;

public class MemoryMonitor implements Registrable {
    /**
     * Static and read at dispatch time, so callbacks may be added before or after register().
     * Registering twice would deliver each signal twice.
     */
    private static ArrayList<MemoryCallback> memoryCallbacks = new ArrayList<>();

    private MemoryCallback callback = new MemoryCallback() {
        @Override
        public void onLowMemory() {
            Iterator<MemoryCallback> iterator = memoryCallbacks.iterator();
            while( iterator.hasNext() ){
                MemoryCallback callback = iterator.next();
                callback.onLowMemory();
            }
        }

        @Override
        public void onTrimMemory(int level) {
            Iterator<MemoryCallback> iterator = memoryCallbacks.iterator();
            while (iterator.hasNext()){
                MemoryCallback callback = iterator.next();
                callback.onTrimMemory(level);
            }
        }
    };

    public MemoryMonitor( ){
        AppLogger.getInstance().d("初始化内存监听器");
    }

    @Override
    public void register() {
        AFApplication.application.registerMemoryCallbacks( callback );
    }

    public static void addMemoryCallback( MemoryCallback callback ){
        memoryCallbacks.add( callback );
    }
}
