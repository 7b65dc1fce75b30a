/*
 * Identity-only key: with no equals override, map lookups match by instance.
 */
package source;

public class SourceKey {
}
