/*
 * Process-wide registry of order listeners, kept in the order they were added. Every method locks
 * the instance. The last listener added that is still registered counts as the top one.
 */
package com.autonavi.business.sctx;

import java.util.ArrayList;
import java.util.List;

public class OrderStateListenerManager {
    private static final OrderStateListenerManager INSTANCE = new OrderStateListenerManager();
    private final List<OnOrderStateChangeListener> mListeners = new ArrayList<>();

    public static OrderStateListenerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnOrderStateChangeListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(OnOrderStateChangeListener listener) {
        mListeners.remove(listener);
    }

    public synchronized OnOrderStateChangeListener getTopOrderStateChangeListener() {
        // An empty list gives null. Duplicates are allowed, and removeListener drops only the
        // first equal entry.
        return mListeners.isEmpty() ? null : mListeners.get(mListeners.size() - 1);
    }
}
