package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Helper class to get consistency emoji set.
 *
 */
public class EmojiConsistencyHelper {
  public static Set<int[]> getEmojiConsistencySet() {
    if (Build.VERSION.SDK_INT >= 34) {
      return Api34Impl.getEmojiConsistencySet();
    } else {
      return ReflectionImpl.getEmojiConsistencySet();
    }
  }

  public static class Api34Impl {
    /**
     * Return the EmojiConsistency set; a thin wrapper on top of ReflectionImpl.
     */
    public static Set<int[]> getEmojiConsistencySet() {
      // Also goes through reflection, so both branches behave the same.
      return ReflectionImpl.getEmojiConsistencySet();
    }
  }

  public static class ReflectionImpl {
    @SuppressLint("BanUncheckedReflection")
    public static Set<int[]> getEmojiConsistencySet() {
      try {
        // Looked up by name, so the class can be missing at runtime. The static method is invoked
        // with a null receiver.
        Class<?> clazz = Class.forName("android.text.EmojiConsistency");
        Method method = clazz.getMethod("getEmojiConsistencySet");
        Object result = method.invoke(null);
        if (result == null) {
          return Collections.emptySet();
        }
        Set<?> objectSet = ((Set<?>) result);
        Iterator<?> iterator = objectSet.iterator();
        // Every element is checked before the unchecked cast, so a caller never receives a
        // non-int[] element.
        while (iterator.hasNext()) {
          Object next = iterator.next();
          if (!(next instanceof int[])) {
            // The element type of a set returned by reflection can't be verified, so if any
            // element isn't an int[] the whole set is ignored.
            return Collections.emptySet();
          }
        }

        @SuppressWarnings("unchecked")
        Set<int[]> intArraySet = (Set<int[]>) objectSet;
        // This is the very set object the platform call returned, not a copy.
        return intArraySet;
      } catch (Throwable t) {
        // Reflection failed, so report an empty set.
        return Collections.emptySet();
      }
    }
  }
}
