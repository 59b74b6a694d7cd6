/*
 * Stand-in for the core's ViewThread: the view data of the request of the current thread.
 */
package com.torravio.view.common;

import com.torravio.common.RequestData;

public final class ViewThread {

    private ViewThread() {
    }

    public static ViewData getViewData() {
        return new ViewData(RequestData.getDetail());
    }
}
