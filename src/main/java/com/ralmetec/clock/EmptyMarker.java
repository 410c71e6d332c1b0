/*
 * Empty package-private class with no members or behavior.
 */
package com.ralmetec.clock;

class EmptyMarker {
}
