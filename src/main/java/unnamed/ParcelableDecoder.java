/*
 * Decrypts a class name and a serialized model with the same key through Utils.decryptParcelData.
 * It then instantiates that class by reflection and has it read the model bytes at
 * serializeVersion. It returns null when the model string or the key is empty, or on any other
 * failure. A BadPaddingException is the exception: it is logged and rethrown.
 */
package unnamed;

import android.text.TextUtils;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.util.Utils;

import javax.crypto.BadPaddingException;

public class ParcelableDecoder {

    public static final String TAG = "vI";

    public static IMaaS360Parcelable decryptParcelable(final String enCcysteClassName, final String encryptedModelString, final String encryptKey, final int serializeVersion) throws BadPaddingException {
        IMaaS360Parcelable modelinstance = null;
        if (!TextUtils.isEmpty(encryptedModelString) && !TextUtils.isEmpty(encryptKey)) {
            try {
                final byte[] decryptedModel = Utils.decryptParcelData(encryptKey, encryptedModelString);
                final byte[] classNameByteArray = Utils.decryptParcelData(encryptKey, enCcysteClassName);
                // new String decodes the decrypted name bytes with the platform default charset.
                final String className = new String(classNameByteArray);
                // The decrypted name must be a class with a public no-argument constructor that
                // implements IMaaS360Parcelable. Otherwise the exception is logged and the method
                // returns null.
                modelinstance = (IMaaS360Parcelable)Class.forName(className).newInstance();
                modelinstance.readFromString(decryptedModel, serializeVersion);
                return modelinstance;
            }
            catch (BadPaddingException badPaddinghException) {
                Logger3.error(TAG, badPaddinghException, "Data corrupted");
                throw badPaddinghException;
            }
            catch (Exception e) {
                Logger3.logException(TAG, e);
                return null;
            }
        }
        Logger3.debug(TAG, "Received empty encrypted model string or key");
        return modelinstance;
    }

}
