/*
 * Tests MultipartUploader against a local HttpServer on path "/filter-1". A 200 answer's JSON body
 * is parsed and returned, and the request body must have the exact multipart form-data layout. An
 * error status must raise IOException.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.Host;

@RunWith(RobolectricTestRunner.class)
public class MultipartUploaderTest {
    /**
     * The base64 value ends in a newline, which must reach the body unchanged, before the part's
     * own CRLF.
     */
    private final ArrayList<FormPart> parts = new ArrayList<>(Arrays.asList(
            new FormPart("fileToUpload", "aGVsbG8=\n"), new FormPart("note", "two")));

    private static String url(HttpServer server) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/filter-1";
    }

    @Test
    public void uploadPostsEachPartAndParsesTheAnswer() throws Exception {
        StringBuilder request = new StringBuilder();
        // The assertions read request as the Content-Type header on its first line and the request
        // body after it.
        HttpServer server = Host.serve(200, "{\"file_link\":\"out.png\"}", request);
        try {
            assertEquals("out.png", new MultipartUploader().upload(url(server), parts).getString("file_link"));
        } finally {
            server.stop(0);
        }
        String contentType = request.substring(0, request.indexOf("\n"));
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        // The boundary comes from the header after '='; in the body each delimiter is "--" plus
        // that boundary, and the last one adds a closing "--".
        String boundary = "--" + contentType.substring(contentType.indexOf('=') + 1);
        assertEquals(boundary + "\r\nContent-Disposition: form-data; name=\"fileToUpload\"\r\n\r\naGVsbG8=\n\r\n"
                        + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\ntwo\r\n" + boundary + "--\r\n",
                request.substring(request.indexOf("\n") + 1));
    }

    @Test
    public void errorStatusThrows() throws Exception {
        HttpServer server = Host.serve(500, "{}", new StringBuilder());
        try {
            // A 500 status must fail with IOException rather than return a parsed answer.
            assertThrows(IOException.class, () -> new MultipartUploader().upload(url(server), parts));
        } finally {
            server.stop(0);
        }
    }
}
