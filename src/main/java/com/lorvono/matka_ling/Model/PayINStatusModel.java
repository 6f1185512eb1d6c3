/*
 * Status reply holding a status string and a transaction id, with getters only.
 */
package com.lorvono.matka_ling.Model;

public class PayINStatusModel {
    private String status;
    private String txn_id;

    public PayINStatusModel() {
    }

    public String getStatus() { return status; }
    public String getTxn_id() { return txn_id; }
}
