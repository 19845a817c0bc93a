package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import com.squareup.moshi.internal.Util;

public final class ReflectTypes {

	/**
	 * Returns null for any type that is neither a generic array nor a Class. A non-array Class
	 * also gives null, through getComponentType().
	 */
	public static Type getArrayComponentType(Type array) {
		if (array instanceof GenericArrayType) {
			return ((GenericArrayType) array).getGenericComponentType();
		} else if (array instanceof Class) {
			return ((Class) array).getComponentType();
		} else {
			return null;
		}
	}

	public static GenericArrayType arrayOf(Type componentType) {
		return new Util.GenericArrayTypeImpl(componentType);
	}
	
	/**
	 * Returns the element type of the collection type {@code context}, or
	 * {@code Object.class} if it cannot be determined.
	 */
	public static Type getCollectionElementType(Type context, Class<?> contextRawType) {
		// Throws IllegalArgumentException when contextRawType is not a Collection.
		Type collectionType = getSupertype(context, contextRawType, Collection.class);
		// A wildcard such as "? extends List<String>" is narrowed to its first upper bound before
		// its type arguments are read.
		if (collectionType instanceof WildcardType) {
			collectionType = ((WildcardType) collectionType).getUpperBounds()[0];
		}
		// A raw collection has no type arguments and falls through to Object.
		if (collectionType instanceof ParameterizedType) {
			return ((ParameterizedType) collectionType).getActualTypeArguments()[0];
		}
		return Object.class;
	}

	/**
	 * Returns true if {@code a} and {@code b} are equal.
	 */
	public static boolean typesEqual(Type a, Type b) {
		// Identity also covers two nulls. A null paired with a non-null value reaches the final
		// else and returns false.
		if (a == b) {
			return true;
		}

		if (a instanceof Class) {
			// A Class array and a generic array are equal when their components are, so
			// String[].class matches a generic array of String.
			if (b instanceof GenericArrayType) {
				return typesEqual(((Class) a).getComponentType(),
						((GenericArrayType) b).getGenericComponentType());
			}
			return a.equals(b); // Class already specifies equals().
		} else if (a instanceof ParameterizedType) {
			if (!(b instanceof ParameterizedType))
				return false;

			ParameterizedType pa = (ParameterizedType) a;
			ParameterizedType pb = (ParameterizedType) b;
			Type[] saTypeArguments = pa instanceof Util.ParameterizedTypeImpl
					? ((Util.ParameterizedTypeImpl) pa).typeArguments
					: pa.getActualTypeArguments();
			Type[] sbTypeArguments = pb instanceof Util.ParameterizedTypeImpl
					? ((Util.ParameterizedTypeImpl) pb).typeArguments
					: pb.getActualTypeArguments();
			// Owners are compared recursively, so a null owner matches only a null owner.
			// Arguments are compared with Arrays.equals, meaning each element's own equals() and
			// not typesEqual.
			return typesEqual(pa.getOwnerType(), pb.getOwnerType()) && pa.getRawType().equals(pb.getRawType())
					&& Arrays.equals(saTypeArguments, sbTypeArguments);
		} else if (a instanceof GenericArrayType) {
			if (b instanceof Class) {
				return typesEqual(((Class) b).getComponentType(),
						((GenericArrayType) a).getGenericComponentType());
			}
			if (!(b instanceof GenericArrayType))
				return false;

			GenericArrayType ga = (GenericArrayType) a;
			GenericArrayType gb = (GenericArrayType) b;
			return typesEqual(ga.getGenericComponentType(), gb.getGenericComponentType());
		} else if (a instanceof WildcardType) {
			if (!(b instanceof WildcardType))
				return false;

			WildcardType wa = (WildcardType) a;
			WildcardType wb = (WildcardType) b;
			return Arrays.equals(wa.getUpperBounds(), wb.getUpperBounds())
					&& Arrays.equals(wa.getLowerBounds(), wb.getLowerBounds());
		} else if (a instanceof TypeVariable) {
			if (!(b instanceof TypeVariable))
				return false;

			TypeVariable<?> va = (TypeVariable<?>) a;
			TypeVariable<?> vb = (TypeVariable<?>) b;
			// Type variables match only when they share the same declaring element instance and
			// the same name.
			return va.getGenericDeclaration() == vb.getGenericDeclaration() && va.getName().equals(vb.getName());
		} else {
			// This isn't a type we support!
			return false;
		}
	}

