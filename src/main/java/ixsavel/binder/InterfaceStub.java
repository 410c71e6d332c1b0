package ixsavel.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.ServiceManager;

public abstract class InterfaceStub extends Binder implements ServiceInterface {
	public InterfaceStub() {
		// Lets asInterface find an in-process stub under the descriptor it asks for.
		attachInterface(this, "android.os.bp");
	}

	// Prefers the indexed service and falls back to the plain one
	public static ServiceInterface getDefault() {
		// Index 6 is tried first; a null result means it is not registered, so plain "bp" is used.
		ServiceInterface service = getServiceByIndex(6);

		if (service == null) {
			service = asInterface(ServiceManager.getService("bp"));
		}

		return service;
	}

	public static ServiceInterface getServiceByIndex(int aIndex) {
		return asInterface(ServiceManager.getService("bp" + aIndex));
	}

	/**
	 * Returns null for a null binder; an in-process object is used directly, otherwise calls go
	 * through a ServiceProxy.
	 */
	public static ServiceInterface asInterface(IBinder aObj) {
		ServiceInterface result;

		if (aObj == null) {
			result = null;
		} else {
			result = (ServiceInterface)aObj.queryLocalInterface("android.os.bp");

			if (result == null) {
				result = new ServiceProxy(aObj);
			}
		}

		return result;
	}
}
