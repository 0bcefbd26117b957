package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class ByteBufferDecoder extends DocumentUtils {

    public final int kind;

    public ByteBufferDecoder(int kind) {
        super();
        this.kind = kind;
    }

    public static Record readRecord(ByteReader byteReader) {
        String first = byteReader.readString();
        Objects.requireNonNull(first);
        String second = byteReader.readString();
        Objects.requireNonNull(second);
        long firstValue = byteReader.readLong();
        long secondValue = byteReader.readLong();
        byte[] remaining = Arrays.copyOfRange(byteReader.data, byteReader.position, byteReader.limit);
        return new Record(first, second, firstValue, secondValue, remaining);
    }

    @Override
    public final Metadata decode(DecoderContext decoderContext, ByteBuffer input) {
        switch (kind) {
            case 0:
                // Only sections whose first byte is 116 are parsed.
                if (input.get() == 116) {
                    byte[] buffer = input.array();
                    int limit = input.limit();
                    BitReader reader = new BitReader(buffer, limit);

                    reader.skip(12);
                    int sectionLength = reader.readBits(12);

                    int sectionEnd = reader.getPosition() + sectionLength - 4;
                    reader.skip(44);

                    int pcrPid = reader.readBits(12);
                    reader.skipBytes(pcrPid);

                    reader.skip(16);

                    List<TrackEntry> entries = new ArrayList<>();
                    while (reader.getPosition() < sectionEnd) {
                        reader.skip(48);

                        int dataKind = reader.readBits(8);

                        reader.skip(4);
                        int sectionSkipLength = reader.readBits(12);
                        int sectionSkipEnd = reader.getPosition() + sectionSkipLength;

                        String name = null;
                        String id = null;

                        // Each descriptor is a tag byte, a length byte and its payload.
                        while (reader.getPosition() < sectionSkipEnd) {
                            int descriptorTag = reader.readBits(8);
                            int descriptorLength = reader.readBits(8);
                            int descriptorEnd = reader.getPosition() + descriptorLength;

                            if (descriptorTag == 2) {
                                int descriptorType = reader.readBits(16);
                                reader.skip(8);
                                if (descriptorType == 3) {
                                    while (reader.getPosition() < descriptorEnd) {
                                        int nameLength = reader.readBits(8);
                                        byte[] buffer2 = new byte[nameLength];
                                        reader.readBytes(buffer2, nameLength);
                                        name = new String(buffer2, TextEncodings.DEFAULT_CHARSET);

                                        int skipCount = reader.readBits(8);
                                        for (int i = 0; i < skipCount; i++) {
                                            int skipLength = reader.readBits(8);
                                            reader.skipBytes(skipLength);
                                        }
                                    }
                                }
                            } else if (descriptorTag == 21) {
                                byte[] buffer2 = new byte[descriptorLength];
                                reader.readBytes(buffer2, descriptorLength);
                                id = new String(buffer2, TextEncodings.DEFAULT_CHARSET);
                            }
                            reader.seekBits(descriptorEnd * 8);
                        }

                        reader.seekBits(sectionSkipEnd * 8);

                        if (name != null && id != null) {
                            String key = name + id;
                            entries.add(new TrackEntry(key, dataKind));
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
                metadataEntries[0] = readRecord(new ByteReader(input.array(), input.limit()));
                return new Metadata(metadataEntries);
        }
    }
}
