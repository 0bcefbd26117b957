/*
 * Empty type passed into metadata decoding; it holds no state.
 */
package unnamed;

public class DecoderContext {
}
