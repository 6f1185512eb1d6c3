/*
 * Lets the user choose an amount to add to their wallet, either by typing it or by tapping a
 * preset button, and starts the payment for it. Every amount goes through CallFragment, which
 * reads flags on the shared Utils.appDetailModel to pick one of three routes: an INDPAY pay-in
 * request, a UPI gateway request, or the offline PayMoneyFragment screen. Both gateway routes show
 * the progress dialog and send the request through APICalling. Each builds an OrderModel from the
 * JSON reply, stores it in Utils.orderModel and opens a web page activity with it. While the view
 * is built, the minimum deposit and the UPI gateway key are refreshed into Utils.appDetailModel.
 */
package com.lorvono.matka_ling.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.APICalling;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.OrderModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;
import com.lorvono.matka_ling.WebPageActivity;
import com.lorvono.matka_ling.WebPageActivity2;

import org.json.JSONObject;

public class SelectMoneyFragment extends Fragment {
    View view;

    /**
     * Created in onCreateView, so it is null until the view exists; both gateway calls show it and
     * dismiss it in their success and error callbacks.
     */
    ProgressDialog progressDialog;

    Activity activity;
    TextView tv_detail;
    EditText tv_amount;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public static SelectMoneyFragment newInstance(String param1, String param2) {
        SelectMoneyFragment fragment = new SelectMoneyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_money, container, false);
        activity = getActivity();
        // The dialog is tied to the host activity, which is also what the async callbacks below
        // use to show toasts and start activities.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.Payment_Request_Initialize));

        tv_amount = view.findViewById(R.id.tv_amount);

        tv_detail = view.findViewById(R.id.tvdetail);
        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fallback minimum used when the app details are missing or their mindeposit is
                // null or blank.
                String minDeposit = "100";
                if (Utils.appDetailModel != null && Utils.appDetailModel.getMindeposit() != null
                        && !Utils.appDetailModel.getMindeposit().equals("")) {
                    minDeposit = Utils.appDetailModel.getMindeposit();
                }

