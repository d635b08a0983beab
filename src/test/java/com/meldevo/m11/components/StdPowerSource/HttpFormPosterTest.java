/*
 * Runs an HttpFormPoster thread against a local HttpServer. It checks that the SetResult reports
 * success only for status 200, and that each request is a POST whose body is the form text exactly
 * as given.
 */
package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldevo.m11.arch.datasource.SetResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The form poster's result follows the HTTP status. */
class HttpFormPosterTest
{
    /**
     * Starts the poster thread and waits up to 10 s for it to finish before reading the result it
     * filled in.
     */
    static boolean post(HttpServer aServer, String aPath) throws Exception
    {
        SetResult result = new SetResult();
        HttpFormPoster poster = new HttpFormPoster(
            new URL("http", "127.0.0.1", aServer.getAddress().getPort(), aPath), "name%5f1=2%2C", result);
        poster.start();
        poster.join(10000);
        return result.isSuccessful();
    }

    @Test
    void okIsSuccessfulAndOtherStatusIsNot() throws Exception
    {
        List<String> forms = new ArrayList<>();
        // Port 0 lets the system choose a free port, which post reads back from the server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            forms.add(exchange.getRequestMethod() + " "
                      + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // A length of -1 sends no body; 202 is also a 2xx status but must count as a failure.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 202, -1);
        });
        server.start();

        assertTrue(post(server, "/ok"));
        assertFalse(post(server, "/accepted"));
        // The escapes arrive unchanged, so the poster sends the form text without encoding it
        // again.
        assertEquals(List.of("POST name%5f1=2%2C", "POST name%5f1=2%2C"), forms);
        server.stop(0);
    }
}
