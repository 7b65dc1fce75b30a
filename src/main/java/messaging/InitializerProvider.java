/*
 * An InstanceFactory whose get always returns the instance it was given.
 */
package messaging;

import factory.InstanceFactory;

public class InitializerProvider extends InstanceFactory {

    public InitializerProvider(Object instance) {
        super(instance);
    }
}
