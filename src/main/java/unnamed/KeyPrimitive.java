/*
 * Base type for primitives; it declares no members of its own.
 */
package unnamed;

public class KeyPrimitive {
}
