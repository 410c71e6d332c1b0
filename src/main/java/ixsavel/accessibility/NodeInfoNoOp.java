/*
 * Implements every NodeInfoOps method with an empty body, so calls on it change no node.
 */
package ixsavel.accessibility;

class NodeInfoNoOp implements NodeInfoOps {
	public NodeInfoNoOp() {
	}

	public void addAction(Object aInfo, int aAction) {
	}

	public void setClassName(Object aInfo, CharSequence aClassName) {
	}

	public void setScrollable(Object aInfo, boolean aScrollable) {
	}
}
