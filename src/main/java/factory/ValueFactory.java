/*
 * Supplies a single value on demand through get.
 */
package factory;

public interface ValueFactory {

    Object get();
}
