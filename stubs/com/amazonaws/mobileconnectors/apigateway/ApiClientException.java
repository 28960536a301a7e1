// Stand-in for the AWS API Gateway mobile client library (aws-android-sdk-apigateway-core), which Maven Central
// does not serve: the exception a generated client throws when the API answers with a non-2xx status.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonServiceException;

public class ApiClientException extends AmazonServiceException {

    public ApiClientException(String errorMessage) {
        super(errorMessage);
    }
}
