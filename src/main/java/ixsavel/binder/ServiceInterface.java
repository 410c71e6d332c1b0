/*
 * A ServiceInterface is an IServiceManager under this package's own type name.
 */
package ixsavel.binder;

import android.os.IServiceManager;

public interface ServiceInterface extends IServiceManager {
}
