package com.branelor.modules.scqrgenerator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.branelor.modules.scqrgenerator.utils.database.QrHistoryDatabaseHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionChoseActivityTest {

    @Test
    public void createsSavesAndShowsTheCode() throws Exception {
        Bundle args = new Bundle();
        args.putInt("START_RECYCLER_POSITION", 6);
        args.putString("PAGE_ID", "qr");
        args.putString("DATA_BASE_NAME", "test.db");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionChoseActivity.class).putExtra("args", args);
        OptionChoseActivity activity = Robolectric.buildActivity(OptionChoseActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.scqrgenerator_input_first)).setText("48.5");
        ((EditText) activity.findViewById(R.id.scqrgenerator_input_second)).setText("2.25");
        activity.findViewById(R.id.scqrgenerator_create_button).performClick();

        assertEquals("geo:48.5,2.25", ((TextView) activity.findViewById(R.id.scqrgenerator_code_content)).getText().toString());
        Cursor rows = new QrHistoryDatabaseHelper(activity, "test.db").queryAll();
        assertTrue(rows.moveToFirst());
        assertEquals("Geo", rows.getString(rows.getColumnIndex("Type")));
        File png = new File(OptionChoseActivity.getImageFolder("qr"), rows.getString(rows.getColumnIndex("Img_Name")));
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(png)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(rows.getString(rows.getColumnIndex("Content")), new QRCodeReader().decode(image).getText());
    }
}
