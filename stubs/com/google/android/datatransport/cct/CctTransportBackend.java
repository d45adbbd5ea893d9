package com.google.android.datatransport.cct;

import java.net.URL;

/**
 * Stand-in for the transport backend's own HTTP request and response, which transport-backend-cct
 * keeps package-private, with only the members that AppHelper.followRedirects uses.
 */
public final class CctTransportBackend {

    /** A request: the URL it goes to, its body and its API key. */
    public static final class HttpRequest {
        public final URL url;
        public final Object requestBody;
        public final String apiKey;

        public HttpRequest(URL url, Object requestBody, String apiKey) {
            this.url = url;
            this.requestBody = requestBody;
            this.apiKey = apiKey;
        }
    }

    /** A response: the URL it redirects to, or null when it does not redirect. */
    public static final class HttpResponse {
        public final URL redirectUrl;

        public HttpResponse(URL redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
    }
}
