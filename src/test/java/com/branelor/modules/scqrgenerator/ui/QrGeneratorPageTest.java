/*
 * Robolectric tests that run the QR generator page inside PageActivity and check what it shows and
 * stores. Each test seeds or reads the history database named DATA_BASE_NAME and the image folder
 * for page "qr", which the page itself reads and writes. It then taps or reads the inflated rows
 * and checks database rows, files, dialogs, started intents and codes decoded back with ZXing.
 * openPage, rows, addRow, settle and decode are shared helpers used across the tests.
 */
package com.branelor.modules.scqrgenerator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branelor.PageActivity;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.branelor.modules.scqrgenerator.utils.database.QrHistoryDatabaseHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Native graphics mode gives bitmaps real pixels, which decode and the white-corner check need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrGeneratorPageTest {
    /** The delegate's name for page "qr" of account 12, app 34 (settings.json). */
    private static final String DATA_BASE_NAME = "12_34_qr_QrItems.db";

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * page's lists exist when it returns. The controller is returned so a test can pause and
     * resume the page.
     */
    private static ActivityController<PageActivity> openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
                .putExtra(PageActivity.EXTRA_PAGE_ID, "qr");
        return Robolectric.buildActivity(PageActivity.class, intent).setup();
    }

    /**
     * Treats the list view's first child's first child as the row container, so it relies on that
     * exact nesting; another layout fails a cast. A missing fragment or view ends in
     * NullPointerException.
     */
    private static ViewGroup rows(PageActivity activity, int listId) {
        View list = activity.getSupportFragmentManager().a("page").getView().findViewById(listId);
        return (ViewGroup) ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Ten idles with 50 ms sleeps give about half a second for work on other threads to post
     * results back and have them run; a single idle could miss a result posted after it.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * The file holds only its own name as bytes, which is enough for the page to find it and for
     * the delete test to see it go. mkdirs runs first because Files.write fails when the folder is
     * absent. The result is the row's _id.
     */
    private static long addRow(QrHistoryDatabaseHelper database, String type, String content, String imageName) throws Exception {
        File folder = OptionChoseActivity.getImageFolder("qr");
        folder.mkdirs();
        Files.write(new File(folder, imageName).toPath(), imageName.getBytes());
        return database.insert(type, content, imageName);
    }

    /**
     * Copies the pixels with a stride of one row width, binarizes their luminance and decodes a QR
     * code; ZXing throws when no code is found, which fails the test.
     */
    private static Result decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        return new QRCodeReader().decode(image);
    }

    @Test
    public void pageListsTheTypesAndTheReadableHistoryNewestFirst() throws Exception {
        QrHistoryDatabaseHelper database = new QrHistoryDatabaseHelper(RuntimeEnvironment.getApplication(), DATA_BASE_NAME);
        addRow(database, "Text", "hello", "a.png");
        addRow(database, "Profile", "BEGIN:VCARD", "b.png");
        addRow(database, "Geo", "geo:1.5,-2.5", "c.png");
        addRow(database, "Phone", "tel:123", "d.png");
        PageActivity activity = openPage().get();

        ViewGroup options = rows(activity, R.id.scqrgenerator_options_list);
        assertEquals(7, options.getChildCount());
        assertEquals("Profile", text(options.getChildAt(0), R.id.item_text));
        assertEquals("Location", text(options.getChildAt(6), R.id.item_text));
        assertNotNull(((ImageView) options.getChildAt(6).findViewById(R.id.item_image)).getDrawable());
        assertEquals(LinearLayout.SHOW_DIVIDER_MIDDLE, ((LinearLayout) options).getShowDividers());

        ViewGroup history = rows(activity, R.id.scqrgenerator_history_list);
        // Four rows were added but only three show: "BEGIN:VCARD" is not a MECARD, so that Profile
        // row is left out. The list is newest first: Phone, added last, is at index 0; Geo is at
        // index 1, labelled Location, with its geo: text given as latitude and longitude; Text is
        // at index 2.
        assertEquals(3, history.getChildCount());
        assertEquals("Phone", text(history.getChildAt(0), R.id.scqrgenerator_history_type));
        assertEquals("tel:123", text(history.getChildAt(0), R.id.scqrgenerator_history_content));
        assertEquals("Location", text(history.getChildAt(1), R.id.scqrgenerator_history_type));
        assertEquals("Latitude: 1.5, longitude: -2.5", text(history.getChildAt(1), R.id.scqrgenerator_history_content));
        assertEquals("hello", text(history.getChildAt(2), R.id.scqrgenerator_history_content));
    }

    @Test
    public void optionTapCreatesACodeThatTheHistoryShows() throws Exception {
        ActivityController<PageActivity> page = openPage();
        rows(page.get(), R.id.scqrgenerator_options_list).getChildAt(0).performClick();
        Intent started = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(OptionChoseActivity.class.getName(), started.getComponent().getClassName());
        // The page is paused while the creator runs and resumed later, as it would be with the
        // creator in front.
        page.pause();

        OptionChoseActivity creator = Robolectric.buildActivity(OptionChoseActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, creator.findViewById(R.id.scqrgenerator_input_third).getVisibility());
        ((EditText) creator.findViewById(R.id.scqrgenerator_input_first)).setText("Jane; Doe");
        ((EditText) creator.findViewById(R.id.scqrgenerator_input_second)).setText("555");
        creator.findViewById(R.id.scqrgenerator_create_button).performClick();
        assertNotNull(((ImageView) creator.findViewById(R.id.scqrgenerator_code_image)).getDrawable());

        Cursor row = new QrHistoryDatabaseHelper(creator, DATA_BASE_NAME).queryAll();
        assertTrue(row.moveToFirst());
        assertEquals("Profile", row.getString(row.getColumnIndex("Type")));
        File png = new File(OptionChoseActivity.getImageFolder("qr"), row.getString(row.getColumnIndex("Img_Name")));
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(png)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // The ';' inside the name is escaped as "\;", each field ends in ';' and the record ends
        // in a second ';'; the empty email still appears as "EMAIL:;".
        assertEquals("MECARD:N:Jane\\; Doe;TEL:555;EMAIL:;;", decode(bitmap).getText());

        // After resume and settle the page has reloaded history, so the new code is row 0, shown
        // with the name unescaped and without an email line.
        page.resume();
        settle();
        View first = rows(page.get(), R.id.scqrgenerator_history_list).getChildAt(0);
        assertEquals("Name: Jane; Doe\nPhone: 555", text(first, R.id.scqrgenerator_history_content));
        ImageView shown = first.findViewById(R.id.scqrgenerator_history_qr_code_photo);
        assertEquals(Color.WHITE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void anEmailCodeGivesItsFieldsBackWholeWhenTheyHoldSeparators() throws Exception {
        PageActivity page = openPage().get();
        // Row 4 opens the email creator, as the cast below shows. The subject and body contain ';'
        // and ':', and ZXing must read all three fields back whole.
        rows(page, R.id.scqrgenerator_options_list).getChildAt(4).performClick();
        OptionChoseActivity creator = Robolectric.buildActivity(OptionChoseActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) creator.findViewById(R.id.scqrgenerator_input_first)).setText("office@marina.example");
        ((EditText) creator.findViewById(R.id.scqrgenerator_input_second)).setText("Fees; berth 12");
        ((EditText) creator.findViewById(R.id.scqrgenerator_input_third)).setText("Due: Friday; thanks");
        creator.findViewById(R.id.scqrgenerator_create_button).performClick();

        Bitmap code = ((BitmapDrawable) ((ImageView) creator.findViewById(R.id.scqrgenerator_code_image)).getDrawable()).getBitmap();
        EmailAddressParsedResult email = (EmailAddressParsedResult) ResultParser.parseResult(decode(code));
        assertEquals("office@marina.example", email.getTos()[0]);
        assertEquals("Fees; berth 12", email.getSubject());
        assertEquals("Due: Friday; thanks", email.getBody());
    }

    @Test
    public void historyRowsAreSeenSharedAndDeleted() throws Exception {
        QrHistoryDatabaseHelper database = new QrHistoryDatabaseHelper(RuntimeEnvironment.getApplication(), DATA_BASE_NAME);
        long oldest = addRow(database, "URL", "https://a.example", "a.png");
        addRow(database, "URL", "https://b.example", "b.png");
        addRow(database, "Text", "third", "c.png");
        PageActivity activity = openPage().get();
        ViewGroup history = rows(activity, R.id.scqrgenerator_history_list);

        // Rows were added in the order a, b, c, and the list shows the newest first, so index 1 is
        // b. Tapping a row shows its full content in a dialog.
        history.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://b.example", shadowOf(dialog).getMessage().toString());

        history.getChildAt(1).findViewById(R.id.scqrgenerator_history_share_button).performClick();
        // The started intent carries the ACTION_SEND intent; its stream is a content URI whose
        // DISPLAY_NAME is b.png.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (Cursor shared = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("b.png", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }

        // Deleting index 0 twice removes c and then b, because the rows shift up after each
        // delete. The rows are fetched again each time. Only a's row remains, and only b.png is
        // checked as removed.
        history.getChildAt(0).findViewById(R.id.scqrgenerator_history_delete_button).performClick();
        history = rows(activity, R.id.scqrgenerator_history_list);
        history.getChildAt(0).findViewById(R.id.scqrgenerator_history_delete_button).performClick();
        history = rows(activity, R.id.scqrgenerator_history_list);
        assertEquals(1, history.getChildCount());
        assertEquals("https://a.example", text(history.getChildAt(0), R.id.scqrgenerator_history_content));
        Cursor left = database.queryAll();
        assertTrue(left.moveToFirst());
        assertEquals(oldest, left.getLong(left.getColumnIndex("_id")));
        assertFalse(left.moveToNext());
        assertFalse(new File(OptionChoseActivity.getImageFolder("qr"), "b.png").exists());
        assertTrue(new File(OptionChoseActivity.getImageFolder("qr"), "a.png").exists());
    }
}
