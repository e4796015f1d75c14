/*
 * Builds a QR code of one kind and records it. onCreate reads the option position from the intent,
 * uses it to pick a row of TYPES and FIELD_HINTS, and labels or hides the three inputs to match.
 * The create button runs createCode, which validates the inputs, turns them into text with
 * buildPayload and renders it with encode. It then writes a PNG and records the file through
 * QrHistoryDatabaseHelper, and shows the image and text only after both succeed. TYPES,
 * FIELD_HINTS and the options array are indexed by the same position, so they must keep the same
 * order and length.
 */
package com.branelor.modules.scqrgenerator.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branelor.AppConfig;
import com.branelor.BaseActivity;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.model.QrContactData;
import com.branelor.modules.scqrgenerator.model.QrLocationData;
import com.branelor.modules.scqrgenerator.model.QrTextData;
import com.branelor.modules.scqrgenerator.utils.QrContentParser;
import com.branelor.modules.scqrgenerator.utils.database.QrHistoryDatabaseHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Creates a QR code of the type chosen on the page (START_RECYCLER_POSITION in the "args" bundle,
 * an index of scqrgenerator_options): shows the inputs that type needs, encodes them, saves the
 * PNG in the page's image folder, adds it to the page's history database and shows it.
 */
public class OptionChoseActivity extends BaseActivity {
    private static final String TAG = "OptionChoseActivity";
    private static final String IMAGE_FOLDER = "SCQRGenerator";
    /**
     * The requested width and height of the encoded bitmap, in pixels.
     */
    private static final int CODE_SIZE = 512;
    /** Stored type of each option, in the order of scqrgenerator_options. */
    private static final String[] TYPES = {"Profile", "Text", "URL", "SMS", "Email", "Phone", "Geo"};
    /**
     * One row per option, in TYPES order; a row's length is the number of inputs shown, at most
     * three.
     */
    private static final int[][] FIELD_HINTS = {
            {R.string.scqrgenerator_hint_name, R.string.scqrgenerator_hint_phone, R.string.scqrgenerator_hint_email},
            {R.string.scqrgenerator_hint_text},
            {R.string.scqrgenerator_hint_url},
            {R.string.scqrgenerator_hint_phone, R.string.scqrgenerator_hint_message},
            {R.string.scqrgenerator_hint_email, R.string.scqrgenerator_hint_subject, R.string.scqrgenerator_hint_message},
            {R.string.scqrgenerator_hint_phone},
            {R.string.scqrgenerator_hint_latitude, R.string.scqrgenerator_hint_longitude}
    };

    /**
     * The option position; it indexes TYPES, FIELD_HINTS and the options array, so a value past
     * their end throws.
     */
    private int type;
    private String pageId, dataBaseName;
    private EditText[] inputs;
    private ImageView codeView;
    private TextView contentView;

