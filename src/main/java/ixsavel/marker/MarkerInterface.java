/*
 * An empty interface with no methods, for types to implement.
 */
package ixsavel.marker;

public interface MarkerInterface {
}
