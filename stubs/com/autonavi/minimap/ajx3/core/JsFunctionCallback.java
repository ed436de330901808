package com.autonavi.minimap.ajx3.core;

/** Stand-in for the script engine. */
public interface JsFunctionCallback {
    void callback(Object... args);
}
