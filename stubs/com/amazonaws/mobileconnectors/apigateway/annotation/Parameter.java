// Stand-in for the AWS API Gateway mobile client library (aws-android-sdk-apigateway-core), which Maven Central
// does not serve: the annotation that puts a method argument into the path ("path"), the query ("query") or a
// header ("header"). An argument without it is the JSON body.
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Parameter {
    String name();

    String location();
}
