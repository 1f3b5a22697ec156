/*
 * Runtime-retained marker for methods, carrying the chapter index they handle, readable through
 * reflection.
 */
package com.alvoro.retail.video.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.METHOD )
public @interface OnChapter
{
    int chapterIndex();
}
