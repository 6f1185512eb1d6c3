/*
 * Parsed status reply: a top-level boolean status and a nested Data with its own string status and
 * client transaction id. The class has no setters or declared constructor, so fields are filled
 * only by reflection.
 */
package com.lorvono.matka_ling.Model;

public class FoundTransactionModel {
    private boolean status;
    private Data data;

    /**
     * A boolean distinct from Data's string status, so the two can disagree.
     */
    public boolean getStatus() { return status; }
    public Data getData() { return data; }

    public static class Data {
        private String status;
        private String client_txn_id;

        public String getStatus() { return status; }
        public String getClient_txn_id() { return client_txn_id; }
    }
}
