/*
 * Stand-in for AndBase (com.ab), which no registry here serves. The project's own code, written
 * from how the app calls it: marks a field that AbActivity.setContentView fills with the view
 * whose id is given.
 */
package com.ab.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AbIocView {
	int id();
}
