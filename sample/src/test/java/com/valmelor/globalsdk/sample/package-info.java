/**
 * One Robolectric configuration for all tests, so that they share one sandbox and its server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.valmelor.globalsdk.sample;

import org.robolectric.annotation.GraphicsMode;
