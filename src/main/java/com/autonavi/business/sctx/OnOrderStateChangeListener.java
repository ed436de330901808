/*
 * Order callbacks: report id and real-time flag, complete, destroy.
 */
package com.autonavi.business.sctx;

public interface OnOrderStateChangeListener {
    String getOrderId();

    boolean isRealTimeOrder();

    void onComplete();

    void destroy();
}
