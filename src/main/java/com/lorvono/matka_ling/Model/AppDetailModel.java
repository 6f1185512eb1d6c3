/*
 * Holds app-wide settings as one flat object: page links, bid, deposit and withdrawal limits,
 * payment and withdrawal settings, referral values and login switches. The class has only a public
 * no-arg constructor and a getter and setter per field, so it is created empty and then filled
 * field by field. In the shown code it is read through Utils.appDetailModel by WebFragment.
 * Numeric settings are stored as strings, and every boolean reads false until it is set.
 */
package com.lorvono.matka_ling.Model;

public class AppDetailModel {
    /**
     * WebFragment loads terms, privacy_url and aboutus_url as a URL when the value starts with
     * "http" and as HTML otherwise, so each may hold either a link or markup.
     */
    private String terms;
    private String privacy_url;
    private String aboutus_url;
    private String app_url;
    /**
     * The version is a string, so ordering versions needs parsing, e.g. "10" compared as text
     * sorts before "9".
     */
    private String app_version;
    private String whatsappno;
    private String video_link;
    /**
     * Keep these field spellings as they stand. They match the accessor names, and renaming one
     * changes the property name its getter and setter expose.
     */
    private String ref_bounus;
    private String ref_bounus_per;
    /**
     * Bid, deposit, withdrawal and jodi/harup limits are strings. A caller doing arithmetic must
     * parse them and must handle null when a value was never set.
     */
    private String min_bid;
    private String min_harup_bid;
    private String max_jodi;
    private String max_harup;
    private String mindeposit;
    private String minwithdraw;
    private String stipulated_am;
    private String onlineupi;
    /**
     * Payment gateway keys, tokens and ids come with the rest of this object as plain strings.
     */
    private String upi_gateway_key;
    private String indpay_api_token;
    private String indpay_marchant_id;
    private String indpay_api_pw_token;
    private String indpay_wallet_id;
    /**
     * WebFragment shows this link when it is opened with no arguments. The separate
     * isresultbtnlink flag is not checked there.
     */
    private String resultbtnlink;
    private String withdraw_time;
    private String upiqr;
    /**
     * Primitive booleans default to false, so a flag that was never set reads as false rather than
     * null.
     */
    private boolean is_pay_offline;
    private boolean is_upi_gateway;
    private boolean is_ref;
    private boolean is_ref_per;
    private boolean is_online_withdraw;
    private boolean is_offline_withdraw;
    private boolean is_indpay_gateway;
    private boolean isphonelogin;
    private boolean isgooglelogin;
    private boolean isresultbtnlink;

    /**
     * Public and empty, so the object can be created before any setter fills it.
     */
    public AppDetailModel() {
    }

