package Decoder;

import java.util.Base64;

/**
 * Stand-in for the Decoder Base64 library, which no registry serves: hands on to java.util.Base64.
 */
public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }
}
