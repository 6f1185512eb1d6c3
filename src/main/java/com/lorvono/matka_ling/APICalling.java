/*
 * Creates payment orders and checks their status with two payment services, by posting JSON bodies
 * through the app-wide Volley queue. Each public method builds a string map from two sources: the
 * gateway credentials in Utils.appDetailModel and the customer details in Utils.userModel. Both
 * models must be loaded before any call. Every request goes through Post, which hands the raw
 * response text or the error back to the caller's listeners. The caller keeps the transaction id
 * and passes it again to the matching status method.
 */
package com.lorvono.matka_ling;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lorvono.matka_ling.Model.Common;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class APICalling {

    public static final String UPI_GATEWAY_URL = "https://api.upigateway.com/api/";
    public static final String INDPAY_URL = "https://api.indpay.in/api/payin/";

    /**
     * Creates an order with the UPI_GATEWAY_URL service. client_txn_id is the caller's own id for
     * the order, and Call_Check_Order_Status_API needs the same value later. The amount is sent
     * exactly as the string given.
     */
    public static void Call_UPI_API(Activity activity, Common.APISuccessListener successListener, Common.APIErrorListener errorListener, String amount, String client_txn_id) {
        Map<String, String> params = new HashMap<>();
        params.put("key", Utils.appDetailModel.getUpi_gateway_key());
        params.put("client_txn_id", client_txn_id);
        params.put("amount", amount);
        params.put("p_info", "Add Money");
        params.put("customer_name", Utils.userModel.getName());
        params.put("customer_email", Utils.userModel.getEmail());
        params.put("customer_mobile", Utils.userModel.getPhone());
        params.put("udf1", Utils.userModel.getUserid());
        Post(UPI_GATEWAY_URL + "create_order", params, successListener, errorListener);
    }

    /**
     * Asks the same service for the state of an order. The order is identified only by the gateway
     * key and the client_txn_id used in Call_UPI_API.
     */
    public static void Call_Check_Order_Status_API(Activity activity, Common.APISuccessListener successListener, Common.APIErrorListener errorListener, String client_txn_id) {
        Map<String, String> params = new HashMap<>();
        params.put("key", Utils.appDetailModel.getUpi_gateway_key());
        params.put("client_txn_id", client_txn_id);
        Post(UPI_GATEWAY_URL + "check_order_status", params, successListener, errorListener);
    }

    /**
     * Creates an order with the INDPAY_URL service. The caller's client_txn_id is sent as
     * "order_id" through IndPayParams, next to the four credential fields.
     */
    public static void Call_PAYIN_API(Activity activity, Common.APISuccessListener successListener, Common.APIErrorListener errorListener, String amount, String client_txn_id) {
        Map<String, String> params = IndPayParams(client_txn_id);
        params.put("amount", amount);
        params.put("customer_name", Utils.userModel.getName());
        params.put("customer_mobile", Utils.userModel.getPhone());
        params.put("customer_id", Utils.userModel.getUserid());
        Post(INDPAY_URL + "create", params, successListener, errorListener);
    }

    public static void Call_PAYIN_Check_Status_API(Activity activity, Common.APISuccessListener successListener, Common.APIErrorListener errorListener, String client_txn_id) {
        // Sends only the credentials and order_id, so the id must match the one given to
        // Call_PAYIN_API.
        Post(INDPAY_URL + "status", IndPayParams(client_txn_id), successListener, errorListener);
    }

    /**
     * Returns a new HashMap on each call, so Call_PAYIN_API can add its own fields without
     * touching any other request's map.
     */
    private static Map<String, String> IndPayParams(String order_id) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", Utils.appDetailModel.getIndpay_api_token());
        params.put("merchant_id", Utils.appDetailModel.getIndpay_marchant_id());
        params.put("api_pw_token", Utils.appDetailModel.getIndpay_api_pw_token());
        params.put("wallet_id", Utils.appDetailModel.getIndpay_wallet_id());
        params.put("order_id", order_id);
        return params;
    }

    // JSON POST; the body string goes to successListener, a VolleyError to errorListener.
    private static void Post(String url, Map<String, String> params, Common.APISuccessListener successListener, Common.APIErrorListener errorListener) {
        // JSONObject turns every map value into a JSON string, so an amount of "100" is sent as
        // "100" and not as the number 100. The bytes are encoded once here, and getBody returns
        // that same array.
        final byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        StringRequest request = new StringRequest(Request.Method.POST, url, successListener::onSuccessReceived, errorListener::onErrorReceived) {
            @Override
            public String getBodyContentType() {
                // The declared type has to match the JSON bytes below, not the form encoding that
                // StringRequest would use by default.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // Overriding getBody sends the JSON instead of StringRequest's form-encoded
                // getParams body.
                return body;
            }
        };
        // no retries: a payment order must not be posted twice
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        // AppController builds the queue on first use. getInstance is only set once
        // AppController.onCreate has run.
        AppController.getInstance().getRequestQueue().add(request);
    }
}
