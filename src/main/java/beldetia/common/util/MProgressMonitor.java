/*
 * Declares an interface that has no members of its own.
 */
package beldetia.common.util;

public interface MProgressMonitor {
}
