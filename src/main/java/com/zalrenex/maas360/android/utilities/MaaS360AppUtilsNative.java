package com.zalrenex.maas360.android.utilities;

import android.content.Context;

/**
 * The native helper checks behind AppPackageHelper: a() gives the native library's info, b() its
 * status, c() whether a package carries a valid MaaS360 signature. They live in the utilsHelper
 * native library, which MaaS360AppUtils loads; until it is loaded a call throws
 * UnsatisfiedLinkError.
 */
public class MaaS360AppUtilsNative {

	public native String a();

	public native String b();

	public native boolean c(Context context, String packageName);
}
