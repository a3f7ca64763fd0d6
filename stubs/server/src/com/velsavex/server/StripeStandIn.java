// Stand-in for Stripe's payment API (api.stripe.com can't be had here): the PaymentIntent calls the app's Stripe SDK makes when paying by card, served by the server replacement under stripe/ and computed from the transaction whose client secret the server handed out (payment/stripe-intent).
package com.velsavex.server;

import static com.velsavex.server.ServerState.str;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.velsavex.server.VelsavexServer.Failure;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * v1/payment_intents/{id} (GET, retrieve) and v1/payment_intents/{id}/confirm (POST, with a saved
 * card's payment_method or a new card's payment_method_data). The payment stand-in decides: paid
 * only when a test approved payments, else the intent needs another payment method
 * (last_payment_error). A paid new card confirmed with setup_future_usage joins the member's cards.
 */
final class StripeStandIn extends EndpointBase {

    static final String PUBLISHABLE_KEY = "pk_test_velsavex";
    private static final Pattern PATH = Pattern.compile("/stripe/v1/payment_intents/(pi_[A-Za-z0-9]+)(/confirm)?");

    StripeStandIn(ServerState state) {
        super(state);
    }

    void serve(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            Map<String, List<String>> values = new LinkedHashMap<>();
            VelsavexServer.parseForm(ex.getRequestURI().getRawQuery(), values);
            VelsavexServer.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), values);
            Map<String, String> p = new LinkedHashMap<>();
            values.forEach((k, v) -> p.put(k, v.get(v.size() - 1)));
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            if (!m.matches()) throw new Failure(404, "Unrecognized request URL: " + ex.getRequestURI().getPath());
            if (!("Bearer " + PUBLISHABLE_KEY).equals(ex.getRequestHeaders().getFirst("Authorization"))) throw new Failure(401, "Invalid API Key provided");
            synchronized (state) {
                JsonObject txn = table("transactions").stream().filter(t -> (m.group(1) + "_secret_").equals(prefix(str(t, "_intentSecret"))))
                        .findFirst().orElseThrow(() -> new Failure(404, "No such payment_intent: '" + m.group(1) + "'"));
                if (!str(txn, "_intentSecret").equals(p.get("client_secret"))) throw new Failure(400, "The client_secret provided does not match the client_secret associated with the PaymentIntent.");
                if (m.group(2) != null) confirm(txn, p);
                reply = intent(txn);
            }
        } catch (Failure f) {
            code = f.code;
            // Every failure, including the 402 for a bad card number, is reported with type
            // invalid_request_error, whereas Stripe reports card problems as card_error with a
            // code such as incorrect_number.
            reply = with(new JsonObject(), "error", with(new JsonObject(), "type", "invalid_request_error", "message", f.getMessage()));
        }
        byte[] out = VelsavexServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String prefix(String secret) {
        return secret == null ? null : secret.substring(0, secret.indexOf("_secret_") + 8);
    }

    private void confirm(JsonObject txn, Map<String, String> p) {
        if (!"N".equals(str(txn, "status"))) throw new Failure(400, "This PaymentIntent's status is not requires_payment_method");
        JsonObject member = memberById(str(txn, "_memberId"));
        JsonObject card;
        String number = p.get("payment_method_data[card][number]");
        if (number != null) {
            // Only the length is checked here, whereas Stripe also rejects numbers that fail the
            // Luhn checksum.
            if (!number.matches("\\d{13,19}")) throw new Failure(402, "Your card number is incorrect.");
            // The brand comes from the first digit alone, while Stripe uses longer number ranges,
            // for example Mastercard numbers that start with 2.
            card = ShopEndpoints.card("pm_" + letters(14), Map.of("3", "amex", "4", "visa", "5", "mastercard", "6", "discover").getOrDefault(number.substring(0, 1), "unknown"),
                    number.substring(number.length() - 4), Integer.parseInt(p.get("payment_method_data[card][exp_month]")),
                    Integer.parseInt(p.get("payment_method_data[card][exp_year]")));
        } else {
            String pm = p.get("payment_method");
            card = objects(arr(member, "_cards")).stream().filter(c -> str(c, "id").equals(pm)).findFirst()
                    .orElseThrow(() -> new Failure(400, "No such PaymentMethod: '" + pm + "'"));
        }
        with(txn, "paymentCode", "STRIPE", "paymentMethodId", str(card, "id"));
        if (settle(txn)) {
            applyPayment(txn);
            if (number != null && p.get("setup_future_usage") != null) arrayOf(member, "_cards").add(card);
        } else {
            txn.add("_lastPaymentError", with(new JsonObject(), "type", "card_error", "code", "card_declined", "decline_code", "generic_decline",
                    "message", "Your card was declined.", "payment_method", card));
            if (payee(txn).has("repay")) payee(txn).addProperty("repay", 1);
        }
    }

    /** The PaymentIntent as the transaction stands: succeeded once paid, else waiting for a payment method. */
    private JsonObject intent(JsonObject txn) {
        String secret = str(txn, "_intentSecret");
        boolean paid = "A".equals(str(txn, "status"));
        return with(new JsonObject(), "id", secret.substring(0, secret.indexOf("_secret_")), "object", "payment_intent",
                "amount", money(txn, "amount").movePointRight(2).intValue(), "currency", "hkd", "client_secret", secret,
                "created", time(txn, "createTimestamp") / 1000, "livemode", false, "payment_method_types", List.of("card"),
                "capture_method", "automatic", "confirmation_method", "automatic", "status", paid ? "succeeded" : "requires_payment_method",
                "payment_method", paid ? str(txn, "paymentMethodId") : null, "last_payment_error", paid ? null : txn.get("_lastPaymentError"));
    }
}
