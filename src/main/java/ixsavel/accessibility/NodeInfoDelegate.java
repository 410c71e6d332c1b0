/*
 * Forwards each NodeInfoOps call to NodeInfoInvoker, which casts the untyped node to
 * AccessibilityNodeInfo, replacing the empty bodies inherited from NodeInfoNoOp.
 */
package ixsavel.accessibility;

class NodeInfoDelegate extends NodeInfoNoOp {
	@Override
	public void addAction(Object aInfo, int aAction) {
		NodeInfoInvoker.addAction(aInfo, aAction);
	}

	@Override
	public void setClassName(Object aInfo, CharSequence aClassName) {
		NodeInfoInvoker.setClassName(aInfo, aClassName);
	}

	@Override
	public void setScrollable(Object aInfo, boolean aScrollable) {
		NodeInfoInvoker.setScrollable(aInfo, aScrollable);
	}
}
