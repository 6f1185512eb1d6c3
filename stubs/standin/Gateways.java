// Stand-in for the two payment gateways APICalling calls (UPI gateway, IndPay): orders stay unpaid until a test marks them paid.
package standin;

import org.json.JSONObject;

import java.util.Map;

public class Gateways {

    public static final String UPI_HOST = "api.upigateway.com", INDPAY_HOST = "api.indpay.in";

    /** Marks the order with this client_txn_id (UPI) or orderId (IndPay) paid, as if its payer had paid. */
    public static void markPaid(String id) {
        Servers.shared.put("paid:" + id, "TXN" + System.currentTimeMillis());
    }

    static String upi(String path, Map<String, String> query, String body) throws Exception {
        if (path.startsWith("/pay/")) return page("upi", path.substring(5));
        JSONObject in = new JSONObject(body), out = new JSONObject();
        String id = in.optString("client_txn_id");
        if (path.equals("/api/create_order")) {
            if (id.isEmpty() || Servers.shared.putIfAbsent("upi:" + id, in.optString("amount")) != null) {
                return out.put("status", false).put("msg", "Invalid client_txn_id").toString();
            }
            return out.put("status", true).put("msg", "Order Created").put("data", new JSONObject()
                    .put("payment_url", "https://" + UPI_HOST + "/pay/" + id)).toString();
        }
        if (path.equals("/api/check_order_status")) {
            Object amount = Servers.shared.get("upi:" + id), txn = Servers.shared.get("paid:" + id);
            if (amount == null) return out.put("status", false).put("msg", "Record not found").toString();
            return out.put("status", true).put("msg", "Transaction found").put("data", new JSONObject()
                    .put("client_txn_id", id).put("amount", amount).put("status", txn == null ? "failure" : "success")
                    .put("upi_txn_id", txn == null ? "" : txn)).toString();
        }
        return null;
    }

    static String indpay(String path, Map<String, String> query, String body) throws Exception {
        if (path.startsWith("/pay/")) return page("indpay", path.substring(5));
        JSONObject in = new JSONObject(body), out = new JSONObject();
        String id = in.optString("order_id");
        if (path.equals("/api/payin/create")) {
            if (id.isEmpty() || Servers.shared.putIfAbsent("indpay:" + id, in.optString("amount")) != null) {
                return out.put("status", "Failed").put("message", "Invalid order_id").toString();
            }
            return out.put("status", "Success").put("message", "Order created").put("result", new JSONObject()
                    .put("payment_url", "https://" + INDPAY_HOST + "/pay/" + id).put("orderId", id)).toString();
        }
        if (path.equals("/api/payin/status")) {
            Object amount = Servers.shared.get("indpay:" + id), txn = Servers.shared.get("paid:" + id);
            if (amount == null) return out.put("status", "Failed").put("message", "Order not found").toString();
            return out.put("status", txn == null ? "Pending" : "Completed").put("txn_id", txn == null ? "" : txn)
                    .put("orderId", id).put("amount", amount).toString();
        }
        return null;
    }

    // The payment page; its buttons call the app's JavaScript bridge "Interface".
    static String page(String gateway, String id) {
        Object amount = Servers.shared.get(gateway + ":" + id);
        if (amount == null) return null;
        return "<html><body><h3>Pay Rs " + amount + "</h3><p>Order " + id + "</p>"
                + "<button onclick=\"Interface.paymentResponse('" + id + "','')\">Paid</button> "
                + "<button onclick=\"Interface.errorResponse()\">Cancel</button></body></html>";
    }
}
