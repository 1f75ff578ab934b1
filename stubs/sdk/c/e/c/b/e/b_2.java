// Stand-in for the ByteDance ad SDK's HTTP response (obfuscated c.e.c.b.e.b_2): status, headers,
// content length and the open body stream.
package c.e.c.b.e;

import java.io.InputStream;
import java.util.List;

public final class b_2 {
    private final int statusCode;
    private final List<a_2> headers;
    private final int contentLength;
    private final InputStream content;

    public b_2(int statusCode, List<a_2> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() { return statusCode; }

    public List<a_2> getHeaders() { return headers; }

    public int getContentLength() { return contentLength; }

    public InputStream getContent() { return content; }
}
