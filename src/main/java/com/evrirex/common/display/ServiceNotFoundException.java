package com.evrirex.common.display;

/**
 * Thrown by {@link ServicesFactory#load(Class)} when no implementation of a service is known.
 */
public class ServiceNotFoundException extends Exception {

    public ServiceNotFoundException(String message) {
        super(message);
    }
}
