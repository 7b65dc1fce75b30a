/*
 * An InstanceFactory whose get always returns the instance it was given.
 */
package config;

import factory.InstanceFactory;

public class ConfigProvider extends InstanceFactory {

    public ConfigProvider(Object instance) {
        super(instance);
    }
}
