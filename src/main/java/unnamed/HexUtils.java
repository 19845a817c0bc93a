/*
 * Renders bytes as lowercase two-digit hex, each followed by a space, so {1, -1} gives "01 ff "
 * with a trailing space.
 */
package unnamed;

public class HexUtils
{

    public static String toHex(byte[] bytes)
    {
        return toHexRange(bytes, 0, bytes.length);
    }

    public static String toHexRange(byte[] bytes, int start, int end)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++)
        {
            sb.append(String.format("%02x ", bytes[i]));
        }
        return sb.toString();
    }

}
