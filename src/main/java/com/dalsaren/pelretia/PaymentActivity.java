/*
 * Loads a payment page in a WebView and reacts to the page it ends up on. onCreate sets up the
 * title bar, a hidden Next/Retry button and the WebView with myWebClient, then calls
 * getPayementUrl. That method asks the service for a payment URL for the current user and order,
 * and loads it. myWebClient watches every load: an error page or a load error shows Retry, and the
 * success page shows Next and sends a confirm request built from the reference id saved from the
 * first reply. The button's label is the shared state that tells the click handler whether to
 * retry or move on.
 */
package com.dalsaren.pelretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Utils;

import org.json.JSONObject;

public class PaymentActivity extends FragmentActivity {

    private WebView webView;
    ProgressDialog mDialog;
    private Context mContext;
    private CustomButton btnNext;
    /**
     * Filled from the makePaymentResult reply; redirectUrl stays null until a reply is parsed, and
     * the Retry handler uses that to choose between asking again and reloading.
     */
    private String redirectUrl, trackId, refrenceId;
    /**
     * Both prefixes are matched with contains in onPageFinished, so a page URL that carries its
     * query string after the "?" still matches.
     */
    String ERRORPAYMENT="http://203.0.113.10/services/Error.aspx?";
    String SUCCESSPAYMENT="http://203.0.113.10/services/PaymentConfirmation.aspx?";
    LinearLayout paymentDialog;
    private String message;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        mContext = this;
        paymentDialog = (LinearLayout) findViewById(R.id.paymentRedirectingDialogTextview);
        // The redirect overlay stays hidden until onPageStarted shows it for the first load.
        paymentDialog.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textViewPayment)).setText(getResources().getString(R.string.pament_dialog_text));
        ((TextView)findViewById(R.id.textViewPayment)).setVisibility(View.VISIBLE);

        ((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("Payment_Options"));
        ((CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());

        ((ImageButton)findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
        ((ImageButton)findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnNext = (CustomButton) findViewById(R.id.nextPayment);
        webView = (WebView) findViewById(R.id.webViewPayment);

        WebSettings webSettings = webView.getSettings();
        // JavaScript stays on for every page this WebView loads, including pages reached by
        // redirects handled in shouldOverrideUrlLoading.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new myWebClient());

        // The button stays hidden until a failed request, a load error or a matched result page
        // shows it with a label.
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is picked from the label text, compared without case. Only this class
                // sets it: "Retry" on failures and "Next" on the success page.
                if (btnNext.getText().toString().equalsIgnoreCase("Retry")) {
                    message="Redirecting to payment getway Please wait..";
                    // A null URL means the first request never produced one, so the service is
                    // asked again; otherwise the stored gateway URL is reloaded.
                    if (redirectUrl == null) {
                        getPayementUrl();
                    } else {
                        webView.loadUrl(redirectUrl);
                    }
                } else {
                    // The Next path clears the registration flag in memory and in preferences and
                    // stores "login" as true, which SplashActivity.stop reads on a later launch to
                    // open SlideMenuActivityGroup.
                    PelretiaAppDelegate.userModel.isInRegister=false;
                    Utils.setBooleanPrefernce(PelretiaAppDelegate.userModel.appDelegateContexts,"isInRegister",false);
                    Utils.setBooleanPrefernce(mContext,"login",true);

                    Intent intent=new Intent(mContext,SlideMenuActivityGroup.class);
                    intent.putExtra("from",1);
                    // CLEAR_TOP plus NEW_TASK brings up the menu screen and removes activities
                    // stacked above an existing instance of it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        getPayementUrl();
    }

    /**
     * Shows a blocking progress dialog and requests a path made of the user id and the order id
     * joined by a comma. For example, user 42 and order 7 give ".../makePayment/42,7".
     */
    private void getPayementUrl() {
        mDialog = ProgressDialog.show(mContext, "", PelretiaAppDelegate.userModel.getString("please_wait"));

        String url = "http://203.0.113.10/services/service.svc/makePayment/" + PelretiaAppDelegate.userModel.getValue("userID") +","+
                PelretiaAppDelegate.userModel.orderId;
        Log.e("here","url : "+url);

        new AQuery(this).ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                super.callback(url, result, status);
                // The dialog is dismissed before any branch, so it closes on every outcome.
                if (PaymentActivity.this.mDialog != null) {
                    PaymentActivity.this.mDialog.dismiss();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObjectChild = new JSONObject(result);
                        // A "Message" key is treated as a server refusal: an alert is shown and
                        // the button stays hidden, so no Retry is offered on this path.
                        if (jsonObjectChild.has("Message")) {
                            Utils.ShowAlertWithMessage(PaymentActivity.this.mContext,
                                    PelretiaAppDelegate.userModel.getString("Ghadan"), jsonObjectChild.getString("Message"));
                        } else {
                            Log.e("payment ka data", "is : " + jsonObjectChild.toString());
                            // Expects a makePaymentResult object with paymentURL, trackingID and
                            // refrenceID strings. Non-JSON text or a missing key throws and lands
                            // in the catch below, which offers Retry.
                            JSONObject paymentResult = jsonObjectChild.getJSONObject("makePaymentResult");

                            PaymentActivity.this.redirectUrl = paymentResult.getString("paymentURL");
                            PaymentActivity.this.trackId = paymentResult.getString("trackingID");
                            PaymentActivity.this.refrenceId = paymentResult.getString("refrenceID");
                            PaymentActivity.this.message = "Redirecting to payment getway Please wait..";
                            // Loading the URL fires myWebClient.onPageStarted, which shows the
                            // overlay.
                            PaymentActivity.this.webView.loadUrl(PaymentActivity.this.redirectUrl);
                        }
                    } catch (Exception e) {
                        btnNext.setVisibility(View.VISIBLE);
                        btnNext.setText("Retry");
                    }
                } else {
                    // A null result means the request itself failed, for example on a network or
                    // HTTP error.
                    btnNext.setVisibility(View.VISIBLE);
                    btnNext.setText("Retry");
                }
            }
        });

    }

    // WebView Client
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every load, redirects included, so the overlay reappears and any earlier
            // Retry/Next button is hidden until the new page finishes.
            paymentDialog.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            message="Loading...";
            // mDialog is never set back to null, so this dismisses the dialog from the last
            // getPayementUrl call again on every page.
            if (mDialog != null) {
                mDialog.dismiss();
            }

            paymentDialog.setVisibility(View.GONE);
            Log.e("coming","here url :"+url);
            // The two checks are independent. A URL that matches neither leaves the button hidden,
            // as onPageStarted set it.
            if(url.contains(ERRORPAYMENT)){
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setText("Retry");

            }
            if(url.contains(SUCCESSPAYMENT)){
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setText("Next");

                // Uses refrenceId from the makePayment reply, for example
                // ".../confirmPayment/R123".
                String confirmUrl = "http://203.0.113.10/services/service.svc/confirmPayment/" + refrenceId;


                Log.e("payment", "is : " + confirmUrl);

                new AQuery(PaymentActivity.this).ajax(confirmUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);

                        if (object != null) {
                            Log.e("payment", "is : " + object.toString());

                        }
                        // The toast prints the reply as text, or "null" when no JSON object came
                        // back.
                        Toast.makeText(PaymentActivity.this.mContext,"Res "+object,Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            ((TextView)findViewById(R.id.textViewPayment)).setText(getResources().getString(R.string.pament_dialog_loading_text));
            // Loads the link in this same WebView; returning true tells WebView the app has
            // handled it, so the link does not leave the app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            paymentDialog.setVisibility(View.GONE);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setText("Retry");
        }
    }


    @Override
    public void onBackPressed() {
        // When the user came from home, the menu screen is started and every activity in this
        // task's affinity is finished; otherwise only this screen closes.
        if (PelretiaAppDelegate.userModel.isFromHome){
            Utils.setBooleanPrefernce(mContext,"login",true);
            Intent intent=new Intent(PaymentActivity.this,SlideMenuActivityGroup.class);
            intent.putExtra("from",1);
            startActivity(intent);
            finishAffinity();
        }else{
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so network detection is active only while
        // this screen is resumed.
        PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
    }
}
