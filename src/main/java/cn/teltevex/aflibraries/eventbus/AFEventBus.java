/*
 * getBus hands out the shared default greenrobot EventBus, not an AFEventBus instance.
 */
package cn.teltevex.aflibraries.eventbus;

import de.greenrobot.event.EventBus;

public class AFEventBus extends EventBus{
    public static EventBus getBus(  ){
        return EventBus.getDefault();
    }
}
