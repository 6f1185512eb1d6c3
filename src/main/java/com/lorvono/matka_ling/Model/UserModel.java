/*
 * Holds one account record as a plain bean in which every field is a String, including money
 * figures such as balance. Firebase's getValue(UserModel.class) fills it through the no-argument
 * constructor and the setters. Utils keeps a copy as Gson JSON in preferences and another in the
 * static Utils.userModel. Implementing Serializable lets RegisterUser pass it to Otp_Activity2 as
 * an intent extra. Database child names follow the getter names, so getUser_type maps to
 * "user_type".
 */
package com.lorvono.matka_ling.Model;

import java.io.Serializable;

public class UserModel implements Serializable {
    /**
     * Push key of the user's node under Users; RegisterUser derives refcode from it with
     * Utils.GetCode, and a referred user's ref_by ends up holding it.
     */
    private String userid;
    private String name;
    /**
     * Filled from the password box after trim; RegisterUser accepts it only at six characters or
     * more.
     */
    private String password;
    private String phone;
    private String email;
    /**
     * Set to Utils.Active at sign-up through the five-argument constructor.
     */
    private String status;
    private String user_type;
    private String admin_permission;
    private String lastlogin;
    private String registerdate;
    private String mobileid;
    /**
     * Kept as text, so arithmetic needs parsing first: Utils.GetFLOAT("12.5") gives 12.5 and
     * unparsable text gives 0. A new account starts at "0".
     */
    private String balance;
    /**
     * Starts as an empty string rather than null, so a model built by any constructor already has
     * a value here.
     */
    private String profileimage = "";
    /**
     * At sign-up this first holds the typed referral code; RegisterUser.CheckRefUser replaces it
     * with the matching referrer's userid before the model moves on.
     */
    private String ref_by;
    /**
     * At most six characters, built from userid by Utils.GetCode; RegisterUser's referral lookup
     * queries the "refcode" child by that name, so the accessor name has to stay.
     */
    private String refcode;
    private String plandate;
    private String plankey;
    private String upi;
    private String paytm;
    private String phonepe;
    private String gpay;
    private String accountnumber;
    private String ifsccode;
    private String bankname;
    private String user_payment_qr;
    private String agent_id;
    private String agent_type;
    private String deposit;
    private String withdraw;
    private String biding;
    private String winning;
    private String refing;

    /**
     * Firebase's object mapper needs this no-argument constructor to build instances from
     * snapshots.
     */
    public UserModel() {
    }

    public UserModel(String userid) {
        this.userid = userid;
    }

    /**
     * Fields not set here stay null, except profileimage; RegisterUser fills the rest with
     * defaults afterwards.
     */
    public UserModel(String userid, String name, String password, String phone, String status) {
        this.userid = userid;
        this.name = name;
        this.password = password;
        this.phone = phone;
        this.status = status;
    }

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    /**
     * The "phone" child written through this getter is what RegisterUser's uniqueness query
     * matches, so renaming the accessor would change the stored key.
     */
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getUser_type() { return user_type; }
    public void setUser_type(String user_type) { this.user_type = user_type; }
    public String getAdmin_permission() { return admin_permission; }
    public void setAdmin_permission(String admin_permission) { this.admin_permission = admin_permission; }
    public String getLastlogin() { return lastlogin; }
    public void setLastlogin(String lastlogin) { this.lastlogin = lastlogin; }
    public String getRegisterdate() { return registerdate; }
    public void setRegisterdate(String registerdate) { this.registerdate = registerdate; }
    public String getMobileid() { return mobileid; }
    public void setMobileid(String mobileid) { this.mobileid = mobileid; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getProfileimage() { return profileimage; }
    public void setProfileimage(String profileimage) { this.profileimage = profileimage; }
    public String getRef_by() { return ref_by; }
    public void setRef_by(String ref_by) { this.ref_by = ref_by; }
    public String getRefcode() { return refcode; }
    public void setRefcode(String refcode) { this.refcode = refcode; }
    public String getPlandate() { return plandate; }
    public void setPlandate(String plandate) { this.plandate = plandate; }
    public String getPlankey() { return plankey; }
    public void setPlankey(String plankey) { this.plankey = plankey; }
    public String getUpi() { return upi; }
    public void setUpi(String upi) { this.upi = upi; }
    public String getPaytm() { return paytm; }
    public void setPaytm(String paytm) { this.paytm = paytm; }
    public String getPhonepe() { return phonepe; }
    public void setPhonepe(String phonepe) { this.phonepe = phonepe; }
    public String getGpay() { return gpay; }
    public void setGpay(String gpay) { this.gpay = gpay; }
    public String getAccountnumber() { return accountnumber; }
    public void setAccountnumber(String accountnumber) { this.accountnumber = accountnumber; }
    public String getIfsccode() { return ifsccode; }
    public void setIfsccode(String ifsccode) { this.ifsccode = ifsccode; }
    public String getBankname() { return bankname; }
    public void setBankname(String bankname) { this.bankname = bankname; }
    public String getUser_payment_qr() { return user_payment_qr; }
    public void setUser_payment_qr(String user_payment_qr) { this.user_payment_qr = user_payment_qr; }
    public String getAgent_id() { return agent_id; }
    public void setAgent_id(String agent_id) { this.agent_id = agent_id; }
    public String getAgent_type() { return agent_type; }
    public void setAgent_type(String agent_type) { this.agent_type = agent_type; }
    public String getDeposit() { return deposit; }
    public void setDeposit(String deposit) { this.deposit = deposit; }
    public String getWithdraw() { return withdraw; }
    public void setWithdraw(String withdraw) { this.withdraw = withdraw; }
    public String getBiding() { return biding; }
    public void setBiding(String biding) { this.biding = biding; }
    public String getWinning() { return winning; }
    public void setWinning(String winning) { this.winning = winning; }
    public String getRefing() { return refing; }
    public void setRefing(String refing) { this.refing = refing; }
}
