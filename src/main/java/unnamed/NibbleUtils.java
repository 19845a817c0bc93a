package unnamed;

import android.annotation.SuppressLint;

/**
 * Low-order nibble is the four
 * least significant bits of an 8-bit byte
 */
public class NibbleUtils {

    @SuppressLint("WrongConstant")
    public static int lowNibble(int val){
         return  val & 0xf;
    }

}
