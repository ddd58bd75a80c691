// Stand-in for the host's JS framework: marks a module's method that web pages may call; an
// asynchronous one (sync = false) answers through INativeContext.success.
package com.nd.smartcan.frame.js.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsMethod {
    boolean sync() default true;
}
