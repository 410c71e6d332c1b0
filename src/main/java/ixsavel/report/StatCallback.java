/*
 * Declares no methods, so implementing it adds no obligations; abstract is implicit for
 * interfaces.
 */
package ixsavel.report;

public abstract interface StatCallback {
}
