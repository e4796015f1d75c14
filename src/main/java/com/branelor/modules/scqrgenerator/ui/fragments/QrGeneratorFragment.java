/*
 * Builds a page with two vertical lists from its arguments: the QR type options, taken from a
 * string array, and the history of created codes, read through QrHistoryDatabaseHelper into a
 * HistoryAdapter. The fragment registers itself as the adapter's listener, so deleting, sharing
 * and viewing a history entry all run through onHistoryAction. The view-building code, K and
 * onHistoryAction share one database helper, and x_() closes it.
 */
package com.branelor.modules.scqrgenerator.ui.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branelor.BaseFragment;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.adapters.HistoryAdapter;
import com.branelor.modules.scqrgenerator.adapters.OptionsAdapter;
import com.branelor.modules.scqrgenerator.model.HistoryItem;
import com.branelor.modules.scqrgenerator.utils.database.QrHistoryDatabaseHelper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The QR generator page: the QR types to create one of, and the page's history of created codes,
 * which can be seen large, shared or deleted.
 */
public class QrGeneratorFragment extends BaseFragment implements HistoryAdapter.OnHistoryActionListener {
    private static final String TYPE_CONTACT = "Profile";
    private static final String TYPE_TEXT = "Text";
    private static final String TYPE_LOCATION = "Geo";
    /**
     * This is appended to the package name when sharing, so a package p gives the authority
     * "p.scqrgenerator.fileprovider". FileProvider.getUriForFile throws IllegalArgumentException
     * unless a provider with exactly that authority is declared.
     */
    private static final String FILE_PROVIDER_AUTHORITY = ".scqrgenerator.fileprovider";

    private QrHistoryDatabaseHelper database;
    private HistoryAdapter historyAdapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing key gives a null string. A null DATA_BASE_NAME makes SQLiteOpenHelper use an
        // in-memory database, so the history would not outlive the helper.
        final Bundle args = n();
        final String pageId = args.getString("PAGE_ID");
        final String dataBaseName = args.getString("DATA_BASE_NAME");
        setTitle(R.string.scqrgenerator_title);

        View view = inflater.inflate(R.layout.scqrgenerator_fragment_qr_generator, container, false);
        RecyclerView optionsList = view.findViewById(R.id.scqrgenerator_options_list);
        optionsList.setLayoutManager(new LinearLayoutManager(r()));
        // QrIcons picks icons by index in this same array, so reordering the array means
        // reordering that icon table too.
        List<String> options = Arrays.asList(u().getStringArray(R.array.scqrgenerator_options));
        optionsList.setAdapter(new OptionsAdapter(r(), options, pageId, args.getString("MODULE_ID"), dataBaseName));

        database = new QrHistoryDatabaseHelper(r(), dataBaseName);
        historyAdapter = new HistoryAdapter(pageId);
        historyAdapter.loadHistory(r(), database, TYPE_CONTACT, TYPE_TEXT, TYPE_LOCATION);
        historyAdapter.setListener(this);
        RecyclerView historyList = view.findViewById(R.id.scqrgenerator_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(r()));
        historyList.setAdapter(historyAdapter);
        return view;
    }

    /** Reloads the history, which OptionChoseActivity may have added to. */
    @Override
    public void K() {
        historyAdapter.loadHistory(r(), database, TYPE_CONTACT, TYPE_TEXT, TYPE_LOCATION);
        historyAdapter.f();
    }

    @Override
    public void x_() {
        // SQLiteOpenHelper reopens on the next getReadableDatabase or getWritableDatabase call, so
        // closing here does not break a later reload.
        database.close();
    }

    @Override
    public void onHistoryAction(View v, int position, List<HistoryItem> historyItems, long dbItemId, String action) {
        // The item is read before anything is removed, so its image path stays usable after the
        // adapter drops the row. dbItemId, not position, picks the database row.
        final HistoryItem item = historyItems.get(position);
        // An action string that matches none of the cases is ignored.
        switch (action) {
            case "ID_HISTORY_DELETE":
                database.delete(dbItemId);
                // File.delete returns false instead of throwing when the file is absent, and the
                // result is ignored, so the list entry is removed either way.
                new File(item.getImagePath()).delete();
                historyAdapter.removeItem(position);
                break;
            case "ID_HISTORY_SHARE":
                // The image path must lie under a path configured for this provider, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(r(), r().getPackageName() + FILE_PROVIDER_AUTHORITY, new File(item.getImagePath()));
                // The read-grant flag lets the chosen app open the content URI; the code's content
                // is sent alongside as plain text.
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .putExtra(Intent.EXTRA_TEXT, item.getContent())
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, c(R.string.scqrgenerator_share)));
                break;
            case "ID_HISTORY_SEE":
                ImageView image = new ImageView(r());
                // This keeps the image's aspect ratio. Glide fills the view after loading, so the
                // dialog can appear before the image does.
                image.setAdjustViewBounds(true);
                Glide.with(r()).load(item.getImagePath()).into(image);
                new AlertDialog.Builder(r())
                        .setMessage(item.getContent())
                        .setView(image)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
        }
    }
}
