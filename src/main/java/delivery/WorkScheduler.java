/*
 * A marker interface with no methods, implemented by DefaultDelivery.
 */
package delivery;

public interface WorkScheduler {
}
