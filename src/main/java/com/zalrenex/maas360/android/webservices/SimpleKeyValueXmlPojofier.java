/*
 * Fills an existing object from one XML element as key-value pairs. Each child tag that matches a
 * field name or SerializedName value is read as trimmed text and passed to that field's setX
 * method. Attributes and ImplicitValue are ignored, and no nested object is built for a single
 * field. Nested instances that share the parser are used only for items of a root-level list and
 * of ListSerializationWithoutParent lists, and those lists are set after the closing tag is
 * confirmed.
 */
package com.zalrenex.maas360.android.webservices;

import android.text.TextUtils;
import android.util.Xml;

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
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pojofier for use deserialization of XML into java objects
 * 
 *
 */
public class SimpleKeyValueXmlPojofier implements XmlPojofier {

	/**
	 * Created by the public constructor, or borrowed from the parent so that a nested instance
	 * continues at the parent's current event.
	 */
	private XmlPullParser parser = null;

	/**
	 * Fields of the target's class and all superclasses; this and the maps below are rebuilt on
	 * every parseInto.
	 */
	private ArrayList<Field> fieldList;

	private HashSet<Field> fieldSet;

	/**
	 * Maps the XML name from SerializedName to the Java field name.
	 */
	private HashMap<String, String> annotationToFieldMap;

	private HashSet<String> fieldNames;

	private HashMap<String, Field> nameToFieldMap;

	/**
	 * List fields whose items appear as sibling tags with no wrapping element.
	 */
	private HashSet<String> listFieldsWithoutParent;

	/**
	 * Items gathered per list field; they are set only after the loop.
	 */
	private HashMap<String, List<?>> listsWithoutParentMap;

	public SimpleKeyValueXmlPojofier() {
		parser = Xml.newPullParser();
	}

	private SimpleKeyValueXmlPojofier(XmlPullParser parser) {
		this.parser = parser;
	}

	@Override
	public <T> void parseInto(T obj, String namespace, String rootTag,
			InputStream is) throws IllegalArgumentException,
			InstantiationException, IllegalAccessException,
			XmlPullParserException, IOException, NoSuchMethodException,
			InvocationTargetException {
		// With continueStream false, the parser's input is reset onto the stream.
		parseInto(obj,namespace,rootTag,is,false);
	}

	/**
	 * With continueStream true, the parser must already be on the START_TAG of rootTag.
	 */
	public <T> void parseInto(T obj, String namespace, String rootTag,
			InputStream is, boolean continueStream) throws InstantiationException,
			IllegalAccessException, XmlPullParserException, IOException,
			NoSuchMethodException, IllegalArgumentException, InvocationTargetException {

		fieldList = new ArrayList<Field>();
		Class<?> currentClass = obj.getClass();
		while (currentClass != null) {
			Field[] fields = currentClass.getDeclaredFields();
			fieldList.addAll(Arrays.asList(fields));

			currentClass = currentClass.getSuperclass();
		}
		fieldSet = new HashSet<Field>(fieldList);
		annotationToFieldMap = new HashMap<String, String>();
		fieldNames = new HashSet<String>();
		nameToFieldMap = new HashMap<String, Field>();
		listFieldsWithoutParent = new HashSet<String>();
		listsWithoutParentMap = new HashMap<String, List<?>>();
		
		// populate changed names of fields
		for (Iterator<Field> iterator = fieldSet.iterator(); iterator
				.hasNext();) {
			Field field = iterator.next();

			SerializedName annotation = field
					.getAnnotation(SerializedName.class);
			// An empty SerializedName value adds no mapping.
			if (annotation != null
					&& !TextUtils.isEmpty(annotation.value())) {
				annotationToFieldMap.put(annotation.value(),
						field.getName());
			}
			fieldNames.add(field.getName());
			nameToFieldMap.put(field.getName(), field);

			if (field
					.isAnnotationPresent(ListSerializationWithoutParent.class)) {
				listFieldsWithoutParent.add(field.getName());
			}
		}
		fieldSet.clear();
		
		// With namespace processing off, the reported namespace is empty, so the namespace
		// argument must be null or empty for the require calls to pass.
		if(!continueStream) {			
			parser
				.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is, "utf-8");
			
			//forward to first start element
			parser.nextTag();
		}
		
