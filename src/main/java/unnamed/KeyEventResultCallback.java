/*
 * Reports whether a key event was handled, as a single boolean.
 */
package unnamed;

public interface KeyEventResultCallback {
    void onResult(boolean handled);
}
