/*
 * Reads a persona policy and copies its values onto a persona object by reflection. The stored
 * file is decrypted, and its XML envelope gives the policy name, the version and a Base64 Data
 * payload. PolicyParser turns the decoded payload into nested policy values. Only PolicyData
 * entries whose PayloadIdentifier the persona lists are applied, and each key is matched to a
 * field by its own name or a @PolicyKey alias and written through the field's setter. Nested
 * objects use @PolicyNested, entitlements become booleans and advanced settings become a
 * name-to-value map.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.apppolicy.models.BasePersona;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PersonaPolicyParser {
    public static final String TAG = "tH";

    // Collects all name/value pairs into "advancedSettingsMap" and also sets any entry that maps to a field.
    public static void applyAdvancedSettings(Object obj, Map<String, Field> map, Set<String> set, Map<String, String> map2, PolicyValue[] policyValueArr) {
        // Each item must be a PolicyObject, or the cast throws. Entries without a name or value
        // stay out of the map, and a later duplicate name overwrites an earlier one. Example: name
        // timeout with value "30" and an int field timeout stores "30" in the map and 30 in the
        // field.
        if (policyValueArr != null) {
            HashMap hashMap = new HashMap();
            for (PolicyValue policyValue : policyValueArr) {
                PolicyObject policyObject = (PolicyObject) policyValue;
                PolicyString policyString = (PolicyString) policyObject.get("name");
                PolicyString policyString2 = (PolicyString) policyObject.get("value");
                if (!(policyString == null || policyString2 == null)) {
                    hashMap.put(policyString.getText(), policyString2.getText());
                }
                String resolveFieldName = policyString != null ? resolveFieldName(set, map2, policyString.getText()) : null;
                if (resolveFieldName != null && policyString2 != null) {
                    setFieldValue(obj, map, resolveFieldName, policyString2.getText());
                }
            }
            // Set after the loop, so any non-null array replaces advancedSettingsMap, even with an
            // empty map; a null array leaves it untouched.
            setFieldValue(obj, map, "advancedSettingsMap", hashMap);
        }
    }

    /**
     * Each entry's ns names the field and enabled gives its value. A missing enabled flag sets
     * false, and an ns that resolves to no field is ignored. Example: ns x with no enabled sets x
     * to false.
     */
    public static void applyEntitlements(Object obj, Map<String, Field> map, Set<String> set, Map<String, String> map2, PolicyValue[] policyValueArr) {
        if (policyValueArr != null) {
            for (PolicyValue policyValue : policyValueArr) {
                PolicyObject policyObject = (PolicyObject) policyValue;
                PolicyBoolean policyBoolean = (PolicyBoolean) policyObject.get("enabled");
                PolicyString policyString = (PolicyString) policyObject.get("ns");
                String resolveFieldName = policyString != null ? resolveFieldName(set, map2, policyString.getText()) : null;
                if (resolveFieldName != null) {
                    setFieldValue(obj, map, resolveFieldName, policyBoolean == null ? false : policyBoolean.getFlag());
                }
            }
        }
    }

    public static Object parseValue(Map<String, Field> map, String str, PolicyValue policyValue) {
        // Lists and objects are converted recursively, with the field name choosing any nested
        // type; every other value is passed in raw form.
        return policyValue instanceof PolicyList ? parseList(map, str, (PolicyList) policyValue) : policyValue instanceof PolicyObject ? parseObject(map, str, (PolicyObject) policyValue) : policyValue.toRaw();
    }

    public static Object parseList(Map<String, Field> map, String str, PolicyList policyList) {
        ArrayList arrayList = new ArrayList();
        for (PolicyValue policyValue : policyList.getItems()) {
            if (policyValue instanceof PolicyString) {
                PolicyString policyString = (PolicyString) policyValue;
                if (!TextUtils.isEmpty(policyString.getText().trim())) {
                    arrayList.add(policyString.getText().trim());
                }
            } else if (policyValue instanceof PolicyBoolean) {
                arrayList.add(((PolicyBoolean) policyValue).toRaw());
            } else if (policyValue instanceof PolicyObject) {
                Object parseObject = parseObject(map, str, (PolicyObject) policyValue);
                if (parseObject != null) {
                    arrayList.add(parseObject);
                }
            }
        }
        return arrayList;
    }

    // Builds an instance of the class named by the field's @PolicyNested annotation, else returns the raw value.
    public static Object parseObject(Map<String, Field> map, String str, PolicyObject policyObject) {
        // The nested class needs an accessible no-argument constructor, and only its own declared
        // fields are mapped, not inherited ones. Any failure, including a field name missing from
        // map, is logged and falls back to the raw value.
        try {
            PolicyNested policyNested = (PolicyNested) map.get(str).getAnnotation(PolicyNested.class);
            if (policyNested == null) {
                return policyObject.toRaw();
            }
            HashSet hashSet = new HashSet();
            HashMap hashMap = new HashMap();
            HashMap hashMap2 = new HashMap();
            Class<?> value = policyNested.value();
            Object newInstance = value.newInstance();
            for (Field field : value.getDeclaredFields()) {
                PolicyKey policyKey = (PolicyKey) field.getAnnotation(PolicyKey.class);
                // Aliases come only from non-empty @PolicyKey values; every field name is also
                // accepted as it is.
                if (!(policyKey == null || TextUtils.isEmpty(policyKey.value()))) {
                    hashMap2.put(policyKey.value(), field.getName());
                }
                hashSet.add(field.getName());
                hashMap.put(field.getName(), field);
            }
            for (String str2 : policyObject.keys()) {
                String resolveFieldName = resolveFieldName(hashSet, hashMap2, str2);
                if (resolveFieldName != null) {
                    // Recursive, so a nested field may itself hold a list or another @PolicyNested
                    // object.
                    setFieldValue(newInstance, hashMap, resolveFieldName, parseValue(hashMap, resolveFieldName, policyObject.get(str2)));
                }
            }
            return newInstance;
        } catch (Exception e) {
            Logger3.e(TAG, e);
            return policyObject.toRaw();
        }
    }

    // Returns the key itself when it is a field name, otherwise the field mapped to it by @PolicyKey.
    public static String resolveFieldName(Set<String> set, Map<String, String> map, String str) {
        // A field name wins over an alias with the same text. An unknown key gives null, which
        // every caller treats as a key to ignore.
        if (set.contains(str)) {
            return str;
        }
        if (!map.keySet().contains(str)) {
            return null;
        }
        return map.get(str);
    }

    // Calls the field's setter, looking it up through the class hierarchy.
    public static void setFieldValue(Object obj, Map<String, Field> map, String str, Object obj2) {
        Method method;
        // The setter name comes from toSetterName, and its parameter type must equal the field
        // type exactly; the first match found walking up from the object's class is used. str must
        // be a key of map, or field.getType() throws.
        Class<?> cls = obj.getClass();
        Field field = map.get(str);
        while (true) {
            if (cls == null) {
                method = null;
                break;
            }
            try {
                method = cls.getDeclaredMethod(EncryptedFileReader.toSetterName(str), field.getType());
                break;
            } catch (NoSuchMethodException unused) {
                cls = cls.getSuperclass();
            }
        }
        // Only primitive int fields convert string input. On a bad number the string is passed on
        // unchanged, and the invoke failure that follows is logged.
        if (field.getType().equals(Integer.TYPE) && (obj2 instanceof String)) {
            try {
                obj2 = Integer.valueOf((String) obj2);
            } catch (NumberFormatException unused2) {
                Logger3.w(TAG, "Invalid number encountered while parsing " + str + "for value " + obj2.toString());
            }
        }
        if (method != null) {
            try {
                // Reflection unboxes wrapper values for primitive parameters. A failed call is
                // logged, not rethrown, so one bad value does not stop the rest.
                method.invoke(obj, obj2);
            } catch (Exception e) {
                Logger3.e(TAG, e);
            }
        } else {
            Logger3.w(TAG, " Field missing setter : ", str);
        }
    }

    public static void loadPersonaPolicy(Context context, BasePersona basePersona) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ParserConfigurationException, SAXException {
        // Decrypts the stored persona policy with the key from KeyProvider and applies it.
        // Decryption and XML parse exceptions reach the caller.
        applyPolicyXml(basePersona, EncryptedFileReader.readDecrypted(context, "//appPolicy//persona_policy.xml", KeyProvider.getKey()));
    }

    public static void parsePersonaPolicy(String str, BasePersona basePersona, List<String> list) throws IOException, ParserConfigurationException, SAXException {
        PolicyObject policyObject = null;
        ArrayList arrayList = new ArrayList();
        // Collects declared fields from the persona's class and every superclass. These feed the
        // name set, the alias map and the name-to-field map shared by all later lookups.
        for (Class<?> cls = basePersona.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                arrayList.add(field);
            }
        }
        // A null or empty identifier list means nothing is parsed and the persona is left
        // unchanged.
        if (list != null && !list.isEmpty()) {
            HashMap hashMap2 = new HashMap();
            HashSet hashSet2 = new HashSet();
            HashMap hashMap3 = new HashMap();
            HashSet<Field> hashSet3 = new HashSet<>(arrayList);
            for (Field field : hashSet3) {
                PolicyKey policyKey = (PolicyKey) field.getAnnotation(PolicyKey.class);
                if (!(policyKey == null || TextUtils.isEmpty(policyKey.value()))) {
                    hashMap3.put(policyKey.value(), field.getName());
                }
                hashSet2.add(field.getName());
                hashMap2.put(field.getName(), field);
            }
            hashSet3.clear();
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(str.getBytes())).getDocumentElement().normalize();
            try {
                String str2 = TAG;
                Logger3.d(str2, "Loading Policy : ", str);
                // A PolicyParser failure is logged and leaves policyObject null, so nothing is
                // applied and no exception reaches the caller.
                policyObject = (PolicyObject) PolicyParser.parse(str.getBytes());
                if (policyObject == null) {
                    Logger3.w(str2, "Persona Policy could not be parsed.");
                }
            } catch (Exception e) {
                Logger3.e(TAG, e, "Error in parsing persona policy file");
            }
            if (policyObject != null) {
                PolicyList policyList = (PolicyList) policyObject.get("PolicyData");
                if (policyList != null) {
                    PolicyValue[] items = policyList.getItems();
                    if (items != null) {
                        if (items.length > 0) {
                            for (PolicyValue policyValue : items) {
                                // Each PolicyData item is cast to PolicyObject, and items whose
                                // PayloadIdentifier is not in the list are skipped entirely.
                                PolicyObject policyObject2 = (PolicyObject) policyValue;
                                PolicyString policyString = (PolicyString) policyObject2.get("PayloadIdentifier");
                                if (policyString != null && list.contains(policyString.getText())) {
                                    Logger3.d(TAG, "Starting to parse payload with identifier : " + policyString.getText());
                                    String[] keys = policyObject2.keys();
                                    int length = keys.length;
                                    int i = 0;
                                    while (i < length) {
                                        String str3 = keys[i];
                                        // Entitlements and advancedConfigurationDetailsSettings
                                        // have their own handlers. Every other key,
                                        // PayloadIdentifier included, is set only when it resolves
                                        // to a field.
                                        if ("Entitlements".equals(str3)) {
                                            PolicyList policyList2 = (PolicyList) policyObject2.get("Entitlements");
                                            if (policyList2 != null) {
                                                applyEntitlements(basePersona, hashMap2, hashSet2, hashMap3, policyList2.getItems());
                                            }
                                        } else if ("advancedConfigurationDetailsSettings".equals(str3)) {
                                            PolicyList policyList3 = (PolicyList) policyObject2.get("advancedConfigurationDetailsSettings");
                                            if (policyList3 != null) {
                                                applyAdvancedSettings(basePersona, hashMap2, hashSet2, hashMap3, policyList3.getItems());
                                            }
                                        } else {
                                            String resolveFieldName = resolveFieldName(hashSet2, hashMap3, str3);
                                            if (resolveFieldName != null) {
                                                setFieldValue(basePersona, hashMap2, resolveFieldName, parseValue(hashMap2, resolveFieldName, policyObject2.get(str3)));
                                            }
                                        }
                                        i++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void applyPolicyXml(BasePersona basePersona, String str) throws IOException, ParserConfigurationException, SAXException {
        // Takes the first PolicyName, PolicyVersion and Data elements and the text of each first
        // child. A missing element or child throws NullPointerException, and a non-integer version
        // throws NumberFormatException.
        Document parse = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(str.getBytes()));
        parse.getDocumentElement().normalize();
        String nodeValue = ((Element) parse.getElementsByTagName("PolicyName").item(0)).getFirstChild().getNodeValue();
        int parseInt = Integer.parseInt(((Element) parse.getElementsByTagName("PolicyVersion").item(0)).getFirstChild().getNodeValue());
        String data = ((Element) parse.getElementsByTagName("Data").item(0)).getFirstChild().getNodeValue();
        // Name and version are set before the payload is parsed, so they stay even if that parse
        // fails; Data is Base64-decoded and read as UTF-8.
        basePersona.setPolicyName(nodeValue);
        basePersona.setPolicyVersion(parseInt);
        parsePersonaPolicy(new String(Base64Codec.decode(data), "UTF-8"), basePersona, basePersona.getPayloadIdentifiersToParse());
    }
}
