package b.c.a.a.e;

import java.net.URL;

/**
 * Stand-in for the transport backend's own HTTP request and response, which transport-runtime keeps
 * package-private, under the names that AppHelper.followRedirects uses.
 */
public final class d_2 {

    /** A request: the URL it goes to (a), its body (b) and its API key (c). */
    public static final class a {
        public final URL a;
        public final Object b;
        public final String c;

        public a(URL a, Object b, String c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }

    /** A response: the URL it redirects to (b), or null when it does not redirect. */
    public static final class b_2 {
        public final URL b;

        public b_2(URL b) {
            this.b = b;
        }
    }
}
