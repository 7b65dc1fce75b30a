/*
 * An InstanceFactory whose get always returns the instance it was given.
 */
package inject;

import factory.InstanceFactory;

public class DependencyProvider extends InstanceFactory {

    public DependencyProvider(Object instance) {
        super(instance);
    }
}