    public String getTerms() { return terms; }
    public void setTerms(String terms) { this.terms = terms; }
    public String getPrivacy_url() { return privacy_url; }
    public void setPrivacy_url(String privacy_url) { this.privacy_url = privacy_url; }
    public String getAboutus_url() { return aboutus_url; }
    public void setAboutus_url(String aboutus_url) { this.aboutus_url = aboutus_url; }
    public String getApp_url() { return app_url; }
    public void setApp_url(String app_url) { this.app_url = app_url; }
    public String getApp_version() { return app_version; }
    public void setApp_version(String app_version) { this.app_version = app_version; }
    public String getWhatsappno() { return whatsappno; }
    public void setWhatsappno(String whatsappno) { this.whatsappno = whatsappno; }
    public String getVideo_link() { return video_link; }
    public void setVideo_link(String video_link) { this.video_link = video_link; }
    public String getRef_bounus() { return ref_bounus; }
    public void setRef_bounus(String ref_bounus) { this.ref_bounus = ref_bounus; }
    public String getRef_bounus_per() { return ref_bounus_per; }
    public void setRef_bounus_per(String ref_bounus_per) { this.ref_bounus_per = ref_bounus_per; }
    public String getMin_bid() { return min_bid; }
    public void setMin_bid(String min_bid) { this.min_bid = min_bid; }
    public String getMin_harup_bid() { return min_harup_bid; }
    public void setMin_harup_bid(String min_harup_bid) { this.min_harup_bid = min_harup_bid; }
    public String getMax_jodi() { return max_jodi; }
    public void setMax_jodi(String max_jodi) { this.max_jodi = max_jodi; }
    public String getMax_harup() { return max_harup; }
    public void setMax_harup(String max_harup) { this.max_harup = max_harup; }
    public String getMindeposit() { return mindeposit; }
    public void setMindeposit(String mindeposit) { this.mindeposit = mindeposit; }
    public String getMinwithdraw() { return minwithdraw; }
    public void setMinwithdraw(String minwithdraw) { this.minwithdraw = minwithdraw; }
    public String getStipulated_am() { return stipulated_am; }
    public void setStipulated_am(String stipulated_am) { this.stipulated_am = stipulated_am; }
    public String getOnlineupi() { return onlineupi; }
    public void setOnlineupi(String onlineupi) { this.onlineupi = onlineupi; }
    public String getUpi_gateway_key() { return upi_gateway_key; }
    public void setUpi_gateway_key(String upi_gateway_key) { this.upi_gateway_key = upi_gateway_key; }
    public String getIndpay_api_token() { return indpay_api_token; }
    public void setIndpay_api_token(String indpay_api_token) { this.indpay_api_token = indpay_api_token; }
    public String getIndpay_marchant_id() { return indpay_marchant_id; }
    public void setIndpay_marchant_id(String indpay_marchant_id) { this.indpay_marchant_id = indpay_marchant_id; }
    public String getIndpay_api_pw_token() { return indpay_api_pw_token; }
    public void setIndpay_api_pw_token(String indpay_api_pw_token) { this.indpay_api_pw_token = indpay_api_pw_token; }
    public String getIndpay_wallet_id() { return indpay_wallet_id; }
    public void setIndpay_wallet_id(String indpay_wallet_id) { this.indpay_wallet_id = indpay_wallet_id; }
    public String getResultbtnlink() { return resultbtnlink; }
    public void setResultbtnlink(String resultbtnlink) { this.resultbtnlink = resultbtnlink; }
    public String getWithdraw_time() { return withdraw_time; }
    public void setWithdraw_time(String withdraw_time) { this.withdraw_time = withdraw_time; }
    public String getUpiqr() { return upiqr; }
    public void setUpiqr(String upiqr) { this.upiqr = upiqr; }
    /**
     * Boolean getters put "is" in front of the field name, e.g. is_pay_offline is read by
     * isIs_pay_offline, while the setter is setIs_pay_offline.
     */
    public boolean isIs_pay_offline() { return is_pay_offline; }
    public void setIs_pay_offline(boolean is_pay_offline) { this.is_pay_offline = is_pay_offline; }
    public boolean isIs_upi_gateway() { return is_upi_gateway; }
    public void setIs_upi_gateway(boolean is_upi_gateway) { this.is_upi_gateway = is_upi_gateway; }
    public boolean isIs_ref() { return is_ref; }
    public void setIs_ref(boolean is_ref) { this.is_ref = is_ref; }
    public boolean isIs_ref_per() { return is_ref_per; }
    public void setIs_ref_per(boolean is_ref_per) { this.is_ref_per = is_ref_per; }
    public boolean isIs_online_withdraw() { return is_online_withdraw; }
    public void setIs_online_withdraw(boolean is_online_withdraw) { this.is_online_withdraw = is_online_withdraw; }
    public boolean isIs_offline_withdraw() { return is_offline_withdraw; }
    public void setIs_offline_withdraw(boolean is_offline_withdraw) { this.is_offline_withdraw = is_offline_withdraw; }
    public boolean isIs_indpay_gateway() { return is_indpay_gateway; }
    public void setIs_indpay_gateway(boolean is_indpay_gateway) { this.is_indpay_gateway = is_indpay_gateway; }
    public boolean isIsphonelogin() { return isphonelogin; }
    public void setIsphonelogin(boolean isphonelogin) { this.isphonelogin = isphonelogin; }
    public boolean isIsgooglelogin() { return isgooglelogin; }
    public void setIsgooglelogin(boolean isgooglelogin) { this.isgooglelogin = isgooglelogin; }
    public boolean isIsresultbtnlink() { return isresultbtnlink; }
    public void setIsresultbtnlink(boolean isresultbtnlink) { this.isresultbtnlink = isresultbtnlink; }
}
