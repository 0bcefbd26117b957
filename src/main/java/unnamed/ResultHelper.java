/*
 * Wraps a throwable in Kotlin's Result failure form, and joins two strings.
 */
package unnamed;

import kotlin.Result;

public final class ResultHelper {

    public static Object createFailure(Throwable exception) {
        return new Result.Failure(exception);
    }

    public static String combine(String first, String second) {
        return first + second;
    }
}
