package com.autonavi.minimap.ajx3.context;

/** Stand-in for the script engine. */
public interface IAjxContext {
}
