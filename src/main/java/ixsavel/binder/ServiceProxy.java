/*
 * Implements the service-manager interface over a raw IBinder: each call first resolves the object
 * that should receive it, then delegates with its arguments unchanged. No state is kept besides
 * the binder, so calls need no particular order.
 */
package ixsavel.binder;

import android.os.ConnectionInfo;
import android.os.IBinder;
import android.os.IClientCallback;
import android.os.IInterface;
import android.os.IServiceCallback;
import android.os.IServiceManager;
import android.os.RemoteException;
import android.os.ServiceDebugInfo;

/**
 * Wraps a binder and forwards every call to it: to the object attached to it when that lives in this
 * process, otherwise through the platform's parcel proxy of {@link IServiceManager}.
 */
class ServiceProxy implements ServiceInterface {
	/**
	 * Set once in the constructor; every call resolves its target from it.
	 */
	private IBinder binder;

	public ServiceProxy(IBinder aBinder) {
		this.binder = aBinder;
	}

	/**
	 * Resolved anew on each call rather than cached, so an interface attached to the binder later
	 * is picked up. getInterfaceDescriptor can itself throw RemoteException, and that reaches the
	 * caller of whichever method was invoked.
	 */
	private IServiceManager target() throws RemoteException {
		IInterface local = binder.queryLocalInterface(binder.getInterfaceDescriptor());
		// A local object found under the binder's own descriptor is used only if it is an
		// IServiceManager; null or any other type falls through to the Stub's asInterface.
		return local instanceof IServiceManager ? (IServiceManager) local : IServiceManager.Stub.asInterface(binder);
	}

	/**
	 * Returns the wrapped binder itself, not the resolved target.
	 */
	public IBinder asBinder() {
		return binder;
	}

	/**
	 * This and every following method pass their arguments through unchanged and let any
	 * RemoteException propagate.
	 */
	public IBinder getService(String name) throws RemoteException {
		return target().getService(name);
	}

	public IBinder checkService(String name) throws RemoteException {
		return target().checkService(name);
	}

	public void addService(String name, IBinder service, boolean allowIsolated, int dumpPriority) throws RemoteException {
		target().addService(name, service, allowIsolated, dumpPriority);
	}

	public String[] listServices(int dumpPriority) throws RemoteException {
		return target().listServices(dumpPriority);
	}

	public void registerForNotifications(String name, IServiceCallback callback) throws RemoteException {
		target().registerForNotifications(name, callback);
	}

	public void unregisterForNotifications(String name, IServiceCallback callback) throws RemoteException {
		target().unregisterForNotifications(name, callback);
	}

	public boolean isDeclared(String name) throws RemoteException {
		return target().isDeclared(name);
	}

	public String[] getDeclaredInstances(String iface) throws RemoteException {
		return target().getDeclaredInstances(iface);
	}

	public String updatableViaApex(String name) throws RemoteException {
		return target().updatableViaApex(name);
	}

	public String[] getUpdatableNames(String apexName) throws RemoteException {
		return target().getUpdatableNames(apexName);
	}

	public ConnectionInfo getConnectionInfo(String name) throws RemoteException {
		return target().getConnectionInfo(name);
	}

	public void registerClientCallback(String name, IBinder service, IClientCallback callback) throws RemoteException {
		target().registerClientCallback(name, service, callback);
	}

	public void tryUnregisterService(String name, IBinder service) throws RemoteException {
		target().tryUnregisterService(name, service);
	}

	public ServiceDebugInfo[] getServiceDebugInfo() throws RemoteException {
		return target().getServiceDebugInfo();
	}
}
