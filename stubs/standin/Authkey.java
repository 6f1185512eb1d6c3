// Stand-in for the SMS OTP gateway api.authkey.io (Otp_Activity2): answers as it does and keeps the OTP it would have texted.
package standin;

import org.json.JSONObject;

import java.util.Map;

public class Authkey {

    /** The last OTP sent to this mobile number, or null. */
    public static String lastOtp(String mobile) {
        return (String) Servers.shared.get("otp:" + mobile);
    }

    static String handle(String path, Map<String, String> query, String body) throws Exception {
        String mobile = query.get("mobile"), otp = query.get("otp");
        if (!path.equals("/request") || mobile == null || otp == null || query.get("authkey") == null) {
            return new JSONObject().put("message", "Invalid request").toString();
        }
        Servers.shared.put("otp:" + mobile, otp);
        return new JSONObject().put("LogID", Long.toHexString(System.nanoTime()))
                .put("Message", "Submitted Successfully").toString();
    }
}
