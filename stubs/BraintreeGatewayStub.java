/*
 * Stand-in for the Braintree gateway: answers the SDK's two transaction searches from a data file,
 * a transaction a line: id,status,amount,serviceFee,authorizedAt,settledAt,settlementBatchId
 * Usage: java stubs/BraintreeGatewayStub.java port merchantId publicKey privateKey dataFile
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BraintreeGatewayStub {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2], args[3], Path.of(args[4]));
    }

    public static HttpServer start(int port, String merchantId, String publicKey, String privateKey, Path data)
            throws IOException {
        List<String[]> transactions = Files.readAllLines(data).stream().filter(line -> !line.startsWith("#"))
                .map(line -> line.split(",", -1)).collect(Collectors.toList());
        String authorization = "Basic "
                + Base64.getEncoder().encodeToString((publicKey + ":" + privateKey).getBytes(StandardCharsets.UTF_8));
        String searches = "/merchants/" + merchantId + "/transactions/";

        // Serves plain HTTP on localhost, while the real gateway is reached over HTTPS.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            List<String[]> found = search(transactions,
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only the two transaction search paths get an answer; every other request, valid on
            // the real gateway or not, gets an empty 404.
            String answer = path.equals(searches + "advanced_search_ids")
                    ? "<search-results><page-size>50</page-size><ids>" + found.stream()
                            .map(t -> "<item>" + t[0] + "</item>").collect(Collectors.joining()) + "</ids></search-results>"
                    : path.equals(searches + "advanced_search") ? "<credit-card-transactions>" + found.stream()
                            .map(BraintreeGatewayStub::toXml).collect(Collectors.joining()) + "</credit-card-transactions>"
                    : null;
            int status = !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 401
                    : answer == null ? 404 : 200;
            byte[] reply = status == 200 ? answer.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(status, status == 200 ? reply.length : -1);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The transactions that a search body asks for: authorized_at min/max, settlement_batch_id, ids. */
    private static List<String[]> search(List<String[]> transactions, String body) {
        String min = find(body, "<authorized_at>.*<min[^>]*>(.*?)</min>");
        String max = find(body, "<authorized_at>.*<max[^>]*>(.*?)</max>");
        String batch = find(body, "<settlement_batch_id><is>(.*?)</is>");
        List<String> ids = body.contains("<ids") ? Pattern.compile("<item>(.*?)</item>").matcher(body).results()
                .map(m -> m.group(1)).collect(Collectors.toList()) : null;
        // Only the authorized_at range, the settlement batch and the id list filter the results;
        // any other criterion in the body, such as a status, is ignored, while the real gateway
        // applies the criteria it is sent.
        return transactions.stream().filter(t -> (min == null || !Instant.parse(t[4]).isBefore(Instant.parse(min)))
                && (max == null || !Instant.parse(t[4]).isAfter(Instant.parse(max)))
                && (batch == null || batch.equals(t[6])) && (ids == null || ids.contains(t[0])))
                .collect(Collectors.toList());
    }

    private static String find(String body, String regex) {
        Matcher m = Pattern.compile(regex).matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static String toXml(String[] t) {
        return "<transaction><id>" + t[0] + "</id><status>" + t[1] + "</status><amount>" + t[2] + "</amount>"
                + (t[3].isEmpty() ? "" : "<service-fee-amount>" + t[3] + "</service-fee-amount>")
                + "<settlement-batch-id>" + t[6] + "</settlement-batch-id><status-history>"
                + event("authorized", t[4]) + (t[5].isEmpty() ? "" : event("settled", t[5]))
                + "</status-history></transaction>";
    }

    private static String event(String status, String timestamp) {
        return "<status-event><status>" + status + "</status><timestamp>" + timestamp + "</timestamp></status-event>";
    }
}
