/*
 * Keeps static lookup tables that link primitive type names, primitive classes, their wrapper
 * classes and one-letter JVM descriptors, plus helpers that read and compare class names and
 * accept null. The tables are filled by static initializers, which Java runs in source order. The
 * primitive-to-wrapper map is therefore filled before the block that derives the
 * wrapper-to-primitive map from it, and the descriptor map is built before its reverse. Only the
 * two descriptor maps are unmodifiable; the other three are plain HashMaps that registerWrapper
 * can still extend.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ClassUtils {

    /**
     * Orders classes by fully qualified name through compareClassNames, so a null class sorts
     * before any named class.
     */
    public static final Comparator<Class<?>> CLASS_NAME_COMPARATOR = (result, classes) -> {
        return compareClassNames(result, classes);
    };

    public static final String PACKAGE_SEPARATOR = String.valueOf('.');

    public static final String INNER_CLASS_SEPARATOR = String.valueOf('$');

    /**
     * Map with primitive type name as key and corresponding primitive type as value, for example: "int" -> "int.class".
     */
    public static final Map<String, Class<?>> PRIMITIVE_TYPE_NAME_MAP = new HashMap<String, Class<?>>(32);

    /**
     * Map with primitive type as key and corresponding wrapper type as value, for example: int.class -> Integer.class.
     */
    public static final Map<Class<?>, Class<?>> PRIMITIVE_TYPE_TO_WRAPPER_MAP = new HashMap<Class<?>, Class<?>>(8);

    /**
     * Map with primitive wrapper type as key and corresponding primitive type as value, for example: Integer.class ->
     * int.class.
     */
    public static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE_MAP = new HashMap<>();

    static {
        PRIMITIVE_TYPE_NAME_MAP.put("boolean", boolean.class);
        PRIMITIVE_TYPE_NAME_MAP.put("byte", byte.class);
        PRIMITIVE_TYPE_NAME_MAP.put("char", char.class);
        PRIMITIVE_TYPE_NAME_MAP.put("double", double.class);
        PRIMITIVE_TYPE_NAME_MAP.put("float", float.class);
        PRIMITIVE_TYPE_NAME_MAP.put("int", int.class);
        PRIMITIVE_TYPE_NAME_MAP.put("long", long.class);
        PRIMITIVE_TYPE_NAME_MAP.put("short", short.class);
        PRIMITIVE_TYPE_NAME_MAP.put("void", void.class);
    }

    static {
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.put(Boolean.TYPE, Boolean.class);
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.put(Byte.TYPE, Byte.class);
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.put(Character.TYPE, Character.class);
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.put(Short.TYPE, Short.class);
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.put(Integer.TYPE, Integer.class);
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.put(Long.TYPE, Long.class);
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.put(Double.TYPE, Double.class);
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.put(Float.TYPE, Float.class);
        // void maps to itself, so registerWrapper skips it and Void.class is never treated as a
        // wrapper by isWrapper.
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.put(Void.TYPE, Void.TYPE);
    }

    static {
        // Runs after the block above has filled the map and adds each reverse pair, e.g.
        // Integer.class -> int.class.
        PRIMITIVE_TYPE_TO_WRAPPER_MAP.forEach(ClassUtils::registerWrapper);
    }

    /**
     * Records wrapper -> primitive unless both are the same class, which keeps a self-mapped entry
     * such as void out of WRAPPER_TO_PRIMITIVE_MAP.
     */
    public static void registerWrapper(Class primitive, Class wrapper) {
        if (!primitive.equals(wrapper)) {
            WRAPPER_TO_PRIMITIVE_MAP.put(wrapper, primitive);
        }
    }

    /**
     * Map with primitive type name as key and corresponding descriptor as value, for example: "int" -> "I".
     */
    public static final Map<String, String> PRIMITIVE_TYPE_TO_DESCRIPTOR_TYPE_MAP;

    /**
     * The letters follow the JVM field descriptor format, where boolean is Z and long is J rather
     * than their first letters; void has no entry here.
     */
    private static Map<String, String> buildPrimitiveTypeToDescriptorNameMap() {
        final Map<String, String> descriptorMap = new HashMap<String, String>();
        descriptorMap.put("int", "I");
        descriptorMap.put("boolean", "Z");
        descriptorMap.put("float", "F");
        descriptorMap.put("long", "J");
        descriptorMap.put("short", "S");
        descriptorMap.put("byte", "B");
        descriptorMap.put("double", "D");
        descriptorMap.put("char", "C");
        return Collections.unmodifiableMap(descriptorMap);
    }

    /**
     * Map with descriptor as key and corresponding primitive type name as value, for example: "I" -> "int".
     */
    public static final Map<String, String> DESCRIPTOR_TYPE_TO_PRIMITIVE_TYPE_MAP;

    static {
        PRIMITIVE_TYPE_TO_DESCRIPTOR_TYPE_MAP = buildPrimitiveTypeToDescriptorNameMap();
        DESCRIPTOR_TYPE_TO_PRIMITIVE_TYPE_MAP = buildReverseMap(PRIMITIVE_TYPE_TO_DESCRIPTOR_TYPE_MAP);
    }

    /**
     * Swaps keys and values, e.g. "int" -> "I" becomes "I" -> "int". This relies on the values
     * being distinct, because a repeated value would keep only the last key visited.
     */
    private static Map<String, String> buildReverseMap(final Map<String, String> map) {
        final Map<String, String> reverseMap = new HashMap<String, String>();
        map.entrySet().forEach(
                entry -> reverseMap.put(entry.getValue(), entry.getKey())
        );
        return Collections.unmodifiableMap(reverseMap);
    }

    public static String getClassName(Class<?> cls) {
        return getClassNameOrDefault(cls, "");
    }

    /**
     * Returns Class.getName, so a nested class comes back in binary form such as
     * "java.util.Map$Entry".
     */
    public static String getClassNameOrDefault(Class<?> cls, String defaultValue) {
        return cls != null ? cls.getName() : defaultValue;
    }

    /**
     * Primitives are recognized by Class.isPrimitive and wrappers by WRAPPER_TO_PRIMITIVE_MAP; a
     * null class yields false.
     */
    public static boolean isPrimitiveOrWrapper(Class<?> cls) {
        boolean isPrimitiveOrWrapper = false;
        if (cls != null) {
            isPrimitiveOrWrapper = cls.isPrimitive() || isWrapper(cls);
        }
        return isPrimitiveOrWrapper;
    }

    public static boolean isWrapper(Class<?> cls) {
        return WRAPPER_TO_PRIMITIVE_MAP.containsKey(cls);
    }

    /**
     * getClassName turns a null class into "", so both strings are non-null when compared:
     * compareClassNames(null, String.class) compares "" with "java.lang.String" and is negative.
     */
    public static int compareClassNames(Class lhsClass, Class rhsClass) {
        String lhs = getClassName(lhsClass);
        String rhs = getClassName(rhsClass);
        return Objects.compare(lhs, rhs, String::compareTo);
    }
}
