/*
 * Payment order data: a payment URL, an int amount, user and client transaction ids, message,
 * status and order id. A nested Data carries its own amount, user id, client transaction id and
 * payment URL. Both classes are Serializable, so an order can be passed in an Intent or Bundle.
 * The top-level fields and Data's fields are separate, and setting one does not set the other.
 */
package com.lorvono.matka_ling.Model;

import java.io.Serializable;

public class OrderModel implements Serializable {
    private String payment_url;
    /**
     * An int that defaults to 0 when never set.
     */
    private int amount;
    private String user_id;
    private String client_txn_id;
    private String message;
    private String status;
    private String orderId;
    /**
     * Null until setData is called, so getData().getClient_txn_id() throws NullPointerException
     * before then.
     */
    private Data data;

    public OrderModel() {
    }

    public String getPayment_url() { return payment_url; }
    public void setPayment_url(String payment_url) { this.payment_url = payment_url; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getClient_txn_id() { return client_txn_id; }
    public void setClient_txn_id(String client_txn_id) { this.client_txn_id = client_txn_id; }
    public void setMessage(String message) { this.message = message; }
    public void setStatus(String status) { this.status = status; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public Data getData() { return data; }
    public void setData(Data data) { this.data = data; }

    /**
     * Must be Serializable too. Otherwise serializing an OrderModel whose data is set throws
     * NotSerializableException.
     */
    public static class Data implements Serializable {
        private int amount;
        private String user_id;
        private String client_txn_id;
        private String payment_url;

        public Data() {
        }

        public void setAmount(int amount) { this.amount = amount; }
        public void setUser_id(String user_id) { this.user_id = user_id; }
        public String getClient_txn_id() { return client_txn_id; }
        public void setClient_txn_id(String client_txn_id) { this.client_txn_id = client_txn_id; }
        public void setPayment_url(String payment_url) { this.payment_url = payment_url; }
    }
}