    /** The folder where a page's QR images are saved. */
    public static File getImageFolder(String pageId) {
        // Under the app data folder, with one subfolder per page id.
        return new File(AppConfig.getInstance().getDataFolder(), IMAGE_FOLDER + "/" + pageId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scqrgenerator_activity_option_chose);

        // The intent must carry the "args" bundle; without it, getBundleExtra returns null and the
        // next line throws.
        Bundle args = getIntent().getBundleExtra("args");
        type = args.getInt("START_RECYCLER_POSITION", 0);
        pageId = args.getString("PAGE_ID");
        dataBaseName = args.getString("DATA_BASE_NAME");
        setTitle(getResources().getStringArray(R.array.scqrgenerator_options)[type]);

        inputs = new EditText[]{
                findViewById(R.id.scqrgenerator_input_first),
                findViewById(R.id.scqrgenerator_input_second),
                findViewById(R.id.scqrgenerator_input_third)
        };
        for (int i = 0; i < inputs.length; i++) {
            // E.g. SMS (row 3) labels the phone and message inputs and hides the third one.
            if (i < FIELD_HINTS[type].length) {
                inputs[i].setHint(FIELD_HINTS[type][i]);
            } else {
                inputs[i].setVisibility(View.GONE);
            }
        }
        codeView = findViewById(R.id.scqrgenerator_code_image);
        contentView = findViewById(R.id.scqrgenerator_code_content);
        findViewById(R.id.scqrgenerator_create_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCode();
            }
        });
    }

    private void createCode() {
        String[] values = new String[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            // Hidden inputs are read too, so values always has three entries.
            values[i] = inputs[i].getText().toString().trim();
        }
        // Only the first input is required; empty later fields go into the payload as empty text.
        if (values[0].isEmpty()) {
            inputs[0].setError(getString(R.string.scqrgenerator_required));
            return;
        }
        String payload = buildPayload(values);
        // buildPayload returns null only for a location that fails to parse, so the error is set
        // on the first input, the latitude.
        if (payload == null) {
            inputs[0].setError(getString(R.string.scqrgenerator_invalid_location));
            return;
        }

        try {
            Bitmap code = encode(payload, CODE_SIZE);
            File folder = getImageFolder(pageId);
            // The result is ignored; if the folder can't be made, createTempFile throws an
            // IOException and the failure toast shows.
            folder.mkdirs();
            // Gets a unique file name in the folder; only that name, not the path, is stored in
            // the database.
            File file = File.createTempFile("qr_", ".png", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality value has no effect for PNG, which is lossless.
                code.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            QrHistoryDatabaseHelper database = new QrHistoryDatabaseHelper(this, dataBaseName);
            try {
                database.insert(TYPES[type], payload, file.getName());
            } finally {
                // Closed in finally, so the helper is released even when the insert throws.
                database.close();
            }
            // If anything above fails, the toast shows and the views keep their previous content.
            codeView.setImageBitmap(code);
            contentView.setText(payload);
        } catch (WriterException | IOException e) {
            Log.e(TAG, "Unable to create the QR code", e);
            Toast.makeText(this, R.string.scqrgenerator_create_failed, Toast.LENGTH_LONG).show();
        }
    }

    /** The content written into the code, or null for a location that is not one. */
    private String buildPayload(String[] values) {
        // Switching on the stored type string ties each case to TYPES; the default branch handles
        // Geo.
        switch (TYPES[type]) {
            case "Profile":
                return QrContentParser.writeContact(new QrContactData(values[0], values[1], values[2]));
            case "Text":
                return QrContentParser.writeText(new QrTextData(values[0]));
            case "URL":
                return values[0];
            case "SMS":
                // E.g. phone 5550100 and message Hi give SMSTO:5550100:Hi.
                return "SMSTO:" + values[0] + ":" + values[1];
            case "Email":
                // TO, SUB and BODY each end with a semicolon, and a final double semicolon closes
                // the record.
                return "MATMSG:TO:" + QrContentParser.escape(values[0]) + ";SUB:" + QrContentParser.escape(values[1])
                        + ";BODY:" + QrContentParser.escape(values[2]) + ";;";
            case "Phone":
                return "tel:" + values[0];
            default:
                // The two inputs are joined into a geo: URI and parsed back, so parseLocation
                // alone decides whether the pair is a valid location.
                QrLocationData location = QrContentParser.parseLocation("geo:" + values[0] + "," + values[1]);
                return location == null ? null : QrContentParser.writeLocation(location);
        }
    }

    private static Bitmap encode(String payload, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets text outside Latin-1 be encoded, and a margin of 1 keeps a one-module quiet
        // zone around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // The matrix is at least size by size and can be larger when the code needs more modules
        // than that.
        BitMatrix matrix = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: pixel (x, y) is stored at y*width + x, e.g. x 3 and y 2 in a
                // 512-wide image go to index 1027.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // Each pixel is opaque black or white, stored as ARGB_8888.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
