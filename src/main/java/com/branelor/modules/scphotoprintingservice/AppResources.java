/*
 * Gathers this module's resource ids from the app's generated R class into nested groups: layouts,
 * views, strings, menus and styleables. Module code can then read them through AppResources. Every
 * field refers to an R entry by the same name, so removing or renaming a resource breaks the build
 * here until the matching field changes too.
 */
package com.branelor.modules.scphotoprintingservice;

import com.branelor.R;

/**
 * This module's resource ids, taken from the app's R.
 */
public class AppResources {

    /**
     * Ids from R.layout, the layout files that can be inflated into views. Each field has the same
     * name as its layout resource.
     */
    public static class LayoutIds {
        public static final int scphotoprintingservice_main_activity = R.layout.scphotoprintingservice_main_activity;
        public static final int scphotoprintingservice_info_fragment = R.layout.scphotoprintingservice_info_fragment;
        public static final int scphotoprintingservice_fragment_error = R.layout.scphotoprintingservice_fragment_error;
        public static final int scphotoprintingservice_fragment_chose_type = R.layout.scphotoprintingservice_fragment_chose_type;
        public static final int scphotoprintingservice_fragment_payment = R.layout.scphotoprintingservice_fragment_payment;
        public static final int scphotoprintingservice_fragment_send_email = R.layout.scphotoprintingservice_fragment_send_email;
        public static final int scphotoprintingservice_mosaicgrid = R.layout.scphotoprintingservice_mosaicgrid;
        /**
         * The last two entries are the mosaic grid layout and the single image slide layout.
         */
        public static final int scphotoprintingservice_image_slide = R.layout.scphotoprintingservice_image_slide;
    }

    /**
     * Ids from R.id. An id is looked up with findViewById inside whatever hierarchy was inflated,
     * so the same id may exist in several layouts. These fields do not say which layout holds
     * which view.
     */
    public static class ViewIds {
        /**
         * fragment_container, fragment_container_p and fragment_container_s are three separate
         * ids, each its own R entry.
         */
        public static final int fragment_container = R.id.fragment_container;
        public static final int scphotoprintingservice_btn_request = R.id.scphotoprintingservice_btn_request;
        public static final int scphotoprintingservice_txt_price = R.id.scphotoprintingservice_txt_price;
        public static final int scphotoprintingservice_txt_chose_description = R.id.scphotoprintingservice_txt_chose_description;
        public static final int fragment_container_p = R.id.fragment_container_p;
        /**
         * The scphotoprintingservice_payment_ entries name the card number, code, expiry month and
         * year, first and last name, price and description views, next to the pay button.
         */
        public static final int scphotoprintingservice_PaymentMainContainer = R.id.scphotoprintingservice_PaymentMainContainer;
        public static final int scphotoprintingservice_payment_txt_card_nr = R.id.scphotoprintingservice_payment_txt_card_nr;
        public static final int scphotoprintingservice_payment_txt_card_code = R.id.scphotoprintingservice_payment_txt_card_code;
        public static final int scphotoprintingservice_payment_txt_card_month = R.id.scphotoprintingservice_payment_txt_card_month;
        public static final int scphotoprintingservice_payment_txt_card_year = R.id.scphotoprintingservice_payment_txt_card_year;
        public static final int scphotoprintingservice_payment_txt_card_fname = R.id.scphotoprintingservice_payment_txt_card_fname;
        public static final int scphotoprintingservice_payment_txt_card_lname = R.id.scphotoprintingservice_payment_txt_card_lname;
        public static final int scphotoprintingservice_btn_pay = R.id.scphotoprintingservice_btn_pay;
        public static final int scphotoprintingservice_payment_txt_price = R.id.scphotoprintingservice_payment_txt_price;
        public static final int scphotoprintingservice_payment_txtDescription = R.id.scphotoprintingservice_payment_txtDescription;
        /**
         * progress_bar_frame and payment_custom_scroll_view have no module prefix, so they are
         * names from the app's shared id space.
         */
        public static final int progress_bar_frame = R.id.progress_bar_frame;
        public static final int payment_custom_scroll_view = R.id.payment_custom_scroll_view;
        public static final int fragment_container_s = R.id.fragment_container_s;
        public static final int contentPanel = R.id.contentPanel;
        /**
         * These ids name the name, email, number, address and letter message fields, followed by
         * the send request button and a scroll view.
         */
        public static final int scphotoprintingservice_txt_name = R.id.scphotoprintingservice_txt_name;
        public static final int scphotoprintingservice_txt_email = R.id.scphotoprintingservice_txt_email;
        public static final int scphotoprintingservice_txt_number = R.id.scphotoprintingservice_txt_number;
        public static final int scphotoprintingservice_txt_to_address = R.id.scphotoprintingservice_txt_to_address;
        public static final int scphotoprintingservice_txt_letter_message = R.id.scphotoprintingservice_txt_letter_message;
        public static final int scphotoprintingservice_btn_send_request = R.id.scphotoprintingservice_btn_send_request;
        public static final int send_email_custom_scroll = R.id.send_email_custom_scroll;
        /**
         * gridview, btnSendMessage, ptr_layout and mosaic_refresh are also unprefixed names. The
         * add and remove ids and the two slide ids close the group.
         */
        public static final int gridview = R.id.gridview;
        public static final int btnSendMessage = R.id.btnSendMessage;
        public static final int ptr_layout = R.id.ptr_layout;
        public static final int mosaic_refresh = R.id.mosaic_refresh;
        public static final int scphotoprintingservice_add = R.id.scphotoprintingservice_add;
        public static final int scphotoprintingservice_remove = R.id.scphotoprintingservice_remove;
        public static final int scphotoprintingservice_slide_image = R.id.scphotoprintingservice_slide_image;
        public static final int scphotoprintingservice_slide_position = R.id.scphotoprintingservice_slide_position;
    }

