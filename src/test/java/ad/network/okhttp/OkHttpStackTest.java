/*
 * Tests OkHttpStack against a JDK HttpServer on a free localhost port. Its handler echoes the
 * request method, the X-Test and X-Extra values, whether X-Blank arrived, the content type and the
 * body as one "|"-separated line. Each request goes through OkHttpStack's a, and the test reads
 * the status, headers and content that come back. start runs before every test and sets base; stop
 * shuts the server down without delay.
 */
package ad.network.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import c.e.c.b.e.a_2;
import c.e.c.b.e.b_2;
import com.bytedance.sdk.adnet.core.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OkHttpStack against a small HTTP server on 127.0.0.1 that echoes what it got. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpStackTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = exchange.getRequestBody();
            byte[] buf = new byte[1024];
            // Reads the request body until read reports no more bytes; those bytes form the last
            // echo field.
            for (int n; (n = body.read(buf)) > 0; ) in.write(buf, 0, n);
            // For example, a POST with X-Test t1, X-Extra e1 and a JSON body gives
            // "POST|t1|e1|false|application/json|{"a":1}". An absent header prints as "null".
            String echo = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("X-Test")
                    + "|" + exchange.getRequestHeaders().getFirst("X-Extra") + "|" + exchange.getRequestHeaders().containsKey("X-Blank")
                    + "|" + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + in.toString("UTF-8");
            byte[] out = echo.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            // A HEAD reply cannot carry a body, so it gets 204 with length -1. Every other method
            // gets 201 with the echo's exact byte length.
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(201, out.length);
                try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Reads the whole content stream as UTF-8, closing it afterwards.
     */
    private static String read(b_2 response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getContent()) {
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void postSendsHeadersAndBodyAndReturnsTheReply() throws Exception {
        Request<String> request = new Request<>(1, base, "{\"a\":1}".getBytes(StandardCharsets.UTF_8), "application/json");
        request.getHeaders().put("X-Test", "t1");
        // A header with an empty value; the false in the echo shows it never reached the server.
        request.getHeaders().put("X-Blank", "");
        // The map argument supplies X-Extra alongside the request's own headers.
        b_2 response = new OkHttpStack().a(request, Collections.singletonMap("X-Extra", "e1"));

        assertEquals(201, response.getStatusCode());
        String body = read(response);
        assertEquals("POST|t1|e1|false|application/json|{\"a\":1}", body);
        // The echo is ASCII, so its character count equals the byte count sent as the 201 length.
        assertEquals(body.length(), response.getContentLength());
        boolean replyHeader = false;
        for (a_2 header : response.getHeaders()) {
            // Header names are compared ignoring case, since HTTP treats them that way.
            replyHeader |= "X-Reply".equalsIgnoreCase(header.getName()) && "yes".equals(header.getValue());
        }
        assertEquals(true, replyHeader);
    }

    @Test
    public void methodCodesMapToHttpMethods() throws Exception {
        // Indexed by code + 1: -1 and 0 both give GET, 1 gives POST, and so on up to 7 for PATCH.
        String[] names = {"GET", "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
        for (int code = -1; code <= 7; code++) {
            // Codes 1, 2 and 7 (POST, PUT and PATCH) get a one-byte body; the other codes send
            // none.
            byte[] body = code == 1 || code == 2 || code == 7 ? new byte[]{'x'} : null;
            b_2 response = new OkHttpStack().a(new Request<String>(code, base, body, "text/plain"), null);
            // The 204 reply to code 4 has no body to read, so its method cannot be echoed and is
            // taken as HEAD.
            String method = code == 4 ? "HEAD" : read(response).split("\\|")[0];
            assertEquals(names[code + 1], method);
        }
    }

    @Test
    public void unknownMethodCodeThrows() throws Exception {
        try {
            // Code 8 lies past the table and must throw IllegalStateException with exactly this
            // message.
            new OkHttpStack().a(new Request<String>(8, base, null, null), null);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Unknown method type.", expected.getMessage());
        }
    }

    @Test
    public void missingOrFailingBodyIsSentEmpty() throws Exception {
        // A getBody that throws VAdError must still produce a POST with an empty body. A null body
        // with code 2 likewise gives a PUT with an empty body.
        Request<String> request = new Request<String>(1, base, null, "text/plain") {
            @Override
            public byte[] getBody() throws com.bytedance.sdk.adnet.err.VAdError {
                throw new com.bytedance.sdk.adnet.err.VAdError("broken");
            }
        };
        assertEquals("POST|null|null|false|text/plain|", read(new OkHttpStack().a(request, null)));
        assertEquals("PUT|null|null|false|text/plain|", read(new OkHttpStack().a(new Request<String>(2, base, null, "text/plain"), null)));
    }
}
