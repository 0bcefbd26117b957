/*
 * Completes a call with a success value, or with an error carrying code, message and details.
 */
package unnamed;

/**
 * the reply to one call from the Dart side
 */
public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);
}
