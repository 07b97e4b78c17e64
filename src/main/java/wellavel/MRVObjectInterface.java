/*
 * Declares no methods, so implementing it adds only the type itself.
 */
package wellavel;

public interface MRVObjectInterface {
}
