// Stand-in for the Kotlin runtime's kotlin.Result, whose compiled member names
// (constructor-impl, isFailure-impl) the Kotlin runtime from Maven Central cannot serve to Java.
package kotlin;

public final class Result {

    private Result() {
    }

    /**
     * a successful result is the value itself
     */
    public static Object constructor_impl(Object value) {
        return value;
    }

    public static boolean isFailure_impl(Object result) {
        return result instanceof Failure;
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
