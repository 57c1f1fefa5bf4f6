package com.sysalio.connected.internal.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the per-application UI services (dispatchers, managers, adapter wrapper). Each
 * service is created lazily by its registered {@link Provider} on the first
 * {@link #getInstance(String, String)} call and then shared by every caller of the same
 * application.
 */
public final class Services {

    /**
     * Creates the instance of one service for one application.
     */
    public interface Provider {
        /**
         * Creates a new service instance.
         *
         * @param appName the name of the application the instance belongs to
         * @return the new instance
         */
        Object newInstance(String appName);
    }

    private static final Map<String, Map<String, Provider>> sProviders =
            new HashMap<String, Map<String, Provider>>();

    private static final Map<String, Map<String, Object>> sInstances =
            new HashMap<String, Map<String, Object>>();

    private Services() {
    }

    /**
     * Registers the provider of a service for an application. A service instance created by an
     * earlier provider under the same names is dropped, so the next lookup builds a fresh one.
     *
     * @param appName the application name
     * @param serviceName the service name
     * @param provider the provider creating the instance
     */
    public static synchronized void registerProvider(String appName, String serviceName,
            Provider provider) {
        Map<String, Provider> providers = sProviders.get(appName);
        if (providers == null) {
            providers = new HashMap<String, Provider>();
            sProviders.put(appName, providers);
        }
        providers.put(serviceName, provider);
        Map<String, Object> instances = sInstances.get(appName);
        if (instances != null) {
            instances.remove(serviceName);
        }
    }

    /**
     * Returns the instance of a service for an application, creating it on first use.
     *
     * @param appName the application name
     * @param serviceName the service name
     * @return the instance, or null if no provider is registered under these names
     */
    public static synchronized Object getInstance(String appName, String serviceName) {
        Map<String, Object> instances = sInstances.get(appName);
        if (instances == null) {
            instances = new HashMap<String, Object>();
            sInstances.put(appName, instances);
        }
        Object instance = instances.get(serviceName);
        if (instance == null) {
            Map<String, Provider> providers = sProviders.get(appName);
            Provider provider = providers == null ? null : providers.get(serviceName);
            if (provider != null) {
                instance = provider.newInstance(appName);
                instances.put(serviceName, instance);
            }
        }
        return instance;
    }
}
