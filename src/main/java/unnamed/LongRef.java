/*
 * Lets lambdas and inner classes update a shared long in place.
 */
package unnamed;

/**
 * mutable long holder
 */
public final class LongRef {

    public long value;

}
