package com.mathworks.beans;

/**
 * A bean that uses services of the container it is placed in. The container calls it when its
 * services become available and again when they go away.
 */
public interface ServiceClient {
    void servicesAvailable(ServiceRegistry registry);

    void servicesUnavailable(ServiceRegistry registry);
}
