/*
 * Callback with no arguments and no result, used as an animation-end hook.
 */
package com.valmelor.globalsdk.plugin.login.floater;

interface Action {
    void apply();
}
