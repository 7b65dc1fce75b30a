/*
 * A marker interface with no methods, implemented by HostView.
 */
package embedding;

public interface ViewDelegate {
}
