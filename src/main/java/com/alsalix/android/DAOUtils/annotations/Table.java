/*
 * Annotation placed on a class to give the name of the table it maps to. Runtime retention keeps
 * it readable through reflection while the app runs.
 */
package com.alsalix.android.DAOUtils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	public String name();
}
