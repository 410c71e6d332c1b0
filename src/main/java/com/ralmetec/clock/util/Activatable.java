/*
 * Declares one query through which an object reports whether it is currently active.
 */
package com.ralmetec.clock.util;

public interface Activatable {
    boolean isActive();
}
