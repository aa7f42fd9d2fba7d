/*
 * Keeps two static, thread-safe maps, both open to registration from any module: SERVICES holds
 * instances ready to hand out and CLASS_NAMES holds fallback class names. load checks SERVICES
 * first, so an instance that was registered or found earlier is returned again without another
 * lookup.
 */
package com.evrirex.common.display;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a service interface that lives in another module: one registered
 * with {@link #register(Class, Object)}, else one declared in META-INF/services, else a class named
 * in {@link #registerClassName(Class, String)}. Implementations found are kept.
 */
public class ServicesFactory {

    /**
     * Filled by register and by each successful load. An entry here overrides both later lookup
     * paths.
     */
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, String> CLASS_NAMES = new ConcurrentHashMap<>();

    static {
        // Default fallback name, which registerClassName may replace.
        CLASS_NAMES.put(IUpdateUserInfoDisplay.class,
                "com.evrirex.parentsmeeting.module.fusionlogin.business.UpdateUserInfoDisplayImpl");
    }

    public static <T> void register(Class<T> service, T implementation) {
        if (service != null && implementation != null) {
            SERVICES.put(service, implementation);
        }
    }

    public static void registerClassName(Class<?> service, String className) {
        if (service != null && className != null) {
            CLASS_NAMES.put(service, className);
        }
    }

    public static <T> T load(Class<T> service) throws ServiceNotFoundException {
        if (service == null) {
            throw new ServiceNotFoundException("service is null");
        }
        Object cached = SERVICES.get(service);
        if (cached != null) {
            return service.cast(cached);
        }
        T found = null;
        try {
            // Only the first listed provider is used. Any error here is swallowed, so the
            // class-name fallback still gets its turn.
            Iterator<T> iterator = ServiceLoader.load(service, service.getClassLoader()).iterator();
            if (iterator.hasNext()) {
                found = iterator.next();
            }
        } catch (Throwable ignore) {
            found = null;
        }
        if (found == null) {
            String className = CLASS_NAMES.get(service);
            if (className != null) {
                try {
                    // Needs a public no-argument constructor. If the created object does not
                    // implement the service, found stays null and load throws the
                    // no-implementation exception. If creation fails, load throws at once with the
                    // cause.
                    Object instance = Class.forName(className).newInstance();
                    if (service.isInstance(instance)) {
                        found = service.cast(instance);
                    }
                } catch (Throwable e) {
                    throw new ServiceNotFoundException("cannot create " + className + ": " + e);
                }
            }
        }
        if (found == null) {
            throw new ServiceNotFoundException("no implementation of " + service.getName());
        }
        SERVICES.put(service, found);
        return found;
    }
}
