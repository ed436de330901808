package com.autonavi.minimap.ajx3.modules;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the script engine. */
@Retention(RetentionPolicy.RUNTIME)
public @interface AjxMethod {
    String value();

    String invokeMode() default "";
}
