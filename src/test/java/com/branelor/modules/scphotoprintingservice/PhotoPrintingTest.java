/*
 * Robolectric tests for the photo printing module, following an order from the launcher page
 * through the choose screen, payment and the photo mosaic to sending it. Before each test the
 * payment and order servers start at the hosts the app config names, so the module's network calls
 * are answered there and can be inspected; after each test both stop. MainActivity is reached
 * through the Intent the launcher starts for the page. Order state lives in OrderPrefs and
 * PhotoStorage, which paidOrder writes directly to skip the payment screens. Dialogs and network
 * results are awaited by polling the main looper.
 */
package com.branelor.modules.scphotoprintingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branelor.AppConfig;
import com.branelor.PageActivity;
import com.branelor.R;
import com.branelor.modules.scphotoprintingservice.mosaic.ImgMetadata;
import com.branelor.modules.scphotoprintingservice.mosaic.MosaicFragment;
import com.branelor.modules.scphotoprintingservice.util.OrderPrefs;
import com.branelor.modules.scphotoprintingservice.util.PhotoStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.OrderServer;
import server.PaymentServer;
import server.StandInHttps;

@RunWith(RobolectricTestRunner.class)
public class PhotoPrintingTest {
    /**
     * OrderPrefs keys the order state by this page id.
     */
    private static final String PAGE = "photoPrinting";
    /**
     * JUnit creates this folder for each test and deletes it afterwards; it holds the order
     * server's files and the test photos.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PaymentServer payment;
    private OrderServer orders;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        // Trust is set up before the servers start so the module's HTTPS requests to them can
        // connect.
        StandInHttps.trust();
        payment = PaymentServer.start(AppConfig.getInstance().getServerHost());
        // The order server stores received orders under the temporary folder; getLastOrder gives
        // the folder of the last one, holding order.json and the photo files, or null if none
        // arrived.
        orders = OrderServer.start(AppConfig.getInstance().getHost(), folder.newFolder("orders"));
    }

    @After
    public void stopServers() {
        payment.stop();
        orders.stop();
    }

    /** The page's Intent from the launcher through the module's delegate. */
    private Intent pageIntent(String pageId) {
        // Runs the launcher for the page id and returns the Intent it starts, so tests see the
        // extras the delegate adds, such as the current order id.
        Intent launch = new Intent(context, PageActivity.class).putExtra(PageActivity.EXTRA_PAGE_ID, pageId);
        PageActivity launcher = Robolectric.buildActivity(PageActivity.class, launch).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idling and then sleeping 50 ms, about 10 s; the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AlertDialog waitForDialog(AlertDialog previous) throws InterruptedException {
        // A dialog counts only if it is a different object from previous and is showing, so
        // passing the earlier dialog waits for the next one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Checks the two fragment tags in order and returns the last one for which D() is true, so the
     * mosaic wins over the choose screen; it returns null when neither qualifies, as on the error
     * screen.
     */
    private static Fragment shown(MainActivity activity) {
        Fragment last = null;
        for (String tag : new String[]{"PPSChoseTypeFragment", "MosaicFragmentTag"}) {
            Fragment f = activity.getSupportFragmentManager().a(tag);
            if (f != null && f.D()) last = f;
        }
        return last;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Each test photo holds its own name as content, so every photo file is small and distinct.
     */
    private File photo(String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A paid order of this page holding the given photos, with its charge data saved. */
    private String paidOrder(int photos, boolean charged) throws Exception {
        // resetOrderId makes a new order id for the page, then finishOrder runs for the page. The
        // charge JSON is saved under the order id plus _chargeResponse only when charged is true;
        // the unpaid-send test passes false.
        String orderId = OrderPrefs.resetOrderId(context, PAGE);
        OrderPrefs.finishOrder(context, PAGE);
        if (charged) {
            OrderPrefs.saveJson(context, new JSONObject().put("transaction_id", "tx-1").put("amount", "4.5"),
                    orderId + "_chargeResponse", PAGE);
        }
        ArrayList<ImgMetadata> images = new ArrayList<>();
        PhotoStorage.loadImages(orderId);
        for (int i = 0; i < photos; i++) {
            ImgMetadata img = new ImgMetadata();
            // Each photo gets its path from getFolderPath(orderId, false) and the text "photo i";
            // the send test reads back the text for i = 1.
            img.path = PhotoStorage.getFolderPath(orderId, false);
            Files.write(new File(img.path).toPath(), ("photo " + i).getBytes(StandardCharsets.UTF_8));
            images.add(img);
        }
        // Saving the list lets the mosaic load these images when the activity starts.
        PhotoStorage.saveImages(orderId, images);
        return orderId;
    }

    private static GridView grid(MainActivity activity) {
        return activity.findViewById(R.id.gridview);
    }

    @Test
    public void tabPageShowsInfoAndOrderPageStartsMainActivityKeepingItsOrder() {
        // Tab4.html shows an info fragment inside the launcher. The order page instead starts
        // MainActivity with the page id and current order id as extras, and a second launch keeps
        // the same order id.
        Intent tab = new Intent(context, PageActivity.class).putExtra(PageActivity.EXTRA_PAGE_ID, "Tab4.html");
        PageActivity launcher = Robolectric.buildActivity(PageActivity.class, tab).setup().get();
        assertTrue(launcher.getSupportFragmentManager().a("page") instanceof InfoFragment);

        Intent first = pageIntent(PAGE);
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(PAGE, first.getStringExtra("PAGE_ID"));
        String orderId = first.getStringExtra("current_order_id");
        assertEquals(orderId, OrderPrefs.getCurrentOrderId(context, PAGE));
        assertEquals(orderId, pageIntent(PAGE).getStringExtra("current_order_id"));
    }

    @Test
    public void pageConfigChoosesTheFirstScreen() throws Exception {
        MainActivity unpaid = start(pageIntent(PAGE));
        assertTrue(shown(unpaid) instanceof ChoseTypeFragment);
        // With no paid order the choose screen shows the page's settings: a price of $4.5 and a
        // description starting with prints of 2 to 6.
        assertEquals("Total Price $4.5", ((TextView) unpaid.findViewById(R.id.scphotoprintingservice_txt_price)).getText().toString());
        assertTrue(((TextView) unpaid.findViewById(R.id.scphotoprintingservice_txt_chose_description)).getText().toString().startsWith("Prints of 2 to 6"));

        // Once an order is paid and has charge data, the first screen is the mosaic.
        paidOrder(0, true);
        assertTrue(shown(start(pageIntent(PAGE))) instanceof MosaicFragment);

        // A page id without settings, sent with null parameters, opens MainActivity with the error
        // title, a container and neither tagged fragment shown.
        Intent missing = new ModuleDelegate().getPageIntent(context,
                new com.branelor.PageRequest("missing", "SCPhotoPrintingService", "photoPrintingService", "", "", null));
        MainActivity error = start(missing);
        assertEquals(context.getString(R.string.scphotoprintingservice_error_fragment_title), error.getTitle().toString());
        assertNotNull(error.findViewById(R.id.fragment_container));
        assertNull(shown(error));
    }

    @Test
    public void brokenConfigKeepsTheSettingsReadBeforeTheError() throws Exception {
        AppConfig.getInstance().prepare();
        File page = new File(AppConfig.getInstance().getResourcesPath("broken.xml"));
        // The XML breaks off after price and min_photos, yet the price read before the break is
        // still shown as $2.5.
        Files.write(page.toPath(), "<page><price>2.5</price><min_photos>1</min_photos><oops".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(context, MainActivity.class).putExtra("PAGE_ID", "broken");
        MainActivity activity = start(intent);
        assertEquals("Total Price $2.5", ((TextView) activity.findViewById(R.id.scphotoprintingservice_txt_price)).getText().toString());
    }

    private View fillPayment(MainActivity activity, String month, String year) {
        // Opens the payment form from the request button and fills in valid card data. month and
        // year are spinner positions, and position 0 gives the missing-value alerts in the
        // missing-values test.
        activity.findViewById(R.id.scphotoprintingservice_btn_request).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = activity.findViewById(R.id.fragment_container_p);
        assertEquals("Payment", activity.getTitle().toString());
        type(form, R.id.scphotoprintingservice_payment_txt_card_nr, "4111111111111111");
        type(form, R.id.scphotoprintingservice_payment_txt_card_code, "123");
        type(form, R.id.scphotoprintingservice_payment_txt_card_fname, "Ada");
        type(form, R.id.scphotoprintingservice_payment_txt_card_lname, "Lovelace");
        ((Spinner) form.findViewById(R.id.scphotoprintingservice_payment_txt_card_month)).setSelection(Integer.parseInt(month));
        ((Spinner) form.findViewById(R.id.scphotoprintingservice_payment_txt_card_year)).setSelection(Integer.parseInt(year));
        return form;
    }

    @Test
    public void paymentIsDeclinedUntilApprovedThenOpensTheMosaic() throws Exception {
        MainActivity activity = start(pageIntent(PAGE));
        View form = fillPayment(activity, "3", "2");
        form.findViewById(R.id.scphotoprintingservice_btn_pay).performClick();
        // The payment server declines charges until approveCharges is called; the recorded charge
        // shows that month position 3 and the page price 4.5 were sent.
        AlertDialog declined = waitForDialog(null);
        assertEquals("The card was declined.", message(declined));
        assertFalse(OrderPrefs.isOrderPaid(context, PAGE));
        assertEquals("3", payment.getLastCharge().get("cardExpMonth"));
        assertEquals("4.5", payment.getLastCharge().get("price"));

        // After approval, the success dialog's positive button opens the mosaic; e() is then 2,
        // the order is marked paid and the stored charge response carries the first and last names
        // typed in the form.
        payment.approveCharges();
        form.findViewById(R.id.scphotoprintingservice_btn_pay).performClick();
        AlertDialog paid = waitForDialog(declined);
        paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MosaicFragment);
        assertEquals(2, activity.getSupportFragmentManager().e());
        assertTrue(OrderPrefs.isOrderPaid(context, PAGE));
        String orderId = OrderPrefs.getCurrentOrderId(context, PAGE);
        JSONObject charge = OrderPrefs.getOrderJson(context, orderId + "_chargeResponse", PAGE);
        assertEquals("Ada", charge.getString("user_first_name"));
        assertEquals("Lovelace", charge.getString("user_last_name"));
    }

    @Test
    public void paymentShowsAnErrorWhenThePaymentServerCannotBeReached() throws Exception {
        MainActivity activity = start(pageIntent(PAGE));
        View form = fillPayment(activity, "3", "2");
        // Stopping the payment server before paying makes the request fail, which shows a generic
        // error and leaves the order unpaid.
        payment.stop();
        form.findViewById(R.id.scphotoprintingservice_btn_pay).performClick();
        assertEquals("Unexpected Error", message(waitForDialog(null)));
        assertFalse(OrderPrefs.isOrderPaid(context, PAGE));
    }

    @Test
    public void paymentFormListsEachMissingValue() throws Exception {
        MainActivity activity = start(pageIntent(PAGE));
        // Positions 0 plus an emptied code give three messages joined in form order: code, month,
        // year. With month 1 and a code again only the year message remains, and no charge ever
        // reaches the server.
        View form = fillPayment(activity, "0", "0");
        type(form, R.id.scphotoprintingservice_payment_txt_card_code, "");
        form.findViewById(R.id.scphotoprintingservice_btn_pay).performClick();
        AlertDialog dialog = waitForDialog(null);
        assertEquals(context.getString(R.string.scphotoprintingservice_alert_card_code)
                + context.getString(R.string.scphotoprintingservice_alert_expir_month)
                + context.getString(R.string.scphotoprintingservice_alert_expir_year), message(dialog));

        type(form, R.id.scphotoprintingservice_payment_txt_card_code, "123");
        ((Spinner) form.findViewById(R.id.scphotoprintingservice_payment_txt_card_month)).setSelection(1);
        form.findViewById(R.id.scphotoprintingservice_btn_pay).performClick();
        assertEquals(context.getString(R.string.scphotoprintingservice_alert_expir_year), message(waitForDialog(dialog)));
        assertTrue(payment.getLastCharge().isEmpty());
    }

    @Test
    public void mosaicAddsPhotosFromLibraryAndCameraAndRemovesThem() throws Exception {
        // The add dialog has two items: item 1 starts a chooser wrapping ACTION_PICK and item 0
        // starts the camera.
        paidOrder(0, true);
        MainActivity activity = start(pageIntent(PAGE));
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.mosaic_refresh));
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.scphotoprintingservice_add));

        shadowOf(activity).clickMenuItem(R.id.scphotoprintingservice_add);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(add).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The picked file's Uri comes back as the result data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("library.jpg"))));

        shadowOf(activity).clickMenuItem(R.id.scphotoprintingservice_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The first camera choice only asks for the CAMERA permission; once it is granted,
        // choosing again starts the capture with a content Uri as its output.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(activity).clickMenuItem(R.id.scphotoprintingservice_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera app writes the shared file through the provider
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(output)) {
            out.write("camera".getBytes(StandardCharsets.UTF_8));
        }
        // The camera result carries no data, and the grid then counts two photos.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid(activity).getAdapter().getCount());

        // A new activity for the page reloads both photos from storage, and the second one holds
        // the bytes written through the provider.
        activity = start(pageIntent(PAGE));
        GridView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getCount());
        ArrayList<ImgMetadata> stored = PhotoStorage.loadImages(OrderPrefs.getCurrentOrderId(context, PAGE));
        assertEquals("camera", new String(Files.readAllBytes(new File(stored.get(1).path).toPath()), StandardCharsets.UTF_8));

