/*
 * Adds nothing to NodeInfoDelegate; every call still goes through NodeInfoInvoker.
 */
package ixsavel.accessibility;

class NodeInfoDelegateCompat extends NodeInfoDelegate {
}
