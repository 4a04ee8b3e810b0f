package Decoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the Decoder Base64 library, which no registry serves: hands on to java.util.Base64.
 */
public class BASE64Decoder {
    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
