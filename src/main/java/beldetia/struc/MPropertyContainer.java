/*
 * Declares an empty class; ImageExport.open accepts it but does not use it.
 */
package beldetia.struc;

public class MPropertyContainer {
}
