/*
 * Sends a POST whose body is built entirely in memory from text fields, then reads the whole reply
 * into memory and parses it as one JSON object. The connection is disconnected on every path,
 * whether the call returns or throws.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Posts form fields as multipart/form-data and returns the server's JSON answer.
 */
public class MultipartUploader {

    /**
     * Throws when the server can't be reached, answers with an error status, or answers with
     * anything but a JSON object.
     */
    public JSONObject upload(String url, ArrayList<FormPart> parts) throws IOException, JSONException {
        // The boundary is made from the current time in milliseconds, and each part opens with it
        // after two dashes.
        String boundary = "----FormBoundary" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            StringBuilder body = new StringBuilder();
            for (FormPart part : parts) {
                // For one part a=1 and boundary B, the body is --B, the header naming a, a blank
                // line, 1, and then the closing --B-- line, each line ending in CRLF. With no
                // parts, only the closing line is sent.
                body.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(part.name).append("\"\r\n\r\n")
                        .append(part.value).append("\r\n");
            }
            body.append("--").append(boundary).append("--\r\n");
            // Closing the stream before the status is read finishes the request body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Only 200 counts as success; any other code, including 201 and 204, throws.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
