package com.zalrenex.maas360.android.webservices.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a resource class: the element's own text goes into the field this names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ImplicitValue {

	/**
	 * @return The name of the field that takes the element's text
	 */
	String value();
}
