package ixsavel.binder;

import android.os.IBinder;

/**
 * Wraps a binder and holds only the reference it was given.
 */
class ServiceProxy implements ServiceInterface {
	private IBinder binder;

	public ServiceProxy(IBinder aBinder) {
		this.binder = aBinder;
	}
}
