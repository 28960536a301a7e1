// Stand-in for the AWS API Gateway mobile client library (aws-android-sdk-apigateway-core), which Maven Central
// does not serve. build() returns a java.lang.reflect.Proxy of the generated client interface that turns each
// call into a plain HTTP request (gson JSON bodies) to the endpoint. Requests are not SigV4-signed: the
// credentials provider is kept but never asked for credentials, so Cognito gets no request.
// The endpoint is the system property "cloud.api.endpoint" (e.g. http://127.0.0.1:PORT of the stand-in API
// server); without it, the @Service endpoint of the interface.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ApiClientFactory {

    public static final String ENDPOINT_PROPERTY = "cloud.api.endpoint";

    private AWSCredentialsProvider credentialsProvider;
    private String region;
    private final Gson gson = new Gson();

    public ApiClientFactory credentialsProvider(AWSCredentialsProvider provider) {
        this.credentialsProvider = provider;
        return this;
    }

    /**
     * Nothing in this stub reads the stored region, while the library's factory uses it, with the
     * credentials provider, to sign each request.
     */
    public ApiClientFactory region(String region) {
        this.region = region;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(final Class<T> apiClass) {
        return (T) Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    return invoke(apiClass, method, args == null ? new Object[0] : args);
                });
    }

    private Object invoke(Class<?> apiClass, Method method, Object[] args) throws IOException {
        Operation operation = method.getAnnotation(Operation.class);
        String path = operation.path();
        StringBuilder query = new StringBuilder();
        String body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        HttpURLConnection connection;
        String[][] headers = new String[args.length][];
        for (int i = 0; i < args.length; i++) {
            Parameter parameter = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Parameter) parameter = (Parameter) annotation;
            }
            if (parameter == null) {
                body = gson.toJson(args[i]);
            } else if (args[i] != null) {
                String value = String.valueOf(args[i]);
                switch (parameter.location()) {
                    case "path":
                        path = path.replace("{" + parameter.name() + "}", URLEncoder.encode(value, "UTF-8").replace("+", "%20"));
                        break;
                    case "query":
                        query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(parameter.name(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(value, "UTF-8"));
                        break;
                    default:
                        headers[i] = new String[]{parameter.name(), value};
                }
            }
        }

        String endpoint = System.getProperty(ENDPOINT_PROPERTY, apiClass.getAnnotation(Service.class).endpoint());
        if (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
        try {
            connection = (HttpURLConnection) new URL(endpoint + path + query).openConnection();
        } catch (IOException e) {
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
        try {
            connection.setRequestMethod(operation.method());
            connection.setRequestProperty("Accept", "application/json");
            for (String[] header : headers) {
                if (header != null) connection.setRequestProperty(header[0], header[1]);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = read(stream);
            if (status < 200 || status >= 300) {
                ApiClientException exception = new ApiClientException(reply);
                exception.setStatusCode(status);
                exception.setServiceName(apiClass.getSimpleName());
                throw exception;
            }
            if (method.getReturnType() == void.class || reply.isEmpty()) {
                return null;
            }
            return gson.fromJson(reply, method.getGenericReturnType());
        } catch (IOException e) {
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream stream) throws IOException {
        if (stream == null) return "";
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
