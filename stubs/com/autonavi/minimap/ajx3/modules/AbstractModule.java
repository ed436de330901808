package com.autonavi.minimap.ajx3.modules;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/** Stand-in for the script engine. */
public abstract class AbstractModule {
    public AbstractModule(IAjxContext context) {
    }
}
