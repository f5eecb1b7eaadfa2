/*
 * OkHttp interceptor that reads and updates LoginSession's static state around every call it sees.
 */
package network;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import session.LoginSession;

/**
 * Sends the session's cookies with each portal request, keeps the cookies the portal sets, and
 * records the answer of the login check.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        // A copy from LoginSession, joined as name=value pairs with "; "; when it is empty, no
        // Cookie header is added.
        HashSet<String> cookies = LoginSession.getCookies();
        if (!cookies.isEmpty()) {
            request.header("Cookie", String.join("; ", cookies));
        }
        Response response = chain.proceed(request.build());
        for (String cookie : response.headers("Set-Cookie")) {
            // Keeps only the text before the first ';', so "sid=ab; Path=/" is stored as "sid=ab";
            // an identical string is kept once by the set.
            LoginSession.addCookie(cookie.split(";", 2)[0].trim());
        }
        if (response.request().url().encodedPath().toLowerCase().endsWith("/mobile_auth.aspx")) {
            // peekBody reads at most 16 bytes without using up the body, so the caller can still
            // read it; the path test ignores case.
            LoginSession.setLoggedIn("1".equals(response.peekBody(16).string().trim()));
        }
        return response;
    }
}
