/*
 * Fetches a request's bytes with HttpURLConnection. It turns the cache policy into request
 * headers, rejects status codes of 300 and above, reads the whole body into memory and checks it
 * against Content-Length. Only then does it report the size to ImageStats and return the bytes.
 * The connection is disconnected on every path.
 */
package imageloader;

import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a request's address over HTTP(S) and counts the bytes in the stats. */
public final class NetworkSourceHandler {
  public final ImageStats stats;

  public NetworkSourceHandler(ImageStats stats) {
    this.stats = stats;
  }

  /** Retry when the network state is unknown (not scanned) or connected. */
  public boolean shouldRetry(NetworkInfo info) {
    return info == null || info.isConnected();
  }

  /**
   * Bit 1 of the network policy skips reading the HTTP cache, bit 2 skips storing the response.
   * A response shorter than its Content-Length throws {@link IncompleteContentException}.
   */
  public byte[] load(ImageRequest request, int networkPolicy) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
    try {
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(20000);
      // Policy 1 sends "no-cache", 2 sends "no-store" and 3 sends "no-cache, no-store"; policy 0
      // leaves caching and headers as they are.
      if ((networkPolicy & 3) != 0) {
        connection.setUseCaches(false);
        connection.setRequestProperty("Cache-Control", (networkPolicy & 1) != 0
            ? ((networkPolicy & 2) != 0 ? "no-cache, no-store" : "no-cache") : "no-store");
      }
      int code = connection.getResponseCode();
      if (code >= 300) {
        throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
      }
      int contentLength = connection.getContentLength();
      // getContentLength returns -1 when the length is unknown; the buffer then starts at 8192
      // bytes and the length check below is skipped.
      ByteArrayOutputStream out = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 8192);
      try (InputStream in = connection.getInputStream()) {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
          out.write(buffer, 0, n);
        }
      }
      // Any mismatch throws, including a body longer than announced: reading 4096 bytes of 5000
      // gives "Received 4096 of 5000 bytes", and the stats are not updated.
      if (contentLength >= 0 && out.size() != contentLength) {
        throw new IncompleteContentException(
            "Received " + out.size() + " of " + contentLength + " bytes");
      }
      stats.downloadFinished(out.size());
      return out.toByteArray();
    } finally {
      connection.disconnect();
    }
  }
}
