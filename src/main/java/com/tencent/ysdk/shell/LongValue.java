package com.tencent.ysdk.shell;

/** Four-byte unsigned value in little-endian order, like ShortValue. */
public final class LongValue {
    private final long value;

    public LongValue(long value) {
        this.value = value;
    }

    public byte[] toBytes() {
        // Low byte first, and bits above 32 are dropped: 0x01020304 gives 04 03 02 01.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public long getValue() {
        return value;
    }
}
