package com.privivo.cloudclass.views.refresh;

import android.view.View;

public interface PtrHandler {

    /**
     * Whether a pull may start a refresh now (usually: the content is scrolled to its top).
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * A refresh has started; the owner loads and then calls frame.refreshComplete().
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