        // Tapping grid position 1 opens the slide view at "2 / 2". Remove deletes that photo's
        // file, goes back to the mosaic with one photo and keeps the first stored image.
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 / 2", ((TextView) activity.findViewById(R.id.scphotoprintingservice_slide_position)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.scphotoprintingservice_remove);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MosaicFragment);
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertFalse(new File(stored.get(1).path).exists());
        assertEquals(stored.get(0), PhotoStorage.loadImages(OrderPrefs.getCurrentOrderId(context, PAGE)).get(0));
    }

    @Test
    public void mosaicKeepsThePhotoLimits() throws Exception {
        // With 1 photo, sending is refused below the minimum of 2; with 6 photos, adding is
        // refused at the maximum.
        paidOrder(1, true);
        MainActivity activity = start(pageIntent(PAGE));
        activity.findViewById(R.id.btnSendMessage).performClick();
        assertEquals("You can't send less than 2 photo(s)", message(ShadowAlertDialog.getLatestAlertDialog()));

        paidOrder(6, true);
        activity = start(pageIntent(PAGE));
        shadowOf(activity).clickMenuItem(R.id.scphotoprintingservice_add);
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Images maximum limit of 6 exceeded!"));

        paidOrder(5, true);
        activity = start(pageIntent(PAGE));
        shadowOf(activity).clickMenuItem(R.id.scphotoprintingservice_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Picking a file that does not exist adds nothing, so 5 photos remain and the add dialog
        // still opens.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.jpg"))));
        assertEquals(5, grid(activity).getAdapter().getCount());
        shadowOf(activity).clickMenuItem(R.id.scphotoprintingservice_add);
        assertEquals("Add Photo!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private View openSendForm(MainActivity activity) {
        // The send button on the mosaic opens the send form, titled Send Order, and the form's
        // container is returned for filling in.
        activity.findViewById(R.id.btnSendMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Send Order", activity.getTitle().toString());
        return activity.findViewById(R.id.fragment_container_s);
    }

    private void sendFilledForm(MainActivity activity) {
        View form = openSendForm(activity);
        type(form, R.id.scphotoprintingservice_txt_name, "Ada Lovelace");
        type(form, R.id.scphotoprintingservice_txt_email, "ada@example.com");
        type(form, R.id.scphotoprintingservice_txt_number, "555 0100");
        type(form, R.id.scphotoprintingservice_txt_to_address, "12 Analytical St");
        type(form, R.id.scphotoprintingservice_txt_letter_message, "Matte please");
        form.findViewById(R.id.scphotoprintingservice_btn_send_request).performClick();
    }

    @Test
    public void sendPostsTheOrderAndStartsANewOne() throws Exception {
        // The posted order.json carries the form fields and the page id. It also holds the saved
        // charge data as a JSON string and a photos map whose img_1 names the second photo's file
        // in the order folder.
        String orderId = paidOrder(2, true);
        MainActivity activity = start(pageIntent(PAGE));
        sendFilledForm(activity);
        AlertDialog done = waitForDialog(null);
        assertEquals("Thank you! Your order was sent and will be printed soon.", message(done));

        JSONObject order = new JSONObject(new String(Files.readAllBytes(
                new File(orders.getLastOrder(), "order.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("Ada Lovelace", order.getString("name"));
        assertEquals("12 Analytical St", order.getString("address"));
        assertEquals(PAGE, order.getString("pageId"));
        assertEquals("tx-1", new JSONObject(order.getString("chargeData")).getString("transaction_id"));
        String second = order.getJSONObject("photos").getString("img_1");
        assertEquals("photo 1", new String(Files.readAllBytes(new File(orders.getLastOrder(), second).toPath()), StandardCharsets.UTF_8));

        // Confirming finishes the activity and starts a fresh MainActivity. The old order id is
        // replaced, the order is unpaid, its image list is deleted and the page opens on the
        // choose screen again.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(orderId, OrderPrefs.getCurrentOrderId(context, PAGE));
        assertFalse(OrderPrefs.isOrderPaid(context, PAGE));
        assertFalse(new File(PhotoStorage.getFolderPath(orderId, true), "imgsDict.json").exists());
        assertTrue(shown(start(pageIntent(PAGE))) instanceof ChoseTypeFragment);
    }

    @Test
    public void sendStopsWhenAPhotoIsMissingAndBackThenReturnsToTheMosaic() throws Exception {
        String orderId = paidOrder(2, true);
        // Deleting the second photo's file makes the send fail with a generic error before any
        // order reaches the server; back then returns to the mosaic.
        new File(PhotoStorage.loadImages(orderId).get(1).path).delete();
        MainActivity activity = start(pageIntent(PAGE));
        sendFilledForm(activity);
        assertEquals("Unexpected Error", message(waitForDialog(null)));
        assertNull(orders.getLastOrder());
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof MosaicFragment);
    }

    @Test
    public void sendFormListsEachProblemAndShowsTheServersError() throws Exception {
        paidOrder(2, false);
        MainActivity activity = start(pageIntent(PAGE));
        View form = openSendForm(activity);
        type(form, R.id.scphotoprintingservice_txt_email, "not-an-address");
        // An empty name, phone and address, a malformed email and a message of only newlines give
        // five messages in form order. With valid fields but no saved charge data, the send is
        // refused as unpaid and nothing is posted.
        type(form, R.id.scphotoprintingservice_txt_letter_message, "\n\n");
        form.findViewById(R.id.scphotoprintingservice_btn_send_request).performClick();
        AlertDialog invalid = waitForDialog(null);
        assertEquals(context.getString(R.string.scphotoprintingservice_alert_name)
                + context.getString(R.string.scphotoprintingservice_alert_structure_email)
                + context.getString(R.string.scphotoprintingservice_alert_phone_nr)
                + context.getString(R.string.scphotoprintingservice_alert_address)
                + context.getString(R.string.scphotoprintingservice_alert_message), message(invalid));

        type(form, R.id.scphotoprintingservice_txt_name, "Ada");
        type(form, R.id.scphotoprintingservice_txt_email, "ada@example.com");
        type(form, R.id.scphotoprintingservice_txt_number, "555");
        type(form, R.id.scphotoprintingservice_txt_to_address, "12 Analytical St");
        type(form, R.id.scphotoprintingservice_txt_letter_message, "Hi");
        form.findViewById(R.id.scphotoprintingservice_btn_send_request).performClick();
        assertEquals("The order is not paid.", message(waitForDialog(invalid)));
        assertNull(orders.getLastOrder());
    }

    @Test
    public void backKeyFinishesOnTheFirstScreenAndElsePopsBack() {
        MainActivity activity = start(pageIntent(PAGE));
        activity.findViewById(R.id.scphotoprintingservice_btn_request).performClick();
        // With setStopBack false, one back leaves e() at 1. With it true, the next back shows the
        // choose screen without finishing, and a further back finishes the activity.
        OrderPrefs.setStopBack(context, false);
        activity.onBackPressed();
        assertEquals(1, activity.getSupportFragmentManager().e());
        OrderPrefs.setStopBack(context, true);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof ChoseTypeFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
