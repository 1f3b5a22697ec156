/*
 * Runtime-retained method marker carrying the index of the chapter whose end it handles, readable
 * through reflection.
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
public @interface OnChapterEnded
{
    int chapterIndex();
}
