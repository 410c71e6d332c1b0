/*
 * Operations on an accessibility node that is passed untyped as Object.
 */
package ixsavel.accessibility;

interface NodeInfoOps {
	void addAction(Object aInfo, int aAction);

	void setClassName(Object aInfo, CharSequence aClassName);

	void setScrollable(Object aInfo, boolean aScrollable);
}
