/*
 * Holds an int and converts it to and from two little-endian bytes. Equality and the hash both use
 * the int value.
 */
package com.tencent.ysdk.shell;

public final class ShortValue implements Cloneable {
    private int value;

    public ShortValue(int value) {
        this.value = value;
    }

    public ShortValue(byte[] buffer) {
        this(buffer, 0);
    }

    // little-endian: low byte first
    public ShortValue(byte[] buffer, int start) {
        // The masks undo sign extension: bytes {0x34, 0x12} give 0x1234 = 4660, and {0xFF, 0x00}
        // give 255, not -1. start + 1 must be within the buffer.
        this.value = ((buffer[start + 1] << 8) & 65280) + (buffer[start] & 255);
    }

    public byte[] toBytes() {
        byte[] buf = new byte[2];
        buf[0] = (byte) (this.value & 255);
        // Only the low 16 bits are written, so a value of 70000 (0x11170) reads back as 0x1170 =
        // 4464.
        buf[1] = (byte) ((this.value & 65280) >> 8);
        return buf;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object another) {
        if (!(another instanceof ShortValue)) {
            return false;
        }
        return this.value == ((ShortValue) another).getValue();
    }

    @Override
    public int hashCode() {
        return this.value;
    }
}
