/*
 * Creates a DelegateLastClassLoader that searches the given path before the parent loader.
 */
package unnamed;

import dalvik.system.DelegateLastClassLoader;

public final class ClassLoaderFactory {
	public static DelegateLastClassLoader createClassLoader(String path, ClassLoader parent) {
		return new DelegateLastClassLoader(path, parent);
	}
}
