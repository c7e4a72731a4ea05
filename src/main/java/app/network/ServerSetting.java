package app.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app at another server: when the system property
 * "pdread.server" holds an address such as http://127.0.0.1:8080, every request keeps its path
 * and query but goes to that scheme, host and port. Unset, the hosts written in the code stand.
 */
public class ServerSetting implements Interceptor {

    public static final String PROPERTY = "pdread.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every request, so setting or clearing the property takes effect without building
        // a new client.
        String server = System.getProperty(PROPERTY);
        // An unset property, or one HttpUrl.parse rejects and so returns null for, leaves the
        // request as it is.
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
