/*
 * Collects card and name details for a photo print order, posts them as a form to the server's
 * payment handler and reports the charge outcome. onCreateView inflates the layout, registers text
 * watchers that copy each field into the shared PrintOrderInfo cardData, and fills the month and
 * year spinners. Pressing pay runs submitPayment, which reads the price text and spinner choices
 * into cardData, validates everything and starts SubmitPaymentTask. The task locks the form, posts
 * in the background, then unlocks it, parses the JSON reply, saves the charge details through
 * OrderPrefs for the current order and calls the listener once the success dialog closes.
 */
package com.branelor.modules.scphotoprintingservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.branelor.modules.scphotoprintingservice.util.AutoResizeTextView;
import com.branelor.modules.scphotoprintingservice.util.CustomScrollView;
import com.branelor.modules.scphotoprintingservice.util.OrderPrefs;
import com.branelor.AppConfig;
import com.branelor.BaseFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment {

    /**
     * Looked up again each time the task starts or finishes, so it stays null until the first
     * submit.
     */
    private ProgressBar progressBar = null;
    /**
     * Filled in two steps: text watchers write number, code and names on every edit, and
     * collectFormValues adds price and expiry just before validation. It is created in
     * onCreateView after setupFields registers the watchers; the watchers only touch it when text
     * changes.
     */
    protected PrintOrderInfo cardData = null;
    /**
     * Read from the fragment arguments in onCreate; it keys the order records in OrderPrefs when a
     * payment succeeds.
     */
    private String pageId;
    /**
     * Shared guard for the success dialog's OK button and its dismiss listener, which both run
     * when OK is tapped, so completion is reported once.
     */
    private boolean paymentNotified = false;

    /**
     * Public and set by the caller before the view is built; when null, the price and description
     * views keep their layout defaults.
     */
    public PrintOrder printOrder;

    /**
     * Creates the fragment and passes args to g before returning it; onCreate later reads PAGE_ID
     * from n().
     */
    public static PaymentFragment newInstance(Bundle args) {
        PaymentFragment fragment = new PaymentFragment();
        fragment.g(args);
        return fragment;
    }

    /**
     * Each call creates a fresh PrintOrderInfo, so a recreated view starts with empty card data
     * even if the fields show text.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("PPSPaymentFragment", "onCreateView");

        setTitle(AppResources.StringIds.scphotoprintingservice_payment_title);

        Log.d("loaded payment fragment", "Payment fragment was loaded");
        View view = inflater.inflate(
                AppResources.LayoutIds.scphotoprintingservice_fragment_payment, container, false);

        // Applied to the whole container tree so that touching anything other than an EditText
        // hides the soft keyboard.
        attachTouchListeners(view.findViewById(AppResources.ViewIds.fragment_container_p));

        setupFields(view);

        // Must exist before the user types, since every watcher registered by setupFields writes
        // into it.
        cardData = new PrintOrderInfo();

        Button btnSubmit = view.findViewById(AppResources.ViewIds.scphotoprintingservice_btn_pay);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("btn click", "Request btn click");
                submitPayment();
            }
        });

        TextView paymentDescriptionTextView = view.findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txtDescription);
        if (paymentDescriptionTextView != null) {
            paymentDescriptionTextView.setMovementMethod(new ScrollingMovementMethod());
        }

        // The price is shown as "$" plus Float.toString, for example 12.5 becomes "$12.5" inside
        // the price label format; collectFormValues strips this text back to a number, so the
        // label and prefix must stay parseable.
        if(printOrder != null){
            TextView paymentTxtPrice = view.findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_price);
            if(paymentTxtPrice != null){
                paymentTxtPrice.setText(String.format(u().getString(AppResources.StringIds.scphotoprintingservice_lbl_price), "$"+Float.toString(printOrder.getPrice())));
            }

            AutoResizeTextView paymentTxtDescription = view.findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txtDescription);
            if(paymentTxtDescription != null){
                paymentTxtDescription.setText(printOrder.getDescription());
            }
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        f(true);

        // PAGE_ID is optional here; without extras pageId stays null.
        Bundle extras = n();
        if(extras != null)
        {
            pageId = extras.getString("PAGE_ID");
            Log.d("Payment, PAGE_ID", pageId);
        }
    }

    /**
     * Walks only one level of LinearLayout rows inside the main container and toggles the EditText
     * and Spinner children of each row; fields nested deeper or placed directly in the container
     * are left as they are. Focusability is changed with enabled state so locked fields cannot
     * take focus. The pay button is found separately.
     */
    protected void setFormEnabled(boolean enabled){
        LinearLayout layout = J().findViewById(AppResources.ViewIds.scphotoprintingservice_PaymentMainContainer);
        for(int i = 0; i < layout.getChildCount(); i++){
            if(layout.getChildAt(i) instanceof LinearLayout){
                LinearLayout row = (LinearLayout) layout.getChildAt(i);
                for(int j = 0; j < row.getChildCount(); j++){
                    if(row.getChildAt(j) instanceof EditText){
                        EditText txt = (EditText) row.getChildAt(j);
                        txt.setEnabled(enabled);
                        txt.setFocusable(enabled);
                    }
                    if(row.getChildAt(j) instanceof Spinner){
                        Spinner spn = (Spinner) row.getChildAt(j);
                        spn.setEnabled(enabled);
                        spn.setFocusable(enabled);
                    }
                }
            }
        }
        Button btn = J().findViewById(AppResources.ViewIds.scphotoprintingservice_btn_pay);
        if(btn != null){
            btn.setEnabled(enabled);
        }
    }

    /**
     * Each text field gets a watcher that copies its full text into cardData after every edit, so
     * submit never has to read those views. The spinners are only filled here; their selections
     * are read in collectFormValues.
     */
    public void setupFields(View fragmentView){
        EditText editText = fragmentView.findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_card_nr);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                cardData.setCardNumber(s.toString());
            }
        });

        EditText editTextCard = fragmentView.findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_card_code);

        editTextCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                cardData.setCardCode(s.toString());
            }
        });

        Spinner expirMonthSpinner = fragmentView.findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_card_month);
        // Produces "-" as a placeholder followed by "1 - Jan" through "12 - Dec", with the month
        // abbreviation taken from the default locale. The Date constructor takes a zero-based
        // month, hence i-1; its year argument has no effect since only the month name is
        // formatted.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        ArrayList<String> list = new ArrayList<String>();
        list.add("-");
        for (int i = 1; i < 13; i++) {
            list.add(i+" - "+sdf.format(new Date(2000, i-1, 1)));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(t(), android.R.layout.simple_spinner_item, list);
        expirMonthSpinner.setAdapter(dataAdapter);

        Spinner expirYearSpinner = fragmentView.findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_card_year);
        SimpleDateFormat sdp = new SimpleDateFormat("yyyy");
        // Produces "-" followed by twenty years starting at the current one, so in year Y the
        // entries run from Y to Y+19.
        ArrayList<String> years = new ArrayList<String>();
        years.add("-");
        String today = sdp.format(new Date());
        for (int i = 0; i < 20; i++) {
            String year = Integer.toString(Integer.parseInt(today) + i);
            years.add(year);
        }
        ArrayAdapter<String> dataAdapterYear = new ArrayAdapter<String>(t(), android.R.layout.simple_spinner_item, years);
        expirYearSpinner.setAdapter(dataAdapterYear);

        EditText txtFName = fragmentView.findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_card_fname);
        txtFName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                cardData.setFirstName(s.toString());
            }
        });

        EditText txtCardLName = fragmentView.findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_card_lname);
        txtCardLName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                cardData.setLastName(s.toString());
            }
        });
    }

    /**
     * Reads the values that have no watcher: the displayed price and both spinner choices. It must
     * run before validateForm, which reads them from cardData.
     */
    private void collectFormValues(){
        TextView txtPrice = this.J().findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_price);
        if(txtPrice != null){
            // Lowercases, then removes "$", "total price" and all whitespace, so "Total Price
            // $12.5" becomes "12.5"; any other leftover text makes Float.parseFloat throw
            // NumberFormatException.
            String price = txtPrice.getText().toString().replace("$", "").toLowerCase().replace("total price", "").replaceAll("\\s+","");
            cardData.setPrice(Float.parseFloat(price.trim()));
        }

        Spinner spinnerCardMonth = J().findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_card_month);
        if(spinnerCardMonth != null){
            // Keeps only digits, so "3 - Mar" becomes "3" and the "-" placeholder becomes "",
            // which validateForm reports as a missing month.
            String month = spinnerCardMonth.getSelectedItem().toString().replaceAll("\\D+", "");
            cardData.setCardExpMonth(month);
        }

        Spinner spinnerCardYear = J().findViewById(AppResources.ViewIds.scphotoprintingservice_payment_txt_card_year);
        if(spinnerCardYear != null){
            // Stored exactly as shown, so the placeholder stays "-" and validateForm checks for
            // it.
            cardData.setCardExpYear(spinnerCardYear.getSelectedItem().toString());
        }
    }

    /**
     * Collects first so validation sees the current price and spinner values; the task is started
     * only for a valid form, and validateForm shows its own alert otherwise.
     */
    public void submitPayment(){
        collectFormValues();

        Log.v("executePayment", "click");

        if(validateForm()){
            Log.v("form", "is Valid");
            // The empty string argument reaches postPayment but is not read there.
            new SubmitPaymentTask().execute("");
        }
        else
        {
            Log.v("form", "is Invalid");
        }
    }

    /**
     * onPreExecute locks the screen on the main thread, doInBackground runs the POST off it, and
     * onPostExecute hands the body to handleResponse back on the main thread.
     */
    private class SubmitPaymentTask extends AsyncTask<String, Void, String> {

        /**
         * Builds the URL from the configured server host, form-encodes the account, page, card and
         * price fields, posts them and returns the body read as UTF-8, or "" when no response
         * stream could be opened.
         */
        protected String postPayment(String... params) {

            // On API levels above Gingerbread this sets a StrictMode thread policy that permits
            // all operations on the current thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            URL url = null;
            try {
                url = new URL("https://" + AppConfig.getInstance().getServerHost() + "/processPhotoPrintingService.ashx");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // LinkedHashMap keeps insertion order, so the body reads
            // "publisherId=...&username=...&appId=..." in the order of the put calls.
            Map<String,Object> data = new LinkedHashMap<String,Object>();
            data.put("publisherId", AppConfig.getInstance().getPublisherId());
            data.put("username", AppConfig.getInstance().getUsername());
            data.put("appId", AppConfig.getInstance().getAppId());

            // The page id sent here comes from the extras of the intent reached through t(), not
            // from the pageId field; with no extras no pageId pair is sent.
            Bundle bundle = t().getIntent().getExtras();
            if(bundle != null)
            {
                data.put("pageId", bundle.getString("PAGE_ID"));
            }

            data.put("cardNumber", cardData.getCardNumber());
            data.put("cardCode", cardData.getCardCode());
            data.put("cardExpMonth", cardData.getCardExpMonth());
            data.put("cardExpYear", cardData.getCardExpYear());
            data.put("firstName", cardData.getFirstName());
            data.put("lastName", cardData.getLastName());
            // The float is turned into text by String.valueOf below, so 12.5f is sent as "12.5".
            data.put("price", cardData.getPrice());

            StringBuilder postData = new StringBuilder();
            for (Map.Entry<String,Object> param : data.entrySet()) {
                // Puts '&' before every pair except the first.
                if (postData.length() != 0) postData.append('&');
                try {
                    postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                postData.append('=');
                try {
                    // String.valueOf turns a null value into the text "null", so an unset field is
                    // still sent as a pair.
                    postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            byte[] postDataBytes = new byte[0];
            try {
                postDataBytes = postData.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection)url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                conn.setRequestMethod("POST");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Uses the byte count of the UTF-8 body rather than its character count, since
            // non-ASCII characters take more than one byte.
            conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
            conn.setDoOutput(true);
            try {
                conn.getOutputStream().write(postDataBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Reader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // No answer (error status or no connection): an empty response shows "Unexpected Error".
            if (in == null)
                return "";

            StringBuilder sb = new StringBuilder();
            int c;
            try {
                // Reads one character at a time until the stream reports end with -1.
                while ((c = in.read()) != -1) {
                    sb.append((char) c);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            String response = sb.toString();
            // Carriage returns and newlines are removed so the whole response logs on one line.
            Log.v("response", response.replace("\r","").replace("\n", ""));

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Restores the progress bar, scrolling and form first, so the screen is usable whatever
         * the outcome. A reply counts as success only when its "success" string equals "OK" in any
         * case; an empty or non-JSON result leaves chargeResponse null and success "", which leads
         * to the "Unexpected Error" alert.
         */
        protected void handleResponse(String result) {
            setFormEnabled(true);

            View fragmentView = J();
            progressBar = fragmentView.findViewById(AppResources.ViewIds.progress_bar_frame);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            CustomScrollView view = fragmentView.findViewById(AppResources.ViewIds.payment_custom_scroll_view);
            if(view != null){
                view.setEnableScrolling(true);
            }

            JSONObject chargeResponse = null;
            try {
                chargeResponse = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String success = "";
            try {
                if(chargeResponse != null) {
                    // A missing "success" key throws JSONException, which is caught and leaves
                    // success as "".
                    success = (String) chargeResponse.get("success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (success.equalsIgnoreCase("OK")) {
                Log.d("Payment Success", "YES");

                try {
                    if (chargeResponse != null) {
                        // The nested "chargeResponse" object must hold transaction_id,
                        // user_first_name, user_last_name and amount; a missing key throws
                        // JSONException, caught below, and then nothing is saved and no dialog is
                        // shown.
                        chargeResponse = (JSONObject) chargeResponse.get("chargeResponse");
                        if (chargeResponse != null) {
                            String transaction_id = (String) chargeResponse.get("transaction_id");
                            Log.d("transaction_id=>", transaction_id);

                            String user_first_name = (String) chargeResponse.get("user_first_name");
                            String user_last_name = (String) chargeResponse.get("user_last_name");
                            // getDouble accepts a number or numeric string, so an amount of 12.5
                            // is stored as "12.5".
                            String amount = Double.toString(chargeResponse.getDouble("amount"));

                            // Save payment info
                            Map<String,String> paymentResponse = new HashMap<String,String>();
                            paymentResponse.put("transaction_id", transaction_id);
                            paymentResponse.put("user_last_name", user_last_name);
                            paymentResponse.put("user_first_name", user_first_name);
                            paymentResponse.put("amount", amount);

                            // The saved key is the order id plus "_chargeResponse", so order "42"
                            // gives "42_chargeResponse"; the order id is read before finishOrder
                            // is called.
                            String order_id = OrderPrefs.getCurrentOrderId(t().getApplicationContext(), pageId);
                            String keyResponse = order_id+"_chargeResponse";
                            boolean saved = OrderPrefs.saveJson(t().getApplicationContext(), new JSONObject(paymentResponse), keyResponse, pageId);

                            Log.d("savedChargeResponse", saved ? "True" : "False");

                            OrderPrefs.finishOrder(t().getApplicationContext(), pageId);

                            AlertDialog.Builder builder = new AlertDialog.Builder(t());
                            builder.setTitle(AppResources.StringIds.scphotoprintingservice_payment_Successfuly_message);

                            builder.setPositiveButton(AppResources.StringIds.scphotoprintingservice_payment_OK_btn, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sets the completion flag and calls the listener only once
                                    // and only when a listener is set; with no listener the flag
                                    // stays false.
                                    if (listener != null && !paymentNotified) {
                                        OrderPrefs.setPaymentCompleted(t().getApplicationContext(), true);
                                        listener.onPaymentComplete();
                                        paymentNotified = true;
                                    }
                                }
                            });

                            final AlertDialog dialog = builder.create();

                            // The dismiss listener also runs when the dialog is closed by back or
                            // an outside touch, so completion is still reported without OK.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (listener != null && !paymentNotified) {
                                        OrderPrefs.setPaymentCompleted(t().getApplicationContext(), true);
                                        listener.onPaymentComplete();
                                        paymentNotified = true;
                                    }
                                }
                            });

                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Shows the server's "error" text when present and non-empty, otherwise the fixed
                // "Unexpected Error" message.
                String error = "";
                try {
                    if (chargeResponse != null) {
                        error = (String) chargeResponse.get("error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (error != null && !error.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(t());
                    builder.setTitle("ERROR");
                    builder.setPositiveButton(AppResources.StringIds.scphotoprintingservice_payment_OK_btn, null);
                    builder.setMessage(error);
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(t());
                    builder.setTitle("ERROR");
                    builder.setPositiveButton(AppResources.StringIds.scphotoprintingservice_payment_OK_btn, null);
                    builder.setMessage("Unexpected Error");
                    builder.show();
                }
                Log.d("Payment Success", "NO");
                Log.d("ERROR:", error);
            }
        }

        /**
         * No-op called by onProgressUpdate; this task never publishes progress.
         */
        protected  void ignoreProgress(Void... values) {}

        @Override
        protected String doInBackground(String... params) {
            return postPayment(params);
        }

        @Override
        protected void onPostExecute(String result) { handleResponse(result); }

        @Override
        protected void onPreExecute() {
            View fragmentView = J();
            progressBar = fragmentView.findViewById(AppResources.ViewIds.progress_bar_frame);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            CustomScrollView view = fragmentView.findViewById(AppResources.ViewIds.payment_custom_scroll_view);
            if(view != null){
                view.setEnableScrolling(false);
            }
            setFormEnabled(false);

            OrderPrefs.setPaymentCompleted(t().getApplicationContext(), false);
        }

        @Override
        protected void onProgressUpdate(Void... values) { ignoreProgress(values); return; }
    }

    /**
     * Called at most once per fragment, after a successful charge's dialog is closed.
     */
    public interface PaymentListener {
        void onPaymentComplete();
    }
    /**
     * Public and set by the host; when it is null a successful payment shows the dialog but
     * reports nothing.
     */
    public PaymentListener listener;

    /**
     * The RESULT_UNCHANGED_SHOWN constant is passed as the flags argument of
     * hideSoftInputFromWindow.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Only hide when some view has focus
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /**
     * Recurses through every ViewGroup so that nested children also get the listener; EditText
     * views are skipped so touching a field still opens the keyboard.
     */
    public void attachTouchListeners(View layout) {
        if (!(layout instanceof EditText)) {
            layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(t());
                    // Returning false leaves the touch unconsumed, so the view still handles its
                    // own clicks and scrolling.
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (layout instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
                View innerView = ((ViewGroup) layout).getChildAt(i);
                attachTouchListeners(innerView);
            }
        }
    }

    /**
     * Appends one message for each empty field, then decides validity from the separate combined
     * condition below, and shows all collected messages in a single alert when invalid.
     */
    protected boolean validateForm(){
        boolean isValid = false;

        String cardPrice = Float.toString(cardData.getPrice());
        String cardNumber = cardData.getCardNumber();
        String cardCode = cardData.getCardCode();
        String cardExpMonth = cardData.getCardExpMonth();
        String cardExpYear = cardData.getCardExpYear();
        String cardFName = cardData.getFirstName();
        String cardLName = cardData.getLastName();

        StringBuilder error = new StringBuilder();

        if("".equalsIgnoreCase(cardPrice)) {
            error.append(u().getString(AppResources.StringIds.scphotoprintingservice_alert_price));
        }
        if("".equalsIgnoreCase(cardNumber)) {
            error.append(u().getString(AppResources.StringIds.scphotoprintingservice_alert_card_nr));
        }
        if("".equalsIgnoreCase(cardCode)){
            error.append(u().getString(AppResources.StringIds.scphotoprintingservice_alert_card_code));
        }
        // The month arrives as "" when the "-" placeholder was chosen, because collectFormValues
        // strips non-digits.
        if("".equalsIgnoreCase(cardExpMonth) || "-".equalsIgnoreCase(cardExpMonth)){
            error.append(u().getString(AppResources.StringIds.scphotoprintingservice_alert_expir_month));
        }
        // The year keeps the "-" placeholder text, so both forms are checked.
        if("".equalsIgnoreCase(cardExpYear) || "-".equalsIgnoreCase(cardExpYear)){
            error.append(u().getString(AppResources.StringIds.scphotoprintingservice_alert_expir_year));
        }
        if("".equalsIgnoreCase(cardFName)){
            error.append(u().getString(AppResources.StringIds.scphotoprintingservice_alert_first_name));
        }
        if("".equalsIgnoreCase(cardLName)){
            error.append(u().getString(AppResources.StringIds.scphotoprintingservice_alert_last_name));
        }

        if(!"".equalsIgnoreCase(cardPrice)
                && !"".equalsIgnoreCase(cardNumber)
                && !"".equalsIgnoreCase(cardCode)
                && !"".equalsIgnoreCase(cardExpMonth)
                && !"".equalsIgnoreCase(cardExpYear)
                && !"-".equalsIgnoreCase(cardExpYear)
                && !"".equalsIgnoreCase(cardFName)
                && !"".equalsIgnoreCase(cardLName)){
            isValid = true;
        }
        else{
            isValid = false;
        }

        if(!isValid){
            AlertDialog.Builder builder = new AlertDialog.Builder(t());
            builder.setTitle(AppResources.StringIds.scphotoprintingservice_alert_error_title);

            // The messages are joined with no separator added here, so spacing comes from the
            // string resources.
            builder.setMessage(error.toString());

            builder.setPositiveButton("OK", null);

            builder.show();
        }

        return isValid;
    }
}
