/*
 * Computes a value from the factory on the first get and returns that same value afterwards.
 */
package lazy;

import factory.ValueFactory;

public class LazyValue implements ValueFactory {

    private ValueFactory factory;
    private Object value;

    public LazyValue(ValueFactory factory) {
        this.factory = factory;
    }

    @Override
    public synchronized Object get() {
        if (factory != null) {
            value = factory.get();
            // Dropping the factory marks the value as computed, so a null result is kept too and
            // the factory runs only once; because get is synchronized, concurrent first calls wait
            // rather than compute twice.
            factory = null;
        }
        return value;
    }
}
