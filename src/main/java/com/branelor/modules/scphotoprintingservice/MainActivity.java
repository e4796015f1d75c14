/*
 * Runs the photo printing flow for one page. It reads the page's XML configuration into a
 * PrintOrder, then shows either the order-choice screen or, once the order is paid, the photo
 * mosaic. Each fragment reports back through a listener interface this activity implements, and
 * each handler builds the next screen with the shared order and the intent extras. The order id
 * from OrderPrefs, kept in imagesJson, is the key for the photos in PhotoStorage. Finishing a send
 * deletes them, starts a new order id and relaunches the activity.
 */
package com.branelor.modules.scphotoprintingservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.branelor.AppConfig;
import com.branelor.BaseActivity;
import com.branelor.modules.scphotoprintingservice.mosaic.ImageSlideFragment;
import com.branelor.modules.scphotoprintingservice.mosaic.ImgMetadata;
import com.branelor.modules.scphotoprintingservice.mosaic.MosaicFragment;
import com.branelor.modules.scphotoprintingservice.util.OrderPrefs;
import com.branelor.modules.scphotoprintingservice.util.PhotoStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends BaseActivity
    implements
        ChoseTypeFragment.ChoseTypeListener,
        PaymentFragment.PaymentListener,
        SendEmailFragment.SendEmailListener,
        MosaicFragment.SendListener,
        MosaicFragment.OpenListener,
        ImageSlideFragment.ImageSlideListener
    {

    XmlPullParser parser;
    /**
     * Page identifier taken from the PAGE_ID extra. It names the XML resource (pageId + .xml) and
     * keys every OrderPrefs lookup, and it stays null when the intent has no extras.
     */
    private String pageId;
    /**
     * Holds the current order id from OrderPrefs. It is the key passed to PhotoStorage for
     * loading, saving and deleting the order's images.
     */
    protected String imagesJson = "";
    /**
     * Set from the is_tab extra. When true, onCreate first adds an InfoFragment.
     */
    private Boolean isTab = false;
    /**
     * Built anew by each parseConfig call and shared by reference with every fragment that shows
     * or sends order settings.
     */
    private PrintOrder order = null;

    // Reads the page's XML configuration into the print order settings
    private boolean parseConfig() {
        // Because the order is new, any setting absent from the XML keeps PrintOrder's default.
        order = new PrintOrder();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
        } catch (XmlPullParserException e) {
            Log.e("parseXml-> exception:", "XMLPullParserFactory error initialization: ", e);
            return false;
        }

        AppConfig mConfig = AppConfig.getInstance();
        mConfig.prepare();

        // A missing resource returns false, and onCreate then shows ErrorFragment.
        InputStream inputStream = mConfig.openResource(pageId + ".xml");
        if (inputStream == null) return false;

        XmlPullParser parser;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }
        try {
            parser.setInput(inputStream, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }

        int eventType;

        try {
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }

        // Each known tag reads only the event right after it, and stores it if it is text. For
        // example, <price>4.5</price> sets 4.5f, while an empty element is skipped. Unknown tags
        // are passed over.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG: {
                    // Tags are matched by name alone, so a second occurrence of the same tag
                    // overwrites the earlier value.
                    switch (parser.getName()) {
                        case "transactionDescription": {
                            // A parser or I/O error while reading a tag's text fails the whole
                            // parse with false.
                            try {
                                if (parser.next() == XmlPullParser.TEXT) {
                                    Log.d("transactionDescription", parser.getText());
                                    order.setTransactionDescription(parser.getText());
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                                return false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }
                            break;
                        }
                        case "success_message": {
                            try {
                                if (parser.next() == XmlPullParser.TEXT) {
                                    Log.d("transactionDescription", parser.getText());
                                    order.setSuccessMessage(parser.getText());
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                                return false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }
                            break;
                        }
                        case "min_photos": {
                            try {
                                if (parser.next() == XmlPullParser.TEXT) {
                                    Log.d("min_photos", parser.getText());
                                    int min_photos = Integer.parseInt(parser.getText());
                                    order.setMinPhotos(min_photos);
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                                return false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }
                            break;
                        }
                        case "max_photos": {
                            try {
                                if (parser.next() == XmlPullParser.TEXT) {
                                    Log.d("max_photos", parser.getText());
                                    int max_photos = Integer.parseInt(parser.getText());
                                    order.setMaxPhotos(max_photos);
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                                return false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }
                            break;
                        }
                        case "price": {
                            try {
                                if (parser.next() == XmlPullParser.TEXT) {
                                    Log.d("price", parser.getText());
                                    float price = Float.parseFloat(parser.getText());
                                    order.setPrice(price);
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                                return false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case XmlPullParser.TEXT:
                    break;
                default:
                    break;
            }
            // An error while advancing ends the loop but still returns true, keeping whatever was
            // read so far.
            try {
                eventType = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return true;
    }

    @Override
    public void onImageOpen(Bundle args) {
        Log.d("MainActivity", "onShowMosaicImageSlideFragmentListener()");

        // Opens ImageSlideFragment with the mosaic's arguments and registers this activity as its
        // ImageSlideListener.
        ImageSlideFragment slideFragment = ImageSlideFragment.newInstance(args);
        slideFragment.listener = MainActivity.this;

        getSupportFragmentManager().a()
                .b(AppResources.ViewIds.fragment_container, slideFragment)
                .a((String) null)
                .c();
    }

    @Override
    public void onRequestClick() {
        // The payment screen gets the intent extras, the shared order and this activity as its
        // PaymentListener.
        PaymentFragment paymentFragment = PaymentFragment.newInstance(getIntent().getExtras());
        paymentFragment.listener = MainActivity.this;
        paymentFragment.printOrder = order;
        getSupportFragmentManager().a()
                .b(AppResources.ViewIds.fragment_container, paymentFragment)
                .a(paymentFragment.getClass().getName())
                .c();
    }

    @Override
    public void onRemoveMosaicImage(int index) {
        ArrayList<ImgMetadata> array = new ArrayList<>();
        // If the stored list cannot be parsed, the list stays empty.
        try {
            array = PhotoStorage.loadImages(imagesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The image's file is deleted before its entry is removed and the shorter list is saved
        // under the same order id. For example, removing index 1 of three images leaves two.
        ImgMetadata image = array.get(index);
        if (image != null) {
            File file = new File(image.path);
            if (file.exists()) file.delete();
            array.remove(index);

            PhotoStorage.saveImages(imagesJson, array);
        }
        // The updated list is written under mosaicimages, the same key the rebuilt mosaic is given
        // below.
        getIntent().getExtras().putParcelableArrayList("mosaicimages", array);

        Log.d("MainActivity", "onCloseAfterRemoveMosaicImageSlideFragmentListener()");
        getSupportFragmentManager().c();

        // The rebuilt mosaic reuses MosaicFragmentTag so that onBackPressed can still find it by
        // that tag.
        MosaicFragment mosaicfragment = MosaicFragment.newInstance(getIntent().getExtras());
        mosaicfragment.openListener = MainActivity.this;
        mosaicfragment.sendListener = MainActivity.this;
        mosaicfragment.settings = order;
        mosaicfragment.n().putParcelableArrayList("mosaicimages", array);

        getSupportFragmentManager().a()
                .b(AppResources.ViewIds.fragment_container, mosaicfragment, "MosaicFragmentTag")
                .c();
    }

    @Override
    public void onPaymentComplete() {
        Log.d("MainActivity", "onPaidDone()");

        // After payment, the mosaic is built from the saved images of the current order. A parse
        // error leaves the list empty.
        ArrayList<ImgMetadata> array = new ArrayList<>();
        try {
            array = PhotoStorage.loadImages(imagesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MosaicFragment mosaicfragment = MosaicFragment.newInstance(getIntent().getExtras());
        mosaicfragment.openListener = MainActivity.this;
        mosaicfragment.sendListener = MainActivity.this;
        mosaicfragment.settings = order;
        mosaicfragment.n().putParcelableArrayList("mosaicimages", array);

        // Uses MosaicFragmentTag, the tag onBackPressed looks up once the order is paid.
        getSupportFragmentManager().a()
            .b(AppResources.ViewIds.fragment_container, mosaicfragment, "MosaicFragmentTag")
            .a((String) null)
            .c();
    }

    @Override
    public void onSendRequested() {
        Log.d("MainActivity", "onrequestListener()");

        // The send screen gets the extras, the shared order and this activity as its
        // SendEmailListener.
        SendEmailFragment sendMailFragment = SendEmailFragment.newInstance(getIntent().getExtras());
        sendMailFragment.printOrder = order;
        sendMailFragment.listener = MainActivity.this;

        getSupportFragmentManager().a()
                .b(AppResources.ViewIds.fragment_container, sendMailFragment)
                .a((String) null)
                .c();
    }

    @Override
    public void onSendComplete() {
        Log.d("MainActivity", "onSendClick()");
        // The order of these steps matters. The old order's photos are deleted while imagesJson
        // still holds its id, and only then is the id reset and read again, so imagesJson names
        // the new order before the restart.
        PhotoStorage.deleteFolder(imagesJson);
        OrderPrefs.resetOrderId(getApplicationContext(), pageId);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            b.putParcelableArrayList("mosaicimages", null);
        }
        imagesJson = OrderPrefs.getCurrentOrderId(getApplicationContext(), pageId);
        restartActivity();
    }

    // Relaunches this activity without transition animations
    public void restartActivity() {
        // The same intent is reused, so PAGE_ID and the other extras carry over. The zero
        // transitions around finish and startActivity, plus the no-animation flag, suppress both
        // the closing and the opening animation.
        Intent mIntent = getIntent();
        overridePendingTransition(0, 0);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(mIntent);
    }

    @Override
    public void onBackPressed() {
        Log.d("MainActivity", "onBackPressed()");

        // Back presses act only while OrderPrefs reports the stop-back flag, which ModuleDelegate
        // sets before launching. Otherwise they do nothing here.
        if (OrderPrefs.getStopBack(getApplicationContext())) {
            if (getSupportFragmentManager().e() == 0) {
                super.onBackPressed();
            } else {
                // The paid state picks which root fragment to check: the mosaic for a paid order,
                // the order-choice screen otherwise, each found by the tag onCreate gave it. If
                // that fragment exists and its D() returns true, the activity finishes instead of
                // calling c() on the fragment manager.
                Boolean isPayed = OrderPrefs.isOrderPaid(getApplicationContext(), pageId);

                if (isPayed) {
                    Fragment mosaicfragment = getSupportFragmentManager().a("MosaicFragmentTag");
                    if (mosaicfragment != null) {
                        if (mosaicfragment.D()) {
                            finish();
                            return;
                        }
                    }
                } else {
                    Fragment pps_chose_type_fragment = getSupportFragmentManager().a("PPSChoseTypeFragment");
                    if (pps_chose_type_fragment != null) {
                        if (pps_chose_type_fragment.D()) {
                            finish();
                            return;
                        }
                    }
                }

                getSupportFragmentManager().c();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragment is restored: the screens below are built anew with their listener and
        // order.
        super.onCreate(null);
        setContentView(AppResources.LayoutIds.scphotoprintingservice_main_activity);
        // Without extras, pageId stays null and isTab stays false.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            pageId = b.getString("PAGE_ID");
            isTab = b.getBoolean("is_tab");
        }
        Context context = getApplicationContext();
        // The paid flag is read before parsing and decides the first screen: the mosaic when paid,
        // the order choice when not.
        Boolean isPayed = OrderPrefs.isOrderPaid(context, pageId);
        imagesJson = OrderPrefs.getCurrentOrderId(context, pageId);
        boolean parsed = parseConfig();
        // The tab info screen is added in its own transaction, ahead of the main one.
        if (isTab) {
            InfoFragment infoFragment = new InfoFragment();
            getSupportFragmentManager().a()
                        .b(AppResources.ViewIds.fragment_container, infoFragment)
                        .c();
        }
        FragmentTransaction transaction = getSupportFragmentManager().a();
        // A failed parse shows only ErrorFragment, whatever the paid state.
        if (parsed) {
            Log.d("parsed", "true");
            if (isPayed) {
                MosaicFragment mosaicfragment = MosaicFragment.newInstance(getIntent().getExtras());
                mosaicfragment.openListener = MainActivity.this;
                mosaicfragment.sendListener = MainActivity.this;
                mosaicfragment.settings = order;
                // MosaicFragmentTag here and PPSChoseTypeFragment below must match the names
                // onBackPressed looks up.
                transaction.b(AppResources.ViewIds.fragment_container, mosaicfragment, "MosaicFragmentTag");
            } else {
                ChoseTypeFragment choseTypeFragment = new ChoseTypeFragment();
                choseTypeFragment.listener = MainActivity.this;
                choseTypeFragment.order = order;
                if (b != null) {
                    choseTypeFragment.g(b);
                }
                transaction.b(AppResources.ViewIds.fragment_container, choseTypeFragment, "PPSChoseTypeFragment");
            }
        } else {
            ErrorFragment errorFragment = new ErrorFragment();
            transaction.b(AppResources.ViewIds.fragment_container, errorFragment);
        }
        transaction.c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MainActivity", "onDestroy()");
    }
}
