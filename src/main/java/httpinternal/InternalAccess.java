/*
 * Declares, as abstract methods, the HTTP client operations reached through a single shared
 * object: lenient header adds, TLS spec application, response codes, call failures and connection
 * pool access. The object is held in the public static instance field, which starts null. A call
 * through that field before it is assigned throws NullPointerException.
 */
package httpinternal;

import app.http.Connection;
import app.http.RouteDatabase;
import app.http.StreamAllocation;

import httpclient.Address;
import httpclient.Call;
import httpclient.ConnectionPool;
import httpclient.ConnectionSpec;
import httpclient.Headers;
import httpclient.Response;
import httpclient.Route;

import java.io.IOException;
import java.net.Socket;

import javax.annotation.Nullable;
import javax.net.ssl.SSLSocket;

public abstract class InternalAccess {
    /**
     * Mutable static field shared by every caller; any assignment replaces the object used by all
     * later calls.
     */
    public static InternalAccess instance;

    public abstract void addLenient(Headers.Builder headersBuilder, String line);

    public abstract void addLenient(Headers.Builder headersBuilder, String name, String value);

    public abstract void apply(ConnectionSpec connectionSpec, SSLSocket sslSocket, boolean fallback);

    public abstract int code(Response.Builder responseBuilder);

    /**
     * Both the cause argument and the returned exception may be null.
     */
    @Nullable
    public abstract IOException callFailure(Call call, @Nullable IOException cause);

    public abstract Connection get(ConnectionPool pool, Address address, StreamAllocation allocation, Route route);

    public abstract boolean isEligible(ConnectionPool pool, Connection connection);

    public abstract RouteDatabase routeDatabase(ConnectionPool pool);

    public abstract boolean sameAddressIgnoringHost(Address first, Address second);

    public abstract void put(ConnectionPool pool, Connection connection);

    public abstract Socket getSocket(ConnectionPool pool, Address address, StreamAllocation allocation);
}
