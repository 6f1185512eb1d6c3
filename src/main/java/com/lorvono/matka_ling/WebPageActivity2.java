/*
 * Runs a payment page in a WebView and, when the page reports success, confirms the order through
 * an order-status API before crediting the user's balance in Firebase. onCreate takes the
 * OrderModel from the intent extra "orderModel" and loads its payment URL with wide-viewport
 * settings. paymentResponse from the page calls Check_Status, which looks up the order by the
 * client transaction id nested in the order's data. A reply with status true and a data status of
 * "success" starts one AddPoint thread that stores a transaction and the new balance, notifies and
 * finishes. Other replies either close the screen or leave it open with a message, depending on
 * which check fails.
 */
package com.lorvono.matka_ling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.FoundTransactionModel;
import com.lorvono.matka_ling.Model.OrderModel;
import com.lorvono.matka_ling.Model.TransactionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageActivity2 extends AppCompatActivity {

    WebView web;
    Activity activity;
    /**
     * Becomes true once the page reports a result, so back then exits without asking.
     */
    boolean ShowSuccessDialog = false;
    /**
     * Ensures AddPoint starts at most once, even if several success replies arrive.
     */
    boolean isCall = false;

    // -------- Order Model -----------//
    OrderModel orderModel;
    /**
     * Set by Check_Status from the reply; AddPoint later reads its nested client_txn_id.
     */
    FoundTransactionModel found_model;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Utils.SetLanguage(activity);

        setContentView(R.layout.activity_web_page);

        Utils.Get_Current_User(WebPageActivity2.this);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.setCancelable(false);

        // The caller must supply a Serializable OrderModel under "orderModel"; it is also stored
        // in the shared Utils.orderModel.
        Utils.orderModel = (OrderModel) getIntent().getSerializableExtra("orderModel");
        orderModel = Utils.orderModel;

        web = findViewById(R.id.web);


        Set_Webview(orderModel);
    }

    private void Set_Webview(OrderModel orderModel) {
        web.getSettings().setJavaScriptEnabled(true);
        // Together with the wide viewport, lays the page out at its own width and zooms out to fit
        // the screen.
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);

        web.setWebChromeClient(new WebChromeClient());
        // Added before loadUrl so the page's script finds the "Interface" object on first load.
        web.addJavascriptInterface(new WebviewInterface(), "Interface");
        web.loadUrl(orderModel.getPayment_url());
    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * WebView invokes these annotated methods on a background thread, not the UI thread.
     */
    public class WebviewInterface {
        @JavascriptInterface
        public void paymentResponse(String client_txn_id, String txn_id) {
            Log.i("FadeMove", txn_id);
            Log.i("FadeMove", client_txn_id);
            Toast.makeText(activity, "Payment has been Done.", Toast.LENGTH_SHORT).show();

            ShowSuccessDialog = true;
            Check_Status();
        }

        @JavascriptInterface
        public void errorResponse() {
            Toast.makeText(activity, "Transaction Error.", Toast.LENGTH_SHORT).show();

            ShowSuccessDialog = true;
            finish();
        }
    }

    /**
     * Packs type "Notification", title, message and target id into JSON for Utils.notifiy; a
     * JSONException is only printed.
     */
    public void CreateNotification(String noti_text, String heading, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("NotificationType", "Notification");
            jsonObject.put("title", heading);
            jsonObject.put("msg", noti_text);
            jsonObject.put("id", id);
            Utils.notifiy(jsonObject, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the order status for orderModel's nested client_txn_id. A false top-level status
     * toasts the reply's "msg" and closes; missing data or a non-success data status only toast
     * and keep the screen open; success credits the balance once. Parse failures show the raw
     * reply in an alert and keep the screen open, while a network error dismisses the progress
     * dialog and closes.
     */
    public void Check_Status() {
        APICalling.Call_Check_Order_Status_API(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String data) {
                try {
                    found_model = new Gson().fromJson(data, FoundTransactionModel.class);
                    // The reply is read twice: Gson for the typed fields, JSONObject for the raw
                    // "msg"; getString throws JSONException when "msg" is absent, which the first
                    // catch handles.
                    JSONObject jsonObject = new JSONObject(data);
                    if (!found_model.getStatus()) {
                        Toast.makeText(activity, "else " + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {

                        if (found_model.getData() == null) {
                            Toast.makeText(activity, "2Error in Payment Status,Contact to Admin", Toast.LENGTH_SHORT).show();
                        } else {
                            // Lower-cased before comparing, so "SUCCESS" and "Success" both count;
                            // any other value prompts the user to pay first.
                            if (!found_model.getData().getStatus().toLowerCase().equals("success")) {
                                Toast.makeText(activity, "Paying Payment First By Clicking Pay Bitton", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!isCall) {
                                    isCall = true;
                                    Toast.makeText(activity, "Payment has been Done.Updating Balance", Toast.LENGTH_SHORT).show();
                                    new Thread(new AddPoint(orderModel.getAmount())).start();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Shows the exception and the whole reply text in an alert; the activity stays
                    // open, unlike the error listener path.
                    AlertDialog.Builder alert = new AlertDialog.Builder(WebPageActivity2.this);
                    alert.setMessage("JSONException Error" + e.toString() + "\n" + data).show();

                    Toast.makeText(activity, "catch Error" + e.toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(WebPageActivity2.this);
                    alert.setMessage("catch Error" + e.toString() + "\n" + data).show();
                    Toast.makeText(activity, "catch Error" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Common.APIErrorListener() {
            @Override
            public void onErrorReceived(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Error Occur During Payment, Contact To Admin", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, orderModel.getData().getClient_txn_id());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 200 with RESULT_OK triggers another status check.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Check_Status();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Before any result, leaving needs confirmation; Cancel just closes the dialog.
        if (ShowSuccessDialog) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.confirm_txt))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();
        }
    }

    /**
     * Runs on its own thread: adds the amount to Utils.userModel, writes the transaction and
     * balance to Firebase, then notifies and finishes on the UI thread.
     */
    public class AddPoint implements Runnable {

        private int amount;

        public AddPoint(int amount) {
            this.amount = amount;
        }

        @Override
        public void run() {

            float balance = 0.0f;
            // Treats a null balance as 0.
            if (Utils.userModel.getBalance() != null) {
                balance = Float.parseFloat(Utils.userModel.getBalance());
            }
            // Adds as float and truncates to int; e.g. "99.9" plus 50 is 149.9, stored as "149".
            Utils.userModel.setBalance("" + (int) (amount + balance));
            // -------- Transaction :
            String date = Utils.Get_Date();
            // The amount is orderModel.getAmount(), matching the AddPoint amount; the final
            // argument is the new balance.
            TransactionModel transactionModel = new TransactionModel("" + orderModel.getAmount(), Utils.userModel.getUserid(),
                    date, Utils.Get_Key(),
                    "", Utils.Online, Utils.Approved, "From User By UPIGateway", Utils.Deposit, Utils.userModel.getBalance());

            // Uses the client transaction id from the status reply's data as the transaction id.
            transactionModel.setTransaction_id(found_model.getData().getClient_txn_id());
            transactionModel.setPhoneNumber(Utils.userModel.getPhone());
            transactionModel.setUserName(Utils.userModel.getName());
            transactionModel.setTime(Utils.Get_Time());
            transactionModel.setWithdraw_com("0");
            transactionModel.setMonth(Utils.Get_MonthFromDate(date));
            // Written to AppName_Ref/Transactions/<key>, where the key came from Utils.Get_Key.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).child(transactionModel.getKey()).setValue(transactionModel);

            // -------- Update Balance :
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(Utils.userModel.getUserid()).child("balance").setValue(Utils.userModel.getBalance());

            // UI work and finish go back to the main thread from this worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CreateNotification("Money Added from " + Utils.userModel.getName() + " to Your Account", "Money Added", Utils.Admin);
                    Toast.makeText(activity, "Account Updated Successfully", Toast.LENGTH_SHORT).show();
                    // Marks in shared state that the gateway payment completed.
                    Utils.GateWay_Payment = "Done";
                    finish();
                }
            });
        }
    }
}
