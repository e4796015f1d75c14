/*
 * Shows the print order's price and description, with a request button that reports clicks to a
 * ChoseTypeListener. The owner must assign listener and order before the view is built, since
 * onCreateView reads both. MainActivity does this before adding the fragment.
 */
package com.branelor.modules.scphotoprintingservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.branelor.BaseFragment;
import com.branelor.modules.scphotoprintingservice.util.AutoResizeTextView;

public class ChoseTypeFragment extends BaseFragment {

    public ChoseTypeListener listener;
    public PrintOrder order;

    @Override
    public View onCreateView(LayoutInflater inflator, final ViewGroup container, final Bundle savedInstanceState) {
        this.setTitle(AppResources.StringIds.scphotoprintingservice_my_fragment_title);
        View view = inflator.inflate(AppResources.LayoutIds.scphotoprintingservice_fragment_chose_type, container, false);
        Button requestButton = view.findViewById(AppResources.ViewIds.scphotoprintingservice_btn_request);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is assigned are ignored.
                if (listener != null)
                    listener.onRequestClick();
            }
        });
        // Without an order, the price and description fields keep their layout defaults.
        if (order != null) {
            EditText priceText = view.findViewById(AppResources.ViewIds.scphotoprintingservice_txt_price);
            if (priceText != null) {
                // The price is written with Float.toString behind a dollar sign and fills the
                // price label's format string. For example, 4.5f gives $4.5.
                priceText.setText(String.format(u().getString(AppResources.StringIds.scphotoprintingservice_lbl_price),"$"+Float.toString(order.getPrice())));
            }
            AutoResizeTextView descriptionText = view.findViewById(AppResources.ViewIds.scphotoprintingservice_txt_chose_description);
            if (descriptionText != null) {
                descriptionText.setText(order.getDescription());
            }
        }
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.f(true);
    }

    public interface ChoseTypeListener {
        abstract void onRequestClick();
    }
}
