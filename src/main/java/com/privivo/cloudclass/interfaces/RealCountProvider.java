/*
 * Exposes one integer count through getRealCount.
 */
package com.privivo.cloudclass.interfaces;

public interface RealCountProvider {
    int getRealCount();
}
