/*
 * Bundles a ByteReader with the integer passed to the base request.
 */
package unnamed;

public final class ReaderRequest extends BaseRequest {
    public final ByteReader reader;

    public ReaderRequest(int i, ByteReader byteReader) {
        super(i);
        this.reader = byteReader;
    }
}
