/*
 * One wallet transaction: amount, balance, user, date, time, month, status, note, type, payment
 * method, screenshot, transaction id, phone, user name, withdrawal commission, offer amount,
 * transfer parties and IFSC code, all strings. StatementFragment builds these from Firebase with
 * getValue, which needs the public no-arg constructor. The ten-argument constructor fills the main
 * fields directly. A transient UserModel can be attached through its setter.
 */
package com.lorvono.matka_ling.Model;

public class TransactionModel {
    /**
     * Amount, balance, commission and offer values are strings, so any sum or comparison needs
     * parsing and must handle null.
     */
    private String amount;
    private String userId;
    private String date;
    private String key;
    private String screenshot;
    private String payment_Method;
    private String status;
    private String note;
    private String transaction_Type;
    private String balance;
    private String transaction_id;
    private String phoneNumber;
    private String userName;
    private String time;
    private String withdraw_com;
    private String month;
    private String offer_am;
    private String transfer_to;
    private String transfer_from;
    private String ifsc_code;
    /**
     * Set only through setUserModel. This class has no getter for it.
     */
    private transient UserModel userModel;

    public TransactionModel() {
    }

    /**
     * Argument order: amount, userId, date, key, screenshot, payment_Method, status, note,
     * transaction_Type, balance. The other ten string fields and userModel stay null. All
     * arguments are strings, so a swapped pair compiles.
     */
    public TransactionModel(String amount, String userId, String date, String key, String screenshot, String payment_Method,
                            String status, String note, String transaction_Type, String balance) {
        this.amount = amount;
        this.userId = userId;
        this.date = date;
        this.key = key;
        this.screenshot = screenshot;
        this.payment_Method = payment_Method;
        this.status = status;
        this.note = note;
        this.transaction_Type = transaction_Type;
        this.balance = balance;
    }

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    /**
     * StatementFragment queries with orderByChild("userId"). Renaming this field or its accessors
     * changes the property name, and that query would then match nothing.
     */
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    /**
     * Date, time and month are separate strings. The newest-first order in StatementFragment comes
     * from reversing the key order, not from these values.
     */
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getScreenshot() { return screenshot; }
    public void setScreenshot(String screenshot) { this.screenshot = screenshot; }
    public String getPayment_Method() { return payment_Method; }
    public void setPayment_Method(String payment_Method) { this.payment_Method = payment_Method; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getTransaction_Type() { return transaction_Type; }
    public void setTransaction_Type(String transaction_Type) { this.transaction_Type = transaction_Type; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getTransaction_id() { return transaction_id; }
    public void setTransaction_id(String transaction_id) { this.transaction_id = transaction_id; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getWithdraw_com() { return withdraw_com; }
    public void setWithdraw_com(String withdraw_com) { this.withdraw_com = withdraw_com; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getOffer_am() { return offer_am; }
    public void setOffer_am(String offer_am) { this.offer_am = offer_am; }
    public String getTransfer_to() { return transfer_to; }
    public void setTransfer_to(String transfer_to) { this.transfer_to = transfer_to; }
    public String getTransfer_from() { return transfer_from; }
    public void setTransfer_from(String transfer_from) { this.transfer_from = transfer_from; }
    public String getIfsc_code() { return ifsc_code; }
    public void setIfsc_code(String ifsc_code) { this.ifsc_code = ifsc_code; }
    public void setUserModel(UserModel userModel) { this.userModel = userModel; }
}
