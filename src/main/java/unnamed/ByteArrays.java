/*
 * Concatenates byte arrays in two passes: the first sums their lengths to size the result, and the
 * second copies each array in at a running offset.
 */
package unnamed;

public final class ByteArrays {

    /**
     * Joins the given byte arrays, in order, into one new array.
     */
    public static byte[] concat(byte[]... bytesArray) {
        int concatedLength = 0;
        for(int i = 0; i < bytesArray.length; i++) {
            // A null element throws NullPointerException here. Passing no arrays gives an empty
            // result.
            concatedLength += bytesArray[i].length;
        }

        byte[] concatedBytes = new byte[concatedLength];
        int destPos = 0;
        for(byte[] srcArray: bytesArray) {
            System.arraycopy(srcArray, 0, concatedBytes, destPos, srcArray.length);
            destPos += srcArray.length;
        }

        return concatedBytes;
    }
}
