package com.mathworks.beans;

import java.util.Hashtable;

/**
 * The services a container offers to its {@link ServiceClient} beans, each under a key.
 */
public class ServiceRegistry {

    private Hashtable fServices = new Hashtable();

    /**
     * Offers the service under the key, replacing any service registered under it before.
     */
    public void registerService(String key, Object service) {
        fServices.put(key, service);
    }
}
