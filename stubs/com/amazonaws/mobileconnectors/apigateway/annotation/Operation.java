// Stand-in for the AWS API Gateway mobile client library (aws-android-sdk-apigateway-core), which Maven Central
// does not serve: the annotation that gives a client method its path and HTTP verb.
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Operation {
    String path();

    String method();
}
