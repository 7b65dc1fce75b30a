/*
 * Returns the same instance on every call to get; ConfigProvider, DependencyProvider and
 * InitializerProvider build on it.
 */
package factory;

public class InstanceFactory implements ValueFactory {

    public final Object instance;

    public InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object get() {
        return instance;
    }
}
