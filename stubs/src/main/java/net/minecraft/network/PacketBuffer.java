/*
 * Stand-in for the host (Minecraft 1.16.5): a packet's bytes on a Netty buffer, with Minecraft's
 * VarInt and length-prefixed UTF-8 string encodings.
 */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class PacketBuffer {
    private static final int MAX_STRING = 32767;
    private final ByteBuf buffer;

    public PacketBuffer(ByteBuf buffer) {
        this.buffer = buffer;
    }

    /** writeVarInt: seven bits a byte, low bits first, the high bit marking that more follow. */
    public PacketBuffer func_150787_b(int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return this;
    }

    public int func_150792_a() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    public PacketBuffer func_180714_a(String text) {
        return func_211400_a(text, MAX_STRING);
    }

    public PacketBuffer func_211400_a(String text, int maxBytes) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxBytes) {
            throw new IllegalArgumentException("String of " + bytes.length + " bytes is over the limit of " + maxBytes);
        }
        func_150787_b(bytes.length);
        buffer.writeBytes(bytes);
        return this;
    }

    public String func_150789_c(int maxLength) {
        int length = func_150792_a();
        // A UTF-8 character takes at most 4 bytes, so a longer prefix cannot hold a valid string.
        if (length < 0 || length > maxLength * 4) {
            throw new IllegalStateException("String of " + length + " bytes is over the limit for " + maxLength + " characters");
        }
        if (length > buffer.readableBytes()) {
            throw new IllegalStateException("String of " + length + " bytes runs past the packet's end");
        }
        String text = buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) {
            throw new IllegalStateException("String of " + text.length() + " characters is over the limit of " + maxLength);
        }
        return text;
    }

    public PacketBuffer writeDouble(double value) {
        buffer.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return buffer.readDouble();
    }

    public ByteBuf unwrap() {
        return buffer;
    }
}
