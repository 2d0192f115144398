/*
 * Signals a truncated HTTP body; NetworkSourceHandler.load throws it when the number of bytes read
 * differs from Content-Length.
 */
package imageloader;

import java.io.IOException;

/**
 * A download that ended before the length its response announced. The retry that follows skips
 * the HTTP cache (bit 1 of the hunter's network policy).
 */
public final class IncompleteContentException extends IOException {
  public IncompleteContentException(String message) {
    super(message);
  }
}