	/**
	 * Returns the name of the JSON adapter class for the class named {@code raw}.
	 */
	public static String jsonAdapterClassName(String raw) {
		// For example, "Outer$Inner" becomes "Outer_InnerJsonAdapter".
		return raw.replace("$", "_") + "JsonAdapter";
	}

	/**
	 * Returns the generic superclass of {@code context}, resolved against
	 * {@code context}.
	 */
	public static Type getGenericSupertype(Type context) {
		// Throws IllegalArgumentException for type kinds that getRawType does not handle.
		Class<?> contextRawType = getRawType(context);
		return Util.resolve(context, contextRawType, contextRawType.getGenericSuperclass());
	}

	public static Class<?> getRawType(Type type) {
		if (type instanceof Class<?>) {
			// type is a normal class.
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;

			Type rawType = parameterizedType.getRawType();
			return (Class<?>) rawType;
		}
		if (type instanceof GenericArrayType) {
			Type componentType = ((GenericArrayType) type).getGenericComponentType();
			// Builds a zero-length array only to get its class, so List<String>[] yields
			// List[].class.
			return Array.newInstance(getRawType(componentType), 0).getClass();
		}
		if (type instanceof TypeVariable) {
			// Type variables are treated as Object.
			return Object.class;
		}
		if (type instanceof WildcardType) {
			// Only the first upper bound is used. For "? super X" that bound is Object.
			return getRawType(((WildcardType) type).getUpperBounds()[0]);
		}
		String className = type == null ? "null" : type.getClass().getName();
		throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
				+ "GenericArrayType, but <" + type + "> is of type " + className);
	}

	public static Type getSupertype(Type context, Class<?> contextRawType, Class<?> supertype) {
		// The caller must pass a raw type that really extends supertype, or this throws.
		if (!supertype.isAssignableFrom(contextRawType))
			throw new IllegalArgumentException();
		return Util.resolve(context, contextRawType,
				Util.getGenericSupertype(context, contextRawType, supertype));
	}

	/**
	 * Returns an array containing the key and value types of {@code context}.
	 */
	public static Type[] getMapKeyAndValueTypes(Type context, Class<?> contextRawType) {
		/*
		 * java.util.Properties is declared to extend Hashtable<Object, Object>,
		 * but holds string keys and values.
		 */
		if (context == Properties.class) {
			return new Type[] { String.class, String.class };
		}

		Type mapType = getSupertype(context, contextRawType, Map.class);
		if (mapType instanceof ParameterizedType) {
			ParameterizedType mapParameterizedType = (ParameterizedType) mapType;
			return mapParameterizedType.getActualTypeArguments();
		}
		// A raw Map yields Object for both the key and the value.
		return new Type[] { Object.class, Object.class };
	}

	/**
	 * Returns a wildcard type whose upper bounds are {@code bound}, or the
	 * upper bounds of {@code bound} if it is itself a wildcard.
	 */
	public static WildcardType subtypeOf(Type bound) {
		Type[] upperBounds;
		if (bound instanceof WildcardType) {
			upperBounds = ((WildcardType) bound).getUpperBounds();
		} else {
			upperBounds = new Type[] { bound };
		}
		// The result always has empty lower bounds, giving "? extends bound".
		return new Util.WildcardTypeImpl(upperBounds, Util.EMPTY_TYPE_ARRAY);
	}

	/**
	 * Returns a wildcard type whose lower bounds are {@code bound}, or the
	 * lower bounds of {@code bound} if it is itself a wildcard.
	 */
	public static WildcardType supertypeOf(Type bound) {
		Type[] lowerBounds;
		if (bound instanceof WildcardType) {
			lowerBounds = ((WildcardType) bound).getLowerBounds();
		} else {
			lowerBounds = new Type[] { bound };
		}
		// The upper bound is always Object, giving "? super bound".
		return new Util.WildcardTypeImpl(new Type[] { Object.class }, lowerBounds);
	}

}
