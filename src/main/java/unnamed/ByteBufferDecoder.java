/*
 * Decodes a metadata buffer in one of two ways chosen by kind. Kind 0 walks a bit-packed table
 * section and turns its descriptors into track entries, each a joined URL and a control code. Any
 * other kind reads one record of two strings, two longs and the bytes that follow. In mode 0,
 * every length-bounded region ends with a seek to its computed end, so the descriptors that are
 * read do not have to consume exactly their declared length.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class ByteBufferDecoder extends DocumentUtils {

    /**
     * Selects the decoding branch in decode: 0 for section parsing, any other value for a single
     * record.
     */
    public final int kind;

    public ByteBufferDecoder(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * Reads fields in a fixed order: two strings, which must be non-null or requireNonNull throws,
     * then two longs. Changing this order breaks every existing encoding.
     */
    public static Record readRecord(ByteReader byteReader) {
        String first = byteReader.readString();
        Objects.requireNonNull(first);
        String second = byteReader.readString();
        Objects.requireNonNull(second);
        long firstValue = byteReader.readLong();
        long secondValue = byteReader.readLong();
        // Copies whatever lies between the reader's position and limit, so the record holds its
        // own array; the array is empty when the longs end exactly at the limit.
        byte[] remaining = Arrays.copyOfRange(byteReader.data, byteReader.position, byteReader.limit);
        return new Record(first, second, firstValue, secondValue, remaining);
    }

    /**
     * Returns null in mode 0 when the first byte is not 116 or when no entry has both a URL base
     * and a path, so callers must handle null.
     */
    @Override
    public final Metadata decode(DecoderContext decoderContext, ByteBuffer input) {
        switch (kind) {
            case 0:
                // Only sections whose first byte is 116 are parsed.
                if (input.get() == 116) {
                    // The BitReader works on the backing array up to the limit, so it does not
                    // depend on the ByteBuffer position that get() just advanced.
                    byte[] buffer = input.array();
                    int limit = input.limit();
                    BitReader reader = new BitReader(buffer, limit);

                    reader.skip(12);
                    int sectionLength = reader.readBits(12);

                    // The section length counts bytes after the length field, and four of them are
                    // kept out of the loop. For example, a position of 3 and a length of 40 give
                    // an end of 39.
                    int sectionEnd = reader.getPosition() + sectionLength - 4;
                    reader.skip(44);

                    int commonDescriptorsLength = reader.readBits(12);
                    // Common descriptors are not used, so their whole byte run is skipped.
                    reader.skipBytes(commonDescriptorsLength);

                    reader.skip(16);

                    List<TrackEntry> entries = new ArrayList<>();
                    // Each entry is six skipped bytes, an 8-bit control code, four skipped bits
                    // and a 12-bit length of the descriptors that follow.
                    while (reader.getPosition() < sectionEnd) {
                        reader.skip(48);

                        int controlCode = reader.readBits(8);

                        reader.skip(4);
                        int descriptorsLength = reader.readBits(12);
                        int descriptorsEnd = reader.getPosition() + descriptorsLength;

                        // Reset for each entry, so a URL base or path never carries over to the
                        // next entry.
                        String urlBase = null;
                        String path = null;

                        // Each descriptor is a tag byte, a length byte and its payload.
                        while (reader.getPosition() < descriptorsEnd) {
                            int descriptorTag = reader.readBits(8);
                            int descriptorLength = reader.readBits(8);
                            int descriptorEnd = reader.getPosition() + descriptorLength;

                            if (descriptorTag == 2) {
                                int protocolId = reader.readBits(16);
                                reader.skip(8);
                                if (protocolId == 3) {
                                    // Several URL bases can appear in one descriptor; each
                                    // overwrites the last, so only the final one is used. Its
                                    // extensions are length-prefixed and skipped.
                                    while (reader.getPosition() < descriptorEnd) {
                                        int urlBaseLength = reader.readBits(8);
                                        byte[] urlBaseBytes = new byte[urlBaseLength];
                                        reader.readBytes(urlBaseBytes, urlBaseLength);
                                        urlBase = new String(urlBaseBytes, TextEncodings.DEFAULT_CHARSET);

                                        int extensionCount = reader.readBits(8);
                                        for (int i = 0; i < extensionCount; i++) {
                                            int extensionLength = reader.readBits(8);
                                            reader.skipBytes(extensionLength);
                                        }
                                    }
                                }
                            } else if (descriptorTag == 21) {
                                byte[] pathBytes = new byte[descriptorLength];
                                reader.readBytes(pathBytes, descriptorLength);
                                path = new String(pathBytes, TextEncodings.DEFAULT_CHARSET);
                            }
                            // Jumping to the computed end skips unknown tags and any bytes a
                            // handled tag left unread, which keeps the next tag aligned.
                            reader.seekBits(descriptorEnd * 8);
                        }

                        reader.seekBits(descriptorsEnd * 8);

                        if (urlBase != null && path != null) {
                            entries.add(new TrackEntry(urlBase + path, controlCode));
                        }
                    }

                    Metadata metadata = null;
                    if (!entries.isEmpty()) {
                        metadata = new Metadata(entries);
                    }
                    return metadata;
                }
                return null;

            default:
                MetadataEntry[] metadataEntries = new MetadataEntry[1];
                // Reads from the backing array up to the limit, wrapped as a one-element metadata
                // array.
                metadataEntries[0] = readRecord(new ByteReader(input.array(), input.limit()));
                return new Metadata(metadataEntries);
        }
    }
}