                String entered = tv_amount.getText().toString().trim();
                // A blank or whitespace-only entry is refused before any number parsing is tried.
                if (entered.equals("")) {
                    tv_amount.setError(getString(R.string.Enter_Amount));
                    tv_amount.requestFocus();

                } else {
                    // Input that is not a plain whole number of up to 9 digits counts as 0 and is
                    // refused below.
                    int am = entered.matches("\\d{1,9}") ? Integer.parseInt(entered) : 0;
                    // Also catches an entry of all zeros such as "000", which matches the pattern
                    // but parses to 0.
                    if (am <= 0) {
                        tv_amount.setError(getString(R.string.Enter_Valid_Amount));
                        tv_amount.requestFocus();
                    } else if (am < Utils.GetINT(minDeposit)) {
                        tv_amount.setError(getString(R.string.Minimum_Add_Amt) + minDeposit);
                        tv_amount.requestFocus();
                    } else {
                        CallFragment(entered);
                    }
                }
            }
        });
        // Shows the cached minimum right away; the Get_App_Detail callback below rewrites the same
        // text once fresh details arrive.
        tv_detail.setText(getString(R.string.Minimum_Add_Amt) + " ₹ " +
                Utils.appDetailModel.getMindeposit());
        Utils.Get_App_Detail(activity, new Common.CallSuccess() {
            @Override
            public void onReceived(boolean is) {
                // Uses the activity captured at view creation to read the string resource, not the
                // fragment.
                tv_detail.setText(activity.getString(R.string.Minimum_Add_Amt) + " ₹ " +
                        Utils.appDetailModel.getMindeposit());
            }
        });
        // The preset buttons call CallFragment directly with fixed amounts and skip the empty,
        // zero and minimum checks that the Confirm button does.
        view.findViewById(R.id.tv_100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallFragment("100");
            }
        });
        view.findViewById(R.id.tv_200).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallFragment("200");
            }
        });
        view.findViewById(R.id.tv_500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallFragment("500");
            }
        });
        view.findViewById(R.id.tv_1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallFragment("1000");
            }
        });
        view.findViewById(R.id.tv_1500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallFragment("1500");
            }
        });
        view.findViewById(R.id.tv_2000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallFragment("2000");
            }
        });

        // Reads the UPI gateway key once from the app-details node and copies it into the shared
        // model. Nothing happens if the node is absent, and read errors are ignored.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).
                child(Utils.App_Details).child("upi_gateway_key")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            Utils.appDetailModel.setUpi_gateway_key(snapshot.getValue(String.class));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

        return view;
    }

    /**
     * Chooses the payment route. With no app details it goes offline. Otherwise INDPAY takes
     * priority over UPI when both flags are set, and offline is used when neither is set.
     */
    public void CallFragment(String amount) {
        if(Utils.appDetailModel==null)
        {
            CallOfflineFragment(amount);
        }
        else {
            if (Utils.appDetailModel.isIs_indpay_gateway()) {
                CallINDPAYPaymentAPI(amount);
            } else if (Utils.appDetailModel.isIs_upi_gateway()) {
                CallUPIPaymentAPI(amount);
            } else {
                CallOfflineFragment(amount);
            }
        }
    }

    /**
     * Passes the amount string under the "am" key and replaces the main frame container. The entry
     * is added to the back stack, so Back returns to this screen. The cast requires the host
     * context to be a MainActivity.
     */
    private void CallOfflineFragment(String amount) {
        PayMoneyFragment nextFrag = new PayMoneyFragment();

        Bundle bundle = new Bundle();
        bundle.putString("am", amount);
        nextFrag.setArguments(bundle);

        ((MainActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.framelayout, nextFrag)
                .addToBackStack("PayMoneyFragment")
                .commit();
    }

    private void CallUPIPaymentAPI(String am) {
        progressDialog.show();
        // Made from six random characters and the current time in milliseconds. It is built once
        // so that the same id is sent to the API and saved in the order.
        String client_txn_id = Utils.randomAlphanumericString(6) + System.currentTimeMillis();

        APICalling.Call_UPI_API(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(success);

                    // A false "status" means the gateway refused the request, and its "msg" is
                    // shown as a toast instead of opening the payment page.
                    if (jsonObject.getBoolean("status")) {
                        OrderModel orderModel = new OrderModel();
                        orderModel.setData(new OrderModel.Data());

                        // Callers in this class pass only digit strings of at most nine
                        // characters, so the amount always fits in an int.
                        orderModel.getData().setAmount(Integer.parseInt(am));
                        orderModel.getData().setUser_id(Utils.userModel.getUserid());
                        orderModel.getData().setClient_txn_id(client_txn_id);

                        orderModel.getData().setPayment_url(jsonObject.getJSONObject("data").
                                getString("payment_url"));

                        // The payment URL, amount, user id and transaction id are set both on the
                        // nested Data object and on the OrderModel itself, so code reading either
                        // level sees the same values.
                        orderModel.setPayment_url(jsonObject.getJSONObject("data").
                                getString("payment_url"));
                        orderModel.setAmount(Integer.parseInt(am));
                        orderModel.setUser_id(Utils.userModel.getUserid());
                        orderModel.setClient_txn_id(client_txn_id);
                        Utils.orderModel = orderModel;

                        // The same order is both kept in Utils.orderModel and passed to
                        // WebPageActivity2 as the "orderModel" extra.
                        startActivity(new Intent(activity, WebPageActivity2.class).putExtra("orderModel", orderModel));
                    } else {
                        Toast.makeText(activity, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("ggg", e.toString());
                    Toast.makeText(activity, "Error " + success, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Common.APIErrorListener() {
            @Override
            public void onErrorReceived(VolleyError error) {
                // A network or HTTP failure shows a generic message and closes the progress
                // dialog.
                Toast.makeText(activity, getString(R.string.something_went_wrong_net), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }, am, client_txn_id);
    }

    /**
     * Unlike the UPI route, the reply is not checked for a success flag. The order is built only
     * if "message", "status" and a "result" object containing "payment_url" and "orderId" are all
     * present.
     */
    private void CallINDPAYPaymentAPI(String am) {
        progressDialog.show();
        APICalling.Call_PAYIN_API(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(success);
                    OrderModel orderModel = new OrderModel();
                    orderModel.setMessage(jsonObject.getString("message"));
                    orderModel.setStatus(jsonObject.getString("status"));

                    orderModel.setPayment_url(jsonObject.getJSONObject("result").getString("payment_url"));
                    orderModel.setOrderId(jsonObject.getJSONObject("result").getString("orderId"));

                    orderModel.setAmount(Integer.parseInt(am));
                    orderModel.setUser_id(Utils.userModel.getUserid());
                    // For this route the order's client transaction id is the gateway's orderId,
                    // not the random id sent with the request.
                    orderModel.setClient_txn_id("" + orderModel.getOrderId());

                    Utils.orderModel = orderModel;

                    // Opens WebPageActivity rather than WebPageActivity2, carrying the order as
                    // the "orderModel" extra.
                    startActivity(new Intent(activity, WebPageActivity.class).putExtra("orderModel", orderModel));
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                    Toast.makeText(activity, "Error ", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Common.APIErrorListener() {
            @Override
            public void onErrorReceived(VolleyError error) {
                // On failure only the dialog is closed; no message is shown.
                progressDialog.dismiss();
            }
        }, am, Utils.randomAlphanumericString(6) + System.currentTimeMillis());

    }
}
