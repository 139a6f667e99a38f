/*
 * Sends a SOAP request over HTTP and returns the reply body as one string. getResponseByXML wraps
 * the caller's body in an envelope and POSTs it with ten-second connect and read timeouts. It
 * rejects every status except 200 with an IOException. The caller must supply the soapenv:Body
 * element; this class adds only the header and the namespace declarations.
 */
package au.com.melnelin.urhome.webservice;

import com.google.common.io.Closeables;
import com.google.common.io.Closer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public final class SoapClient {
    public static String getResponseByXML(String request, String endPointUrl) throws IOException {
        URL url = new URL(endPointUrl);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        long milliseconds = TimeUnit.SECONDS.toMillis(10);
        connection.setRequestMethod("POST");
        connection.setReadTimeout((int) milliseconds);
        connection.setConnectTimeout((int) milliseconds);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");

        // Closer closes the writer in finally, which flushes the whole envelope before
        // getResponseCode reads the reply.
        Closer closer = Closer.create();
        try {

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            closer.register(writer);
            writer.write(buildEnvelope(request));
        } catch (Throwable e) {
            throw closer.rethrow(e);
        } finally {
            closer.close();
        }

        // read the response from the inputstream
        int respCode = connection.getResponseCode();
        // Other 2xx codes such as 204 also fail here; the error stream is closed and the
        // connection dropped before throwing.
        if (respCode != 200) {
            Closeables.closeQuietly(connection.getErrorStream());
            connection.disconnect();
            throw new IOException("HTTP response code " + respCode);
        }

        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // readLine drops line breaks, so a multi-line reply comes back joined into one line.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            Closeables.closeQuietly(reader);
        }

        return builder.toString();
    }

    private static String buildEnvelope(final String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:sch=\"http://rpdata.com/bsg/schemas\">" +
                "<soapenv:Header/>" +
                body +
                "</soapenv:Envelope>";
    }

}
