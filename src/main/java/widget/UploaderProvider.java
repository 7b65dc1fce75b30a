/*
 * Instance factory over an object given at construction; the tests pass an upload runner.
 */
package widget;

import factory.InstanceFactory;

public class UploaderProvider extends InstanceFactory {

    public UploaderProvider(Object instance) {
        super(instance);
    }
}
