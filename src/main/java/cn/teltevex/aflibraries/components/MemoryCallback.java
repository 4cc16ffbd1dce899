/*
 * Receives low-memory and trim-memory signals relayed from AFApplication, with the trim level.
 */
package cn.teltevex.aflibraries.components;

public interface MemoryCallback {
    void onLowMemory();
    void onTrimMemory( int level );
}
