/*
 * Checks that InterfaceStub.getDefault() finds nothing until a service is registered with
 * Robolectric's ShadowServiceManager. After that it returns an interface whose calls reach that
 * service, and it switches to "bp6" once both names are registered.
 */
package ixsavel.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The "bp" service is reached through getDefault() when it is registered, the indexed "bp6" first.
 */
@RunWith(RobolectricTestRunner.class)
public class InterfaceStubTest {

    /** A registered service that answers getDeclaredInstances with its own name. */
    private static void register(final String name) {
        // The proxy answers every method with its registered name and the first argument, so the
        // caller can tell which service it reached.
        ShadowServiceManager.addBinderService(name, ServiceInterface.class, (ServiceInterface) Proxy.newProxyInstance(
                ServiceInterface.class.getClassLoader(), new Class<?>[] {ServiceInterface.class},
                (proxy, method, args) -> new String[] {name, (String) args[0]}));
    }

    @Test
    public void getDefaultReachesTheRegisteredService() throws Exception {
        // No service is registered yet, so getDefault returns null.
        assertNull(InterfaceStub.getDefault());

        register("bp");
        String[] answer = InterfaceStub.getDefault().getDeclaredInstances("alarm");
        assertEquals("bp", answer[0]);
        assertEquals("alarm", answer[1]);

        register("bp6");
        assertEquals("bp6", InterfaceStub.getDefault().getDeclaredInstances("alarm")[0]);
    }
}