		// Throws XmlPullParserException unless the current event is the rootTag start tag.
		parser.require(XmlPullParser.START_TAG, namespace, rootTag);
		// Used when the target has a field named rootTag and its children use the singular form,
		// e.g. "devices" holding "device" tags.
		ArrayList rootCollection = new ArrayList<Object>();
		parseLoop:
		while (parser.next() != XmlPullParser.END_TAG) {
			switch (parser.getEventType()) {
			//ignorable whitespace and comments are skipped
			case XmlPullParser.IGNORABLE_WHITESPACE:
			case XmlPullParser.COMMENT:
				continue;
			//found start tag
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				//check if root collection (for root levelonly)
				if(fieldNames.contains(rootTag) && name.equals(singularOf(rootTag))) {
					Field f = nameToFieldMap.get(rootTag);
					Type type = f.getGenericType();
					Object someObject = null;
					if (type instanceof ParameterizedType) {
						ParameterizedType paraType = (ParameterizedType) type;
						Type actualType = paraType.getActualTypeArguments()[0];
						// newInstance needs an accessible no-argument constructor.
						someObject = ((Class<?>) actualType).newInstance();
					}
					if (someObject != null) {
						rootCollection.add(someObject);
						SimpleKeyValueXmlPojofier pojofier = new SimpleKeyValueXmlPojofier(
								parser);
						pojofier.parseInto(someObject, namespace, name,is,true);
					} 
					continue;
				}
				
				// When a tag matches both a field name and a SerializedName value, the field name
				// wins.
				if (fieldNames.contains(name)
						|| annotationToFieldMap
								.containsKey(name)) {
					// have to map start tag to class field names
					String fieldName = null;
					if (fieldNames.contains(name)) {
						fieldName = name;
					} else if (annotationToFieldMap
							.containsKey(name)) {
						fieldName = annotationToFieldMap
								.get(name);
					}
					// Every matched tag is read as text, whatever the field's type, so the setter
					// receives a String; the field must be String, or int or long for conversion,
					// or the reflective call rejects the argument.
					String val = parseKeyValueTextTag(namespace, parser,
							name);
					invokeSetterMethod(obj, nameToFieldMap, fieldName, val);
				} else {
					// An unknown tag may be one item of an unwrapped list under its plural field
					// name, e.g. "policy" for "policies".
					String pluralName = getPluralName(name);
					if(listFieldsWithoutParent.contains(pluralName)) {
						Field f = nameToFieldMap.get(pluralName);
						List list = listsWithoutParentMap.get(pluralName);
						if(list==null) {
							list = new ArrayList<>();
							listsWithoutParentMap.put(pluralName, list);
						}
						Type type = f.getGenericType();
						Object someObject = null;
						if (type instanceof ParameterizedType) {
							ParameterizedType paraType = (ParameterizedType) type;
							Type actualType = paraType
									.getActualTypeArguments()[0];
							someObject = ((Class<?>) actualType)
									.newInstance();
						}
						if (someObject != null) {
							list.add(someObject);
							// single tag recursive call
							SimpleKeyValueXmlPojofier pojofier = new SimpleKeyValueXmlPojofier(
									parser);
							pojofier.parseInto(someObject, namespace, name, is, true);
						} 
					}else {
						// Tags with no matching field or list are dropped along with their
						// subtree.
						skip(parser);
					}
				}
				break;
			// Non-whitespace text directly in the element ends the loop, and the require below
			// then throws unless the END_TAG follows.
			case XmlPullParser.TEXT:
				if (parser.isWhitespace()) {
					continue;
				} else {
					break parseLoop;
				}
			default:
				// any other event ends the content of this element
				break parseLoop;
			}
		}
		parser.require(XmlPullParser.END_TAG, namespace, rootTag);
		
