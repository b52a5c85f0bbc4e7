/*
 * Compile-time switch; while true, the game classes write Log.i traces under the tag mtest.
 */
package com.obbetro.crazyfinger;

public final class DebugFlags {
	public static final boolean DEBUG = true;
}
