/*
 * Lets lambdas and inner classes update a shared int in place.
 */
package unnamed;

/**
 * mutable int holder
 */
public final class IntRef {

    public int value;

}