		// Each unwrapped list is set once with all its items; a list with no matching tags gets no
		// setter call.
		if(!listsWithoutParentMap.isEmpty()) {
			for(Iterator<String> iterator = listsWithoutParentMap.keySet().iterator();iterator.hasNext();) {
				String fieldName = iterator.next();
				List list = listsWithoutParentMap.get(fieldName);
				invokeSetterMethod(obj,nameToFieldMap,fieldName,list);
			}
		}
		
		// Only called when at least one root item was read.
		if(!rootCollection.isEmpty()) {
			invokeSetterMethod(obj,nameToFieldMap,rootTag,rootCollection);
		}
	}

	private String singularOf(String rootTag) {
		// "categories" gives "category", "users" gives "user", and anything else gives null.
		return rootTag.endsWith("ies") ? rootTag.substring(0, rootTag.length()-3) + "y" : rootTag.endsWith("s") ? rootTag.substring(0, rootTag.length()-1) : null;
	}

	private static final String getPluralName(String name) {
		// "entry" gives "entries", while "key" gives "keys" because a vowel comes before the y.
		return name.endsWith("y") && !name.matches(".*[aeiou]y") ? name.substring(0,name.length()-1)+"ies" : name + "s";
	}

	/**
	 * Looks up setX with the field's exact type up the class chain, and does nothing when none
	 * exists. Only int and long fields convert String input, via Integer.valueOf and Long.valueOf;
	 * non-numeric text throws NumberFormatException.
	 */
	private static final void invokeSetterMethod(Object target,HashMap<String,Field> nameToFieldMap,String fieldName,Object val) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Class<?> currentClass = target.getClass();
		Method m = null;
		Field retField = nameToFieldMap.get(fieldName);
		// The first class in the hierarchy that declares the setter wins; fieldName must be a key
		// of nameToFieldMap.
		while(currentClass!=null) {
			try {
				m = currentClass.getDeclaredMethod(getSetterName(fieldName), retField.getType());
				break;
			} catch (NoSuchMethodException e) {
			}
			currentClass = currentClass.getSuperclass();
		}
		Object o = val;
		if(retField.getType().equals(int.class) && val instanceof String) {
				o = Integer.valueOf((String)val);
		} else if(retField.getType().equals(long.class) && val instanceof String) {
				o = Long.valueOf((String)val);
		}
		if(m!=null) {
			m.invoke(target,o);
		}
	}

	private static final String getSetterName(String fieldName) {
		// Only the first character is upper-cased: "userId" gives "setUserId".
		return "set"+fieldName.substring(0, 1).toUpperCase()+fieldName.substring(1);
	}

	/**
	 * Returns the text of a XML tag for the given tag itself
	 * 
	 * @param parser
	 *            The XmlPullParser to be used
	 * @param ns
	 *            The namespace
	 * @param tag
	 *            The tag name whose text is required
	 * @return The tag data
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static String parseKeyValueTextTag(String ns,
			XmlPullParser parser, String tag) throws XmlPullParserException,
			IOException {
		// Leaves the parser on the tag's END_TAG for the caller's loop to step past.
		parser.require(XmlPullParser.START_TAG, ns, tag);
		String text = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, tag);
		return text;
	}

	/**
	 * Reads text from XmlPullParser
	 * 
	 * @param parser
	 *            The parser to use
	 * @return The text of the tag
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// An empty element gives "" and leaves the parser on its END_TAG; a nested element makes
		// the caller's require throw.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText().trim();
			parser.nextTag();
		}
		return result;
	}

	protected static void skip(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// Tracks nesting so the parser ends on the matching END_TAG: <a><b/></a> goes 1, 2, 1, 0.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			case XmlPullParser.TEXT:
				break;
			default:
				// ignore
				break;
			}
		}
	}

}
