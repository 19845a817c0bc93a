/*
 * Fills a Java object from XML by reflection, pulling events from one XmlPullParser. parseInto
 * gathers every declared field of the object's class and superclasses, builds name tables from the
 * SerializedName, Attribute and ListSerializationWithoutParent annotations, and copies matching
 * attributes. It then walks the child elements: String, int or long fields get the element's
 * trimmed text, other object fields and list items are read by a nested reader that shares the
 * parser, and unknown elements are skipped. Values reach the object only through set<Field>
 * methods, and collected lists are set once the closing tag is reached. Each parseInto call
 * replaces the instance's tables, so one reader handles one element at a time.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Xml;

import com.zalrenex.maas360.android.webservices.annotations.Attribute;
import com.zalrenex.maas360.android.webservices.annotations.ImplicitValue;
import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlObjectReader implements XmlReader {
    public XmlPullParser parser = null;
    public HashMap<String, String> serializedNames;
    public ArrayList<Field> allFields;
    public HashSet<String> fieldNames;
    public HashMap<String, Field> fieldsByName;
    public HashSet<String> listWithoutParentNames;
    public HashMap<String, List<?>> listValues;
    public HashSet<Field> fieldSet;
    public ArrayList<Field> attributeFields;

    public XmlObjectReader() {
        parser = Xml.newPullParser();
    }

    /**
     * Replaces a final "y" with "ies" and otherwise appends "s": "category" gives "categories",
     * "item" gives "items".
     */
    public static String pluralize(String singular) {
        if (singular.endsWith("y")) {
            return singular.substring(0, singular.length() - 1) + "ies";
        }

        return singular + "s";
    }

    /**
     * Upper-cases only the first character, so "name" gives "setName"; an empty name throws
     * StringIndexOutOfBoundsException.
     */
    public static String setterName(String field) {
        return "set" + field.substring(0, 1).toUpperCase() + field.substring(1);
    }

    /**
     * Looks for set<Field> taking exactly the field's type, walking up superclasses; if none
     * exists the value is dropped without error. An int or long field given a String is parsed
     * first, so non-numeric text throws NumberFormatException. The field must be in
     * fieldsByName, or getType throws.
     */
    public static void invokeSetter(Object object, HashMap<String, Field> fieldsByName, String field, Object valueObject) throws IllegalAccessException, InvocationTargetException {
        Class<?> theClass = object.getClass();
        Field declaredField = fieldsByName.get(field);
        Method method = null;

        while (theClass != null) {
            try {
                method = theClass.getDeclaredMethod(setterName(field), declaredField.getType());
                break;
            } catch (NoSuchMethodException e) {
                theClass = theClass.getSuperclass();
            }
        }

        if (declaredField.getType().equals(int.class) && valueObject instanceof String) {
            valueObject = Integer.valueOf((String) valueObject);
        } else if (declaredField.getType().equals(long.class) && valueObject instanceof String) {
            valueObject = Long.valueOf((String) valueObject);
        }

        if (method != null) {
            method.invoke(object, valueObject);
        }
    }

    /**
     * The parser must sit on the START_TAG of name, and the element must hold only text; otherwise
     * the parser is not on the END_TAG and the second require throws. Returns with the parser on
     * the END_TAG.
     */
    public static String readTextElement(String namespace, XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, name);
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, namespace, name);
        return text;
    }

    /**
     * For an element holding " x ", the text is trimmed to "x" and nextTag moves onto the closing
     * tag. For an empty element, next() already lands on the END_TAG and "" is returned.
     */
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text;
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText().trim();
            parser.nextTag();
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Counts nesting depth from 1 at the current START_TAG and stops on the matching END_TAG: an
     * element a containing an empty b takes the depth through 1, 2, 1, 0.
     */
    public static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int i = 1;
        while (i != 0) {
            int next = parser.next();
            if (next == XmlPullParser.START_TAG) {
                i++;
            } else if (next == XmlPullParser.END_TAG) {
                i--;
            }
        }
    }

    /**
     * Reads a whole document whose root element is startTag, so parseInto sets up the parser input
     * first.
     */
    @Override
    public <T> void read(T object, String namespace, String startTag, InputStream input) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException, XmlPullParserException {
        parseInto(object, namespace, startTag, input, false);
    }

    /**
     * Only a field declared exactly as List qualifies; an ArrayList field falls to the
     * nested-object branch.
     */
    public final boolean isListField(Field f) {
        return f.getType().equals(List.class);
    }

    /**
     * Only these three types are filled from element text; int and long text is parsed in
     * invokeSetter.
     */
    public final boolean isSimpleField(Field f) {
        Class<?> type = f.getType();
        return type.equals(String.class) || type.equals(int.class) || type.equals(long.class);
    }

    public <T> void parseInto(T object, String namespace, String startTag, InputStream input,
                              boolean fragment) throws IOException, IllegalAccessException,
            InstantiationException, InvocationTargetException, XmlPullParserException {

        allFields = new ArrayList<Field>();
        attributeFields = new ArrayList<Field>();
        Class<?> theClass = object.getClass();
        Field[] declaredFields;

        // Collects fields from every class up the hierarchy, static ones included, so superclass
        // fields are bound too; when two classes declare the same field name, fieldsByName keeps
        // only one of them.
        while (theClass != null) {
            declaredFields = theClass.getDeclaredFields();
            allFields.addAll(Arrays.asList(declaredFields));
            theClass = theClass.getSuperclass();
        }

        fieldSet = new HashSet<Field>(allFields);
        serializedNames = new HashMap<String, String>();
        fieldNames = new HashSet<String>();
        fieldsByName = new HashMap<String, Field>();
        listWithoutParentNames = new HashSet<String>();
        listValues = new HashMap<String, List<?>>();

        for (Field field : fieldSet) {
            SerializedName temp = field.getAnnotation(SerializedName.class);
            // serializedNames maps the XML name to the Java field name; e.g. an annotation value
            // "Id" on field id lets an Id element or attribute reach setId.
            if (temp != null && !TextUtils.isEmpty(temp.value())) {
                serializedNames.put(temp.value(), field.getName());
            }
            fieldNames.add(field.getName());
            fieldsByName.put(field.getName(), field);
            if(field.isAnnotationPresent(ListSerializationWithoutParent.class)) {
                listWithoutParentNames.add(field.getName());
            }
            if(field.isAnnotationPresent(Attribute.class)) {
                attributeFields.add(field);
            }
        }

        fieldSet.clear();

        // A nested reader passes fragment as true: the parser is already on its START_TAG, so
        // input setup and nextTag are skipped.
        if (!fragment) {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(input, "utf-8");
            parser.nextTag();
        }

        parser.require(XmlPullParser.START_TAG, namespace, startTag);
        int attrCount = parser.getAttributeCount();

        if (attrCount > 0) {
            String attributeName;
            String attributeValue;

            for (int x = 0; x < attrCount; x++) {
                attributeName = parser.getAttributeName(x);
                attributeValue = parser.getAttributeValue(x);
                String fieldName = null;

                // For attributes, a SerializedName match overrides a same-named field. Only fields
                // annotated Attribute are set, and an attribute that names no field is ignored.
                if (fieldsByName.containsKey(attributeName)) {
                    fieldName = attributeName;
                }

                if (serializedNames.containsKey(attributeName)) {
                    fieldName = serializedNames.get(attributeName);
                }

                if (fieldsByName.containsKey(fieldName)) {
                    Field fieldObject = fieldsByName.get(fieldName);
                    if (attributeFields.contains(fieldObject)) {
                        invokeSetter(object, fieldsByName, fieldName, attributeValue);
                    }
                }
            }
        }

        ArrayList<Object> allValues = new ArrayList<Object>();

        // Each child handler leaves the parser on that child's END_TAG, so the next call to next()
        // moves past it and the loop ends on this element's own END_TAG.
        readLoop:
        while (parser.next() != XmlPullParser.END_TAG) {

            int event = parser.getEventType();

            switch (event) {
                case XmlPullParser.IGNORABLE_WHITESPACE:
                case XmlPullParser.COMMENT:
                    break;

                case XmlPullParser.START_TAG:
                    String name = parser.getName();

                    // Handles an element whose own tag names a List field: each child named by the
                    // singular tag, e.g. item inside items, becomes a new list element that a
                    // nested reader parses and that is collected in allValues.
                    if (fieldNames.contains(startTag) && name.equals(singularize(startTag))) {
                        Field theField = fieldsByName.get(startTag);
                        Type theType = theField.getGenericType();
                        Object child = null;

                        if (theType instanceof ParameterizedType) {
                            ParameterizedType type = (ParameterizedType) theType;
                            Type typeArgument = type.getActualTypeArguments()[0];
                            // The element type must be a plain class with an accessible
                            // no-argument constructor; a wildcard or parameterized type argument
                            // fails this cast.
                            Class<?> typeClass = (Class<?>) typeArgument;
                            child = typeClass.newInstance();
                        }

                        if (child != null) {
                            allValues.add(child);
                            // A separate reader keeps the child's field tables from replacing this
                            // reader's tables, which the loop still needs.
                            XmlObjectReader reader = new XmlObjectReader(parser);
                            reader.parseInto(child, namespace, name, input, true);
                        }
                    } else {
                        String usedName = null;

                        // For elements, a plain field name takes precedence over a SerializedName,
                        // the reverse of the attribute order above.
                        if (fieldNames.contains(name)) {
                            usedName = name;
                        } else if (serializedNames.containsKey(name)) {
                            usedName = serializedNames.get(name);
                        }

                        Field field = fieldsByName.get(usedName);

                        if (usedName != null) {
                            if (isSimpleField(field)) {
                                String value = readTextElement(namespace, parser, name);
                                invokeSetter(object, fieldsByName, usedName, value);
                            } else if (isListField(field)) {
                                // A list field marked ListSerializationWithoutParent gathers
                                // repeated sibling elements that carry the field's own name, so
                                // two entries elements give two items; the element of an unmarked
                                // list field is skipped.
                                if (listWithoutParentNames.contains(usedName)) {

                                    Field theField = fieldsByName.get(usedName);
                                    List<Object> values = (List<Object>) listValues.get(usedName);

                                    if (values == null) {
                                        values = new ArrayList<Object>();
                                        listValues.put(usedName, values);
                                    }

                                    Type theType = theField.getGenericType();
                                    Object child = null;

                                    if (theType instanceof ParameterizedType) {
                                        ParameterizedType type = (ParameterizedType) theType;
                                        Type typeArgument = type.getActualTypeArguments()[0];
                                        Class<?> typeClass = (Class<?>) typeArgument;
                                        child = typeClass.newInstance();
                                    }

                                    if (child != null) {
                                        values.add(child);
                                        XmlObjectReader reader = new XmlObjectReader(parser);
                                        reader.parseInto(child, namespace, name, input, true);
                                    }

                                } else {
                                    skipElement(parser);
                                }
                            } else {
                                // Any other field type is created with its no-argument
                                // constructor, filled from the element and then passed to its
                                // setter.
                                Object child = field.getType().newInstance();
                                XmlObjectReader reader = new XmlObjectReader(parser);
                                reader.parseInto(child, namespace, name, input, true);
                                invokeSetter(object, fieldsByName, usedName, child);
                            }
                        } else {
                            // An unknown name may be the singular of a
                            // ListSerializationWithoutParent field: with a field categories, each
                            // category element is parsed into a new item of that list. Any other
                            // unknown element is skipped.
                            String nameAsPlural = pluralize(name);
                            if (listWithoutParentNames.contains(nameAsPlural)) {
                                Field theField = fieldsByName.get(nameAsPlural);
                                List<Object> values = (List<Object>) listValues.get(nameAsPlural);

                                if (values == null) {
                                    values = new ArrayList<Object>();
                                    listValues.put(nameAsPlural, values);
                                }

                                Type theType = theField.getGenericType();
                                Object child = null;

                                if (theType instanceof ParameterizedType) {
                                    ParameterizedType type = (ParameterizedType) theType;
                                    Type typeArgument = type.getActualTypeArguments()[0];
                                    Class<?> typeClass = (Class<?>) typeArgument;
                                    child = typeClass.newInstance();
                                }

                                if (child != null) {
                                    values.add(child);
                                    XmlObjectReader reader = new XmlObjectReader(parser);
                                    reader.parseInto(child, namespace, name, input, true);
                                }
                            } else {
                                skipElement(parser);
                            }
                        }
                    }
                    break;

                case XmlPullParser.TEXT:
                    if (parser.isWhitespace()) {
                        break;
                    }

                    // Non-whitespace text must be the element's only content. With ImplicitValue,
                    // the text goes to the field named by the annotation and next() moves onto the
                    // END_TAG; without it, the parser stays on the TEXT event and the require
                    // after the loop throws.
                    Class<?> objectClass = (Class<?>) object.getClass();

                    if (objectClass.isAnnotationPresent(ImplicitValue.class)) {
                        ImplicitValue identifier = objectClass.getAnnotation(ImplicitValue.class);
                        String ownerName = identifier.value();
                        String result = parser.getText().trim();
                        parser.next();
                        if (result != null) {
                            invokeSetter(object, fieldsByName, ownerName, result);
                        }
                    }
                    // non-whitespace text ends the element's content
                    break readLoop;

                // Any other event, such as END_DOCUMENT, ends the loop and makes the closing check
                // below fail.
                default:
                    break readLoop;
            }
        }

        // Confirms the parser ends on this element's closing tag, where the caller's loop expects
        // it.
        parser.require(XmlPullParser.END_TAG, namespace, startTag);

        // Lists are set only here, after every sibling has been read, so each setter receives its
        // complete list once.
        if (!listValues.isEmpty()) {
            for (String key : listValues.keySet()) {
                List<?> value = listValues.get(key);
                invokeSetter(object, fieldsByName, key, value);
            }
        }

        // allValues reaches the object through the setter named after startTag, e.g. setItems for
        // items.
        if (!allValues.isEmpty()) {
            invokeSetter(object, fieldsByName, startTag, allValues);
        }
    }

    /**
     * Reverses pluralize: "categories" gives "category" and "items" gives "item". A name ending in
     * neither returns null, which never equals an element name.
     */
    public final String singularize(String plural) {
        if (plural.endsWith("ies")) {
            return plural.substring(0, plural.length() - 3) + "y";
        }

        if (plural.endsWith("s")) {
            return plural.substring(0, plural.length() - 1);
        }

        return null;
    }

    /**
     * Shares the given parser, so nested readers advance the same event stream as their parent.
     */
    public XmlObjectReader(XmlPullParser parser) {
        this.parser = parser;
    }
}
