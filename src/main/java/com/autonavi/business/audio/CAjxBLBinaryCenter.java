/*
 * Static store that maps integer handles to byte arrays. The key is always the shared counter
 * HANDLE_START, so an add that is not preceded by an increment replaces the previous entry.
 */
package com.autonavi.business.audio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CAjxBLBinaryCenter {
    public static int HANDLE_START = 2000;
    private static final Map<Integer, byte[]> DATA = new ConcurrentHashMap<>();

    /** Callers move HANDLE_START on first. */
    public static int addBinaryDataS(byte[] data, boolean copy) {
        // With copy set, a clone is stored, so later changes to the caller's array don't reach it.
        DATA.put(HANDLE_START, copy ? data.clone() : data);
        return HANDLE_START;
    }

    public static byte[] getBinaryDataBytes(int handle) {
        return DATA.get(handle);
    }

    public static void removeBinaryDataS(int handle) {
        DATA.remove(handle);
    }
}
