// Stand-in for the ByteDance ad SDK's HTTP stack interface (obfuscated c.e.c.b.g.a_2):
// runs one request and hands back the response.
package c.e.c.b.g;

import c.e.c.b.e.b_2;
import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;

import java.io.IOException;
import java.util.Map;

public interface a_2 {
    b_2 a(Request<?> request, Map<String, String> extraHeaders) throws IOException, VAdError;
}
