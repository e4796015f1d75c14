/*
 * A form screen that collects name, email, phone, address and message into a PrintOrderInfo
 * through text watchers and checks them when the send button is pressed. A valid form starts an
 * AsyncTask that disables the form, posts the fields, the current order's stored charge data and
 * its saved photos as one multipart request, and then restores the form. The JSON reply chooses
 * between a success dialog, whose button or dismissal calls listener.onSendComplete at most once,
 * and an error dialog. The caller sets the public printOrder field before the view is created and
 * sets listener before a send completes.
 */
package com.branelor.modules.scphotoprintingservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.branelor.modules.scphotoprintingservice.mosaic.ImgMetadata;
import com.branelor.modules.scphotoprintingservice.util.CustomScrollView;
import com.branelor.modules.scphotoprintingservice.util.MultipartUploader;
import com.branelor.modules.scphotoprintingservice.util.OrderPrefs;
import com.branelor.modules.scphotoprintingservice.util.PhotoStorage;
import com.branelor.AppConfig;
import com.branelor.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmailFragment extends BaseFragment {
    /**
     * Replaced by a fresh instance in every onCreateView, so it holds only text typed since the
     * view was last built; the watchers write it and validateForm and sendRequest read it.
     */
    protected PrintOrderInfo formModel;

    /**
     * Text of the success dialog; it stays "" unless printOrder was set before onCreateView, the
     * only place it is copied.
     */
    protected String dialogMessage = "";

    private ProgressBar progressBar = null;

    public PrintOrder printOrder;
    /**
     * Set when the success button has called the listener. Closing the dialog through its button
     * also fires the dismiss listener, and this flag keeps that second path from calling
     * onSendComplete again.
     */
    private boolean orderPlaced = false;

    /**
     * Read from the fragment arguments under "PAGE_ID"; it selects the current order id and its
     * stored charge JSON in sendRequest.
     */
    private String pageId;

    public interface SendEmailListener {
        void onSendComplete();
    }

    /**
     * With no listener, closing the success dialog neither calls onSendComplete nor sets the
     * stop-back flag again.
     */
    public SendEmailFragment.SendEmailListener listener;

    /**
     * Walks only two levels: the LinearLayout children of contentPanel and their direct EditText
     * children. A field placed straight under contentPanel or nested deeper keeps its state. The
     * fragment's view must already exist, while a missing send button is tolerated.
     */
    protected void setFormEnabled(boolean enabled) {
        View root = this.getView();

        LinearLayout contentPanel = root.findViewById(AppResources.ViewIds.contentPanel);
        for (int i=0; i< contentPanel.getChildCount(); i++) {
            View child = contentPanel.getChildAt(i);
            if (child instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) child;
                for (int j=0; j<layout.getChildCount(); j++) {
                    View column = layout.getChildAt(j);
                    if (column instanceof EditText) {
                        EditText et = (EditText) column;
                        et.setEnabled(enabled);
                        et.setFocusable(enabled);
                    }
                }
            }
        }

        Button button = this.getView().findViewById(AppResources.ViewIds.scphotoprintingservice_btn_send_request);
        if (button != null)
            button.setEnabled(enabled);
    }

    public static SendEmailFragment newInstance(Bundle fragmentArguments) {
        SendEmailFragment fragment = new SendEmailFragment();
        fragment.setArguments(fragmentArguments);
        return fragment;
    }

    /**
     * Does nothing when no view in the activity has focus, because there is no window token to
     * hide the keyboard from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocusedView = activity.getCurrentFocus();
        if(currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /**
     * Recurses through the whole tree under view. Each non-EditText view gets a touch listener
     * that replaces any it had, hides the keyboard and returns false, so the touch is not consumed
     * and still reaches the view. Text fields are skipped so that tapping one leaves the keyboard
     * open.
     */
    public void attachHideKeyboardListener(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(getActivity());
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);
                attachHideKeyboardListener(innerView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.setTitle(AppResources.StringIds.scphotoprintingservice_send_email_title);
        this.formModel = new PrintOrderInfo();
        View root = inflater.inflate(AppResources.LayoutIds.scphotoprintingservice_fragment_send_email, container, false);
        attachHideKeyboardListener(root.findViewById(AppResources.ViewIds.fragment_container_s));

        // Copied only here, so a printOrder assigned after the view is built does not change the
        // success message.
        if (this.printOrder != null)
            dialogMessage = this.printOrder.getMessage();

        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            pageId = arguments.getString("PAGE_ID");
            Log.d("SendEmail, PAGE_ID", pageId);
        }

        EditText txtName = root.findViewById(AppResources.ViewIds.scphotoprintingservice_txt_name);
        // Each watcher stores the field's full text after every edit; only the address is trimmed
        // on the way in.
        txtName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.v("title Name value", s.toString());
                formModel.setName(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        EditText txtEmail = root.findViewById(AppResources.ViewIds.scphotoprintingservice_txt_email);
        txtEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.v("title Email value", s.toString());
                formModel.setEmail(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        EditText txtNumber = root.findViewById(AppResources.ViewIds.scphotoprintingservice_txt_number);
        txtNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.v("title Number value", s.toString());
                formModel.setPhone(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        EditText txtToAddress = root.findViewById(AppResources.ViewIds.scphotoprintingservice_txt_to_address);
        txtToAddress.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.v("title ToAddress value", s.toString());
                // Trimming here means the address in the model never has leading or trailing
                // whitespace, which validateForm relies on when its final result checks the
                // address without trimming.
                formModel.setAddress(s.toString().trim());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        EditText txtMessage = root.findViewById(AppResources.ViewIds.scphotoprintingservice_txt_letter_message);
        txtMessage.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.v("letter message value", s.toString());
                formModel.setMessage(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        Button btnSubmit = root.findViewById(AppResources.ViewIds.scphotoprintingservice_btn_send_request);
        // All checks and the network call start from this click; the form values are already in
        // formModel by then.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitForm();
            }
        });
        return root;
    }

    public boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    public void submitForm() {
        Log.v("save", "click");

        //Execute SendEmail request
        if (validateForm()) {
            new SendEmailTask().execute(new String[]{""});
        }
        else {
            Log.v("form", "is Invalid");
        }
    }
    /**
     * Builds one alert text by appending a message for each failing field in the order name,
     * email, phone, address, message, with no separator between them. Name and phone are compared
     * as typed, so a value of spaces counts as filled, while an address or message of only
     * whitespace or newlines counts as empty. An empty email gives the missing-email text, and a
     * malformed one gives the structure text.
     */
    protected boolean validateForm() {
        boolean result = true;

        String name = this.formModel.getName();
        String email = this.formModel.getEmail();
        String number = this.formModel.getPhone();
        String address = this.formModel.getAddress();
        String message = this.formModel.getMessage();

        StringBuilder sbErrors = new StringBuilder();

        if ("".equalsIgnoreCase(name))
            sbErrors.append(this.getResources().getString(AppResources.StringIds.scphotoprintingservice_alert_name));

        if ("".equalsIgnoreCase(email))
            sbErrors.append(this.getResources().getString(AppResources.StringIds.scphotoprintingservice_alert_email));
        else if (!this.isValidEmail(email))
            sbErrors.append(this.getResources().getString(AppResources.StringIds.scphotoprintingservice_alert_structure_email));

        if ("".equalsIgnoreCase(number))
            sbErrors.append(this.getResources().getString(AppResources.StringIds.scphotoprintingservice_alert_phone_nr));

        if ("".equalsIgnoreCase(address.trim().replace("\n", "")))
            sbErrors.append(this.getResources().getString(AppResources.StringIds.scphotoprintingservice_alert_address));

        if ("".equalsIgnoreCase(message.trim().replace("\n", "")))
            sbErrors.append(this.getResources().getString(AppResources.StringIds.scphotoprintingservice_alert_message));

        // Repeats the checks as one boolean rather than testing whether sbErrors is empty.
        // equalsIgnoreCase against "" is a plain emptiness test.
        result = !("".equalsIgnoreCase(name)) && !("".equalsIgnoreCase(email)) && this.isValidEmail(email) && !("".equalsIgnoreCase(number)) && !("".equalsIgnoreCase(address)) && !("".equalsIgnoreCase(message.trim().replace("\n", "")));

        if (!result){
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setTitle(AppResources.StringIds.scphotoprintingservice_alert_error_title);
            adb.setMessage(sbErrors.toString());
            adb.setPositiveButton("OK", null);
            adb.show();
        }
        return result;
    }



    /**
     * Raw AsyncTask: onPreExecute runs on the UI thread, doInBackground runs sendRequest on a
     * worker thread, and onPostExecute hands its String to handleResponse back on the UI thread.
     */
    private class SendEmailTask extends AsyncTask {
        //runs on UI
        @Override
        protected void onPreExecute() {
            View root = SendEmailFragment.this.getView();

            // Kept in the outer fragment's field so handleResponse can find the same bar again;
            // both lookups allow the bar to be absent.
            SendEmailFragment.this.progressBar = root.findViewById(AppResources.ViewIds.progress_bar_frame);
            if (SendEmailFragment.this.progressBar != null)
                SendEmailFragment.this.progressBar.setVisibility(View.VISIBLE);

            CustomScrollView customScrollView = root.findViewById(AppResources.ViewIds.send_email_custom_scroll);
            if (customScrollView != null) {
                customScrollView.setEnableScrolling(false);
            }

            SendEmailFragment.this.setFormEnabled(false);

            // The stop-back flag is cleared at the start of every send and set again once its outcome
            // is shown: a failure at once, a success when its dialog closes.
            OrderPrefs.setStopBack(getActivity().getApplicationContext(), false);
        }


        /**
         * Returns "" when the uploader cannot be created, when any image fails to attach, or when
         * reading the reply fails. Otherwise it returns the server's reply body. Each "" path ends
         * in the "Unexpected Error" dialog, because an empty string does not parse as JSON.
         */
        protected String sendRequest(String... params) {
            Log.v("form", "is Valid");

            //Connect to WebService
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                // StrictMode.setThreadPolicy applies to the calling thread, which here is the
                // AsyncTask worker; the check limits it to platform versions above Gingerbread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            //Create request object
            String requestURL = "https://" + AppConfig.getInstance().getHost() + "/processPPSOrder.ashx";
            MultipartUploader multipart = null;
            try {
                multipart = new MultipartUploader(requestURL, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (multipart == null)
                return "";
            multipart.addFormField("publisherId", AppConfig.getInstance().getPublisherId());
            multipart.addFormField("username", AppConfig.getInstance().getUsername());
            multipart.addFormField("appId", AppConfig.getInstance().getAppId());

            // The pageId form field comes from the hosting activity's intent extras and is left
            // out when there are none. The lookups below use the fragment-argument pageId instead.
            Bundle extra = getActivity().getIntent().getExtras();
            if (extra != null) {
                multipart.addFormField("pageId", extra.getString("PAGE_ID"));
            }
            multipart.addFormField("name", formModel.getName());
            multipart.addFormField("email", formModel.getEmail());
            multipart.addFormField("number", formModel.getPhone());
            multipart.addFormField("message", formModel.getMessage());
            multipart.addFormField("address", formModel.getAddress());

            String orderId = OrderPrefs.getCurrentOrderId(getActivity().getApplicationContext(), pageId);
            // Charge data is stored under the order id plus a fixed suffix; for order id "42" the
            // key is "42_chargeResponse". That JSON is sent as one string field.
            String key = orderId + "_chargeResponse";

            multipart.addFormField("chargeData", OrderPrefs.getOrderJson(getActivity().getApplicationContext(), key, pageId).toString());

            // Starts as an empty list so that, if loading the saved photos throws, the order is
            // still sent without images.
            ArrayList<ImgMetadata> images = new ArrayList<>();
            try {
                images = PhotoStorage.loadImages(orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (images != null) {
                for (int i=0; i < images.size(); i++) {
                    try {
                        // Parts are named img_0, img_1, ... in load order. A file that fails stops
                        // the order before it is sent; the empty response shows "Unexpected Error".
                        multipart.addFilePart("img_" + i, new File(images.get(i).path));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            }

            String responseString = "";
            try {
                // Finishes the multipart body and blocks this worker thread until the server
                // replies.
                responseString = multipart.readResponse();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        /**
         * Has no body; the progress callback below forwards here.
         */
        protected void updateProgress(Void ... values) {};


        /**
         * Runs on the UI thread with whatever sendRequest returned, including "".
         */
        protected void handleResponse(String sResponse) {

            // The form and scrolling are restored before the outcome is checked, so they come back
            // on both success and failure. A view already destroyed (the screen was left) has
            // nothing to show the outcome on.
            if (SendEmailFragment.this.getView() == null)
                return;
            SendEmailFragment.this.setFormEnabled(true);

            View root = SendEmailFragment.this.getView();

            SendEmailFragment.this.progressBar = root.findViewById(AppResources.ViewIds.progress_bar_frame);
            if (SendEmailFragment.this.progressBar != null)
                SendEmailFragment.this.progressBar.setVisibility(View.GONE);

            CustomScrollView customScrollView = root.findViewById(AppResources.ViewIds.send_email_custom_scroll);
            if (customScrollView != null) {
                customScrollView.setEnableScrolling(true);
            }

            JSONObject JSONresponse = null;

            try {
                // Parsing "" or any non-JSON body throws, leaving JSONresponse null, so flag stays
                // "" and the error branch runs.
                JSONresponse = new JSONObject(sResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String flag = "";
            if (JSONresponse != null) {
                try {
                    // A missing "success" key is caught and leaves flag as "", so only a reply
                    // such as {"success":"ok"} reaches the success dialog; the comparison ignores
                    // case.
                    flag = (String) JSONresponse.get("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (flag.equalsIgnoreCase("OK")) {
                Log.d("Send Email Success","YES");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton(
                        AppResources.StringIds.scphotoprintingservice_sendEmail_NewOrder_btn, new DialogInterface.OnClickListener() {
                            // The button path calls the listener first and then marks orderPlaced,
                            // so the dismiss that follows the click does not call it a second
                            // time.
                            public void onClick(DialogInterface dialog, int whichButton) {

                                if (listener != null) {
                                    OrderPrefs.setStopBack(getActivity().getApplicationContext(), true);
                                    listener.onSendComplete();
                                    orderPlaced = true;
                                }
                            }
                        }
                );
                builder.setMessage(dialogMessage);
                AlertDialog alert = builder.create();
                // Also runs when the dialog is closed by back or by a tap outside it. In that case
                // orderPlaced is still false, so the listener is called from here instead.
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            OrderPrefs.setStopBack(getActivity().getApplicationContext(), true);
                            if (!orderPlaced)
                                listener.onSendComplete();
                        }
                    }
                });
                alert.show();

            } else {
                // Uses the reply's "error" text when there is one and "Unexpected Error"
                // otherwise; both dialogs have the same title and button. For
                // {"success":"NO","error":"Out of stock"} the dialog shows "Out of stock".
                String sError = "";
                if (JSONresponse != null) {
                    try {
                        sError = (String) JSONresponse.get("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AlertDialog.Builder dialog = null;
                if (sError != null && !sError.isEmpty()) {
                    dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("ERROR");
                    dialog.setPositiveButton(
                            AppResources.StringIds.scphotoprintingservice_payment_OK_btn, null);
                    dialog.setMessage(sError);
                } else {
                    dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("ERROR");
                    dialog.setPositiveButton(
                            AppResources.StringIds.scphotoprintingservice_payment_OK_btn, null);
                    dialog.setMessage("Unexpected Error");
                }
                dialog.show();
                // On failure the flag is set as soon as the dialog is shown, not when it closes.
                OrderPrefs.setStopBack(getActivity().getApplicationContext(), true);
                Log.d("Payment Success", "NO");
                Log.d("ERROR:", sError);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((String[]) params);
        }

        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        //runs on UI
        @Override
        protected void onProgressUpdate(Object[] values) {
            // Forwards progress values cast to Void[] to updateProgress, which does nothing with
            // them.
            updateProgress((Void[]) values);
        }
    }

}
