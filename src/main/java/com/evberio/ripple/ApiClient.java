/*
 * Runs the client side of an HTTP service that is keyed by a wallet id and tag: it builds each
 * request URL from a configurable base, sends a GET and returns the response text. Every method
 * first calls create() for the base URL and then appends its own script name and query. get,
 * getcode and getVersion share the same read pattern: they choose the success or error stream by
 * status code, join the body's lines and return "" when no stream is available. update sends its
 * request but never reads the reply.
 */
package com.evberio.ripple;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class ApiClient {
    /**
     * Builds the base URL from the "ripple.api" system property, or from the built-in default when
     * that property is unset, and then appends a path segment.
     */
    private static String create() {
        String url = System.getProperty("ripple.api", "http://api.example/");
        // The switch value is the constant 0, so only case 0 runs and the result is always the
        // base followed by "ripple/".
        switch (0) {
            case 0:
                url = url + "ripple/";
                break;
            case 1:
                url = url + "bch/";
                break;
            case 2:
                url = url + "btc/";
                break;
            case 3:
                url = url + "dash/";
                break;
            case 4:
                url = url + "doge/";
                break;
            case 5:
                url = url + "eth/";
                break;
            case 6:
                url = url + "kick/";
                break;
            case 7:
                url = url + "ltc/";
                break;
            case 8:
                url = url + "zec/";
                break;
            default:
                break;
        }


        return url;
    }

    /**
     * The id, tag and ref values go into the query string exactly as they are passed in;
     * getResponseCode is the call that actually sends the request and waits for the reply.
     */
    static void update(String ripple, String tag, String ref) throws IOException {
        String url = create();
        HttpURLConnection con = (HttpURLConnection) new URL(url + "update.php/?id=" + ripple + "&tag=" + tag+"&ref="+ref).openConnection();
        con.setRequestProperty("User-Agent", "my-rest-app-v0.1");
        // The status code and body are discarded, so the caller cannot tell whether the server
        // accepted the update.
        con.getResponseCode();
        con.disconnect();
    }

    /**
     * Requests get.php for the given id and tag and returns the whole body as one string.
     */
    static String get(String ripple, String tag) throws IOException {
        String url = create();
        HttpURLConnection con = (HttpURLConnection) new URL(url + "get.php/?id=" + ripple + "&tag=" + tag).openConnection();
        con.setRequestProperty("User-Agent", "my-rest-app-v0.1");
        int responseCode = con.getResponseCode();

        BufferedReader in;
        InputStream is;

        // A 2xx status reads the normal stream; any other status reads the error stream, so a
        // server error page is returned as if it were the result.
        if ((200 <= responseCode) && (responseCode <= 299)) {
            is = con.getInputStream();
        } else {
            is = con.getErrorStream();
        }

        if (is != null) {
            in = new BufferedReader(
                    new InputStreamReader(is));
        } else {
            // getErrorStream can return null, for example when the error reply has no body, and
            // the caller then receives an empty string.
            return "";
        }

        String inputLine;
        StringBuilder response = new StringBuilder();

        // readLine drops line terminators, so a body of "12\n34" comes back as "1234".
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();

        return response.toString();
    }

    /**
     * Follows the same pattern as get but targets getcode.php, which LoginActivity's sibling
     * MainActivity uses to fetch a referral code.
     */
    static String getcode(String ripple, String tag) throws IOException {
        String url = create();
        HttpURLConnection con = (HttpURLConnection) new URL(url + "getcode.php/?id=" + ripple + "&tag=" + tag).openConnection();
        con.setRequestProperty("User-Agent", "my-rest-app-v0.1");
        int responseCode = con.getResponseCode();

        BufferedReader in;
        InputStream is;

        if ((200 <= responseCode) && (responseCode <= 299)) {
            is = con.getInputStream();
        } else {
            is = con.getErrorStream();
        }

        if (is != null) {
            in = new BufferedReader(
                    new InputStreamReader(is));
        } else {
            return "";
        }

        String inputLine;
        StringBuilder response = new StringBuilder();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();

        return response.toString();
    }

    /**
     * Takes no parameters; LoginActivity compares the returned text with a fixed version string
     * before it lets the user continue.
     */
    static String getVersion() throws IOException {
        String url = create();
        HttpURLConnection con = (HttpURLConnection) new URL(url + "getversion.php").openConnection();
        con.setRequestProperty("User-Agent", "my-rest-app-v0.1");
        int responseCode = con.getResponseCode();

        BufferedReader in;
        InputStream is;

        if ((200 <= responseCode) && (responseCode <= 299)) {
            is = con.getInputStream();
        } else {
            is = con.getErrorStream();
        }

        if (is != null) {
            in = new BufferedReader(
                    new InputStreamReader(is));
        } else {
            return "";
        }

        String inputLine;
        StringBuilder response = new StringBuilder();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();

        return response.toString();
    }
}
