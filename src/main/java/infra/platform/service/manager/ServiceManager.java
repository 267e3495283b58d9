/*
 * Maps protocol interfaces to implementations in one shared instance, which several equivalent
 * static entry points reach. A service is registered either ready-made or as a class. For a class,
 * lookup creates the instance on first request through its no-argument constructor and keeps it,
 * so later lookups return that same object.
 */
package infra.platform.service.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one service registry of the app: modules register an implementation under its protocol
 * interface, callers look it up by that interface. A lookup of a protocol nobody registered
 * returns null.
 */
public class ServiceManager {
    private static final ServiceManager DEFAULT = new ServiceManager();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final Map<Class<?>, Class<?>> serviceClasses = new ConcurrentHashMap<>();

    public static ServiceManager getDefault() {
        return DEFAULT;
    }

    public static ServiceManager getInstance() {
        return DEFAULT;
    }

    public static <T> T get(Class<T> protocol) {
        return DEFAULT.lookup(protocol);
    }

    public static <T> T getService(Class<T> protocol) {
        return DEFAULT.lookup(protocol);
    }

    public static <T> T findService(Class<T> protocol) {
        return DEFAULT.lookup(protocol);
    }

    public <T> void register(Class<T> protocol, T service) {
        services.put(protocol, service);
    }

    /** Registers an implementation class; it is created on first lookup. */
    public <T> void register(Class<T> protocol, Class<? extends T> serviceClass) {
        // Dropping any stored instance makes the next lookup build the newly registered class,
        // instead of returning an object left from an earlier registration.
        services.remove(protocol);
        serviceClasses.put(protocol, serviceClass);
    }

    private <T> T lookup(Class<T> protocol) {
        Object service = services.get(protocol);
        if (service == null) {
            Class<?> serviceClass = serviceClasses.get(protocol);
            if (serviceClass == null) {
                return null;
            }
            // This is the second check, made under the lock. Two threads that miss at once both
            // get here, but only the first creates the instance; the second finds it in services.
            synchronized (this) {
                service = services.get(protocol);
                if (service == null) {
                    try {
                        service = serviceClass.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        // If the constructor is missing, not accessible or throws, the failure
                        // surfaces as an unchecked exception at lookup time, not at registration.
                        throw new IllegalStateException("cannot create " + serviceClass, e);
                    }
                    services.put(protocol, service);
                }
            }
        }
        return protocol.cast(service);
    }
}