    /**
     * Ids from R.string, read through Resources or Context getString. The first five are the
     * titles named for the main, payment, send email, mosaic and error screens.
     */
    public static class StringIds {
        public static final int scphotoprintingservice_my_fragment_title = R.string.scphotoprintingservice_my_fragment_title;
        public static final int scphotoprintingservice_payment_title = R.string.scphotoprintingservice_payment_title;
        public static final int scphotoprintingservice_send_email_title = R.string.scphotoprintingservice_send_email_title;
        public static final int scphotoprintingservice_mosaic_title = R.string.scphotoprintingservice_mosaic_title;
        public static final int scphotoprintingservice_error_fragment_title = R.string.scphotoprintingservice_error_fragment_title;
        public static final int scphotoprintingservice_lbl_price = R.string.scphotoprintingservice_lbl_price;
        public static final int scphotoprintingservice_payment_Successfuly_message = R.string.scphotoprintingservice_payment_Successfuly_message;
        public static final int scphotoprintingservice_payment_OK_btn = R.string.scphotoprintingservice_payment_OK_btn;
        public static final int scphotoprintingservice_sendEmail_NewOrder_btn = R.string.scphotoprintingservice_sendEmail_NewOrder_btn;
        /**
         * The alert_ entries carry the same names as the payment and send email fields above, plus
         * an error title and a price entry.
         */
        public static final int scphotoprintingservice_alert_error_title = R.string.scphotoprintingservice_alert_error_title;
        public static final int scphotoprintingservice_alert_price = R.string.scphotoprintingservice_alert_price;
        public static final int scphotoprintingservice_alert_card_nr = R.string.scphotoprintingservice_alert_card_nr;
        public static final int scphotoprintingservice_alert_card_code = R.string.scphotoprintingservice_alert_card_code;
        public static final int scphotoprintingservice_alert_expir_month = R.string.scphotoprintingservice_alert_expir_month;
        public static final int scphotoprintingservice_alert_expir_year = R.string.scphotoprintingservice_alert_expir_year;
        public static final int scphotoprintingservice_alert_first_name = R.string.scphotoprintingservice_alert_first_name;
        public static final int scphotoprintingservice_alert_last_name = R.string.scphotoprintingservice_alert_last_name;
        public static final int scphotoprintingservice_alert_name = R.string.scphotoprintingservice_alert_name;
        public static final int scphotoprintingservice_alert_email = R.string.scphotoprintingservice_alert_email;
        public static final int scphotoprintingservice_alert_structure_email = R.string.scphotoprintingservice_alert_structure_email;
        public static final int scphotoprintingservice_alert_phone_nr = R.string.scphotoprintingservice_alert_phone_nr;
        public static final int scphotoprintingservice_alert_address = R.string.scphotoprintingservice_alert_address;
        public static final int scphotoprintingservice_alert_message = R.string.scphotoprintingservice_alert_message;
        /**
         * Three strings named for the camera permission: a rationale, a required toast and a
         * denied message.
         */
        public static final int scphotoprintingservice_permission_camera_rational = R.string.scphotoprintingservice_permission_camera_rational;
        public static final int scphotoprintingservice_permission_camera_required_toast = R.string.scphotoprintingservice_permission_camera_required_toast;
        public static final int scphotoprintingservice_permission_camera_denied = R.string.scphotoprintingservice_permission_camera_denied;
        /**
         * common_permission_granted, warning and feature_cant_take_photos have no module prefix.
         * They are the app's shared strings, so changing them elsewhere changes them here as well.
         */
        public static final int common_permission_granted = R.string.common_permission_granted;
        public static final int warning = R.string.warning;
        public static final int feature_cant_take_photos = R.string.feature_cant_take_photos;
    }

    /**
     * Ids from R.menu, which MenuInflater turns into menu items. There is one for the mosaic and
     * one for the slide.
     */
    public static class MenuIds {
        public static final int scphotoprintingservice_mosaic_menu = R.menu.scphotoprintingservice_mosaic_menu;
        public static final int scphotoprintingservice_slide_menu = R.menu.scphotoprintingservice_slide_menu;
    }

    /**
     * Gallery is the int array of attribute ids passed to obtainStyledAttributes.
     * Gallery_android_galleryItemBackground is an index into the TypedArray it returns, not a
     * resource id itself.
     */
    public static class StyleableIds {
        public static final int[] Gallery = R.styleable.Gallery;
        public static final int Gallery_android_galleryItemBackground = R.styleable.Gallery_android_galleryItemBackground;
    }
}
