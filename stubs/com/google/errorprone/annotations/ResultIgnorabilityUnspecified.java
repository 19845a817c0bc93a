/*
 * Stand-in for com.google.errorprone.annotations.ResultIgnorabilityUnspecified (shipped with Play services, not
 * in the error_prone_annotations jar of this build; this is not that library). A marker only: says that whether
 * a method's result may be ignored is not specified. It does nothing at run time.
 */
package com.google.errorprone.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.PACKAGE, ElementType.TYPE})
public @interface ResultIgnorabilityUnspecified {
}
