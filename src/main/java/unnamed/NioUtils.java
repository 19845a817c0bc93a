/*
 * Static helpers for non-blocking I/O code: adding a long to a byte array read as an unsigned
 * big-endian number, cancelling keys and closing channels with failures logged through Logger3,
 * and joining byte arrays, buffer arrays and buffers. Several joining helpers return one of their
 * inputs itself when the other is null or empty, so callers cannot assume they get a fresh array.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.SelectionKey;
import java.util.Arrays;
import java.util.List;

public abstract class NioUtils
{
    /**
     * Treats the array as an unsigned big-endian number and adds n to a copy, so the caller's
     * array is left untouched. For example, {0x00,0xFF} plus 1 gives 0xFF+1=256, which stores 0
     * with carry; the carry then makes the first byte 1, giving {0x01,0x00}. An n of zero or less
     * leaves the copy unchanged.
     */
    public static byte[] addToBytes(byte[] bytes, long n)
    {
        byte[] r = Arrays.copyOf(bytes, bytes.length);

        int pos = 0;
        boolean carry = false;
        // Bytes are added as unsigned values, starting from the last byte
        while (pos < 8 && n > 0)
        {
            // Adds one byte of n per step, from the least significant end; at most 8 steps are
            // needed because a long has 8 bytes.
            long sum = (r[r.length - 1 - pos] & 0xFF) + (n & 0xFF) + (carry ? 1 : 0);
            carry = sum > 255;
            if (carry)
                sum -= 256;

            r[r.length - 1 - pos] = (byte) sum;
            pos++;
            n >>= 8;
        }

        // Pushes any leftover carry into the higher bytes; a carry out of the first byte is
        // discarded, so the value wraps around.
        while (carry && pos < r.length)
        {
            int sum = (r[r.length - 1 - pos] & 0xFF) + 1;
            carry = sum > 255;
            if (carry)
                sum -= 256;

            r[r.length - 1 - pos] = (byte) sum;
            pos++;
        }

        return r;
    }

    /**
     * Exceptions from cancel are logged and not rethrown; the attachment is cleared either way, so
     * the key no longer holds the attached object.
     */
    public static void cancelKeySilently(SelectionKey selectionKey)
    {
        if (selectionKey == null)
        {
            return;
        }

        try
        {
            selectionKey.cancel();
        }
        catch (Exception e)
        {
            Logger3.logException("NIOUtils", e,
                    "Excepion caught in cancelKeySilently");
        }

        selectionKey.attach(null);
    }

    /**
     * Only IOException is caught and logged; other exceptions from close still propagate.
     */
    public static void closeChannelSilently(Channel selectionKey)
    {
        if (selectionKey != null)
        {
            try
            {
                selectionKey.close();
            }
            catch (IOException e)
            {
                Logger3.logException("NIOUtils",
                        e, "Excepion caught in closeChannelSilently");
            }
        }
    }

    /**
     * The key is cancelled before the channel is closed.
     */
    public static void closeSilently(SelectionKey selectionKey, Channel selectionChannel)
    {
        cancelKeySilently(selectionKey);
        closeChannelSilently(selectionChannel);
    }

    /**
     * Returns null for an empty list and returns the only element itself when there is one.
     * Otherwise it makes two passes, first summing lengths and then copying, skipping null entries
     * in both.
     */
    public static byte[] joinByteArrays(List<byte[]> packets)
    {
        int numElems = packets.size();
        if (numElems == 0)
        {
            return null;
        }

        int sum = 0;
        if (numElems == 1)
        {
            return packets.get(0);
        }

        for (int i = 0; i < numElems; ++i)
        {
            byte[] packet = packets.get(i);
            if (packet == null)
            {
                continue;
            }
            sum += packet.length;
        }

        byte[] buffer = new byte[sum];
        int ptr = 0;
        for (int i = 0; i < numElems; ++i)
        {
            byte[] packet = packets.get(i);
            if (packet == null)
            {
                continue;
            }
            System.arraycopy(packet, 0, buffer, ptr, packet.length);
            ptr += packet.length;
        }

        return buffer;
    }

    /**
     * If a is null or empty, b is returned as is (even null); if b is empty, a itself is returned.
     * Only when both have bytes is a new array built.
     */
    public static byte[] concatBytes(byte[] a, byte[] b)
    {
        if (a == null || a.length == 0)
        {
            return b;
        }
        
        if (b == null || b.length == 0)
        {
            return a;
        }

        byte[] buff = new byte[a.length + b.length];
        System.arraycopy(a, 0, buff, 0, a.length);
        System.arraycopy(b, 0, buff, a.length, b.length);
        return buff;
    }

    /**
     * Always builds a new array; null arguments are skipped, and all-null or no arguments give an
     * empty array.
     */
    public static byte[] concatAll(byte[]... args)
    {
        int sum = 0;
        for (byte[] arg : args)
        {
            if (arg == null)
                continue;
            sum += arg.length;
        }

        byte[] buff = new byte[sum];
        int pos = 0;
        for (byte[] arg : args)
        {
            if (arg == null)
                continue;

            System.arraycopy(arg, 0, buff, pos, arg.length);
            pos += arg.length;
        }

        return buff;

    }

    public static ByteBuffer[] appendBuffer(ByteBuffer[] buffers, ByteBuffer newBuffer)
    {
        return appendBuffers(buffers, new ByteBuffer[]{newBuffer});
    }

    /**
     * Like concatBytes, this returns an input array itself when the other one is null or empty.
     */
    public static ByteBuffer[] appendBuffers(ByteBuffer[] buffers, ByteBuffer[] newBuffer)
    {
        if (buffers == null || buffers.length == 0)
        {
            return newBuffer;
        }

        if (newBuffer == null || newBuffer.length == 0)
        {
            return buffers;
        }

        ByteBuffer[] buff = new ByteBuffer[buffers.length + newBuffer.length];
        System.arraycopy(buffers, 0, buff, 0, buffers.length);
        System.arraycopy(newBuffer, 0, buff, buffers.length, newBuffer.length);
        return buff;
    }

    /**
     * Reading with put consumes the source: its position moves to its limit. The flip then sets
     * the copy ready for reading from zero.
     */
    public static ByteBuffer copyBuffer(ByteBuffer buffer)
    {
        if (buffer == null)
            return null;

        ByteBuffer nb = ByteBuffer.allocate(buffer.remaining());
        nb.put(buffer);
        ((Buffer) nb).flip();

        return nb;
    }

    /**
     * An empty array gives true; each buffer is checked only for remaining bytes.
     */
    public static boolean allEmpty(ByteBuffer[] buffers)
    {
        for(ByteBuffer b: buffers){
            if (b.remaining() > 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Both inputs are consumed as in copyBuffer, and the result is always a new buffer ready for
     * reading; if both are null, null is returned.
     */
    public static ByteBuffer concatBuffers(ByteBuffer a, ByteBuffer b)
    {
        if (b == null || b.remaining() == 0)
        {
            return copyBuffer(a);
        }

        if (a == null || a.remaining() == 0)
        {
            return copyBuffer(b);
        }

        ByteBuffer buff = ByteBuffer.allocate(a.remaining() + b.remaining());
        buff.put(a);
        buff.put(b);
        ((Buffer) buff).flip();

        return buff;
    }
}
