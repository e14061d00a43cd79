// Stand-in for the deep-link (mLink) SDK: marks a screen with the link keys that open it.
package com.lorvirex.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MLinkRouter {

    String[] keys();
}
