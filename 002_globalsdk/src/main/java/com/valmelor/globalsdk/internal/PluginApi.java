package com.valmelor.globalsdk.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks the types that plug-ins share with the SDK.
 */
@Target(ElementType.TYPE)
public @interface PluginApi {
}
