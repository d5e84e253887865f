/*
 * Declares two field annotations kept at runtime so reflection can read them. One carries
 * per-field metadata for showing and editing a value through named getter and setter methods,
 * including its order, change type, editability, requirement and length limit. The other holds an
 * array of those, so a single field can carry several descriptions.
 */
package com.cyvevia.k2.mobile;

import com.cyvevia.k2.mobile.syncdata.ShipmentChangeValue;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Annotations {
	
	@Target({ElementType.FIELD})
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ChangeableProperty
	{
		int order() default 0;
		String resourceId() default "";
		String getterMethodName() default "";
		String setterMethodName() default "";
		Class<?> setterMethodType() default Object.class;
		String getterPropertyName() default ""; 
		ShipmentChangeValue.CET_ChangeElementType ChangeType() default ShipmentChangeValue.CET_ChangeElementType.None;
		boolean isEditable() default true;
		boolean isRequired() default false;
		int maxLength() default 10000;
		String optionsList() default "";
		boolean isImage() default false;
		String nameSettingName() default "";
	}
	
	@Target({ElementType.FIELD})
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ChangeableProperties
    {
		ChangeableProperty[] props();
    }
	
}
