/*
 * Two options, each keeping its int code narrowed to a short.
 */
package unnamed;

public enum Option {
    ONE(1),
    TWO(2);

    public short code;

    Option(int code) {
        // The cast keeps only the low 16 bits; 1 and 2 pass through unchanged.
        this.code = (short) code;
    }

    public short getCode() {
        return code;
    }
}
