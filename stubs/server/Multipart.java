/*
 * multipart/form-data bodies for the backend stand-in (see StubServer): fields go to the
 * request's params, file parts to its files.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private Multipart() {
    }

    static void parse(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int next = text.indexOf(boundary, at + boundary.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(at + boundary.length(), next);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                    if (headers.contains("filename=")) {
                        files.put(name.group(1), Arrays.copyOf(bytes, bytes.length));
                    } else {
                        params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                    }
                }
            }
            at = next;
        }
    }
}
