/*
 * Stand-in for the core's RequestData: the request being processed on this thread, and the
 * original request of a reversal.
 */
package com.torravio.common;

import com.torravio.dto.management.Detail;

public final class RequestData {

    private static final ThreadLocal<Detail> DETAIL = new ThreadLocal<Detail>();

    private static final ThreadLocal<Detail> ORIGIN = new ThreadLocal<Detail>();

    private RequestData() {
    }

    public static Detail getDetail() {
        return DETAIL.get();
    }

    public static void setDetail(Detail detail) {
        DETAIL.set(detail);
    }

    public static void setOrigin(Detail detail) {
        ORIGIN.set(detail);
    }
}
