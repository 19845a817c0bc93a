/*
 * Turns a JSON list of entitlement flags into boolean setter calls on a BaseEntitlements object.
 * loadEntitlements reads the text through EncryptedFileReader with the key from KeyProvider.
 * parseEntitlements builds a name-to-flag map from that text. applyEntitlements matches the map's
 * keys to fields marked with EntitlementKey and calls each matching setter. Every annotated field
 * is set on each apply, so a name missing from the input switches that entitlement off.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.apppolicy.models.BaseEntitlements;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntitlementLoader {
    public static final String TAG = EntitlementLoader.class.getSimpleName();

    /**
     * Expects an array of objects, each with a string "ns" and a boolean "isEnabled"; a repeated
     * ns keeps its last value. Null or empty input gives an empty map. On a JSON error the entries
     * read so far are kept: for [{"ns":"a","isEnabled":true},{"ns":"b"}] the second getBoolean
     * throws and the result is {a=true}.
     */
    public static Map<String,Boolean> parseEntitlements(String entitlementsJson) {
        Map<String,Boolean> entitlements = new HashMap<String,Boolean>();

        if(!TextUtils.isEmpty(entitlementsJson)) {
            try {
                JSONArray jsonArray = new JSONArray(entitlementsJson);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    entitlements.put(obj.getString("ns"), obj.getBoolean("isEnabled"));
                }
            } catch (JSONException e) {
                Logger3.warnException(TAG, e, "Failed decoding entitlement list " + entitlementsJson);
            }
        }

        return entitlements;
    }

    /**
     * Read and key errors propagate to the caller. Parsing errors do not, because
     * parseEntitlements logs them and applies what it got.
     */
    public static void loadEntitlements(Context context, BaseEntitlements entitlements) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String entitlementJson = EncryptedFileReader.readDecrypted(context, "//appPolicy//entitlements.txt", KeyProvider.getKey());
        applyEntitlementsJson(entitlements, entitlementJson);
    }

    public static void applyEntitlementsJson(BaseEntitlements entitlements, String json) {
        applyEntitlements(entitlements, parseEntitlements(json));
    }

    public static void applyEntitlements(BaseEntitlements entitlements, Map<String,Boolean> docEntitlementMapping) {
        Map<String,String> docEntitlementToFieldNameMap = new HashMap<String, String>();
        Map<String,Field> fieldNameToFieldMap = new HashMap<String, Field>();
        List<Field> fields = new ArrayList<Field>();

        // Walks from the runtime class up to Object, so annotated fields declared in superclasses
        // are found too.
        Class<?> clazz = entitlements.getClass();
        while (clazz != null)
        {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }

        Set<Field> fieldsSet = new HashSet<Field>(fields);

        for(Field eachField: fieldsSet) {
            EntitlementKey mapAnnotationField = eachField.getAnnotation(EntitlementKey.class);

            if (mapAnnotationField != null) {
                // An annotation with an empty value is skipped, so this loader never sets that
                // field.
                String mapKey = mapAnnotationField.value();
                if(!TextUtils.isEmpty(mapKey)) {
                    docEntitlementToFieldNameMap.put(mapKey, eachField.getName());
                }
            }

            // Every field, annotated or not, is indexed by simple name, so the setter lookup below
            // can get its declared type.
            fieldNameToFieldMap.put(eachField.getName(), eachField);
        }

        // This is not used anymore, hold no value. Let gc clean up
        fieldsSet.clear();

        for(String docEntitlement: docEntitlementToFieldNameMap.keySet()) {
            Boolean isEntitled = docEntitlementMapping.get(docEntitlement);
            if(isEntitled == null) {
                // Disable the entitlement when the mapping does not contain it
                isEntitled = Boolean.FALSE;
            }

            String fieldName = docEntitlementToFieldNameMap.get(docEntitlement);
            Field entitlementField = fieldNameToFieldMap.get(fieldName);

            Class<?> entitlementClass = entitlements.getClass();
            Method entitlementMutator = null;

            // Finds the setter by the name from EncryptedFileReader.getSetterName and a parameter
            // type equal to the field's type. It searches the runtime class first, then each
            // superclass, and the first match wins.
            while (entitlementClass != null)
            {
                try {
                    entitlementMutator = entitlementClass.getDeclaredMethod(EncryptedFileReader.getSetterName(fieldName), entitlementField.getType());
                    break;
                } catch (NoSuchMethodException e) {
                    entitlementClass = entitlementClass.getSuperclass();
                }
            }

            if(entitlementMutator == null) {
                Logger3.warn(TAG, "Method not found for field " + entitlementField);
            }
            else {
                try {
                    // invoke unboxes the Boolean when the setter takes a primitive boolean. A
                    // failing setter is logged, and the loop goes on with the next entitlement.
                    entitlementMutator.invoke(entitlements, isEntitled);
                }
                catch(Exception e) {
                    Logger3.errorException(TAG, e, "Exception occured while invoking setter for field " + entitlementField);
                }
            }
        }
    }
}
