/*
 * RecyclerView adapter for the saved QR code history of one page. loadHistory reads every row from
 * the cursor source into HistoryItems. Contact, text and location rows are parsed and formatted,
 * rows that fail to parse are dropped, and other rows keep their raw content. Each item is paired
 * with its image file in the page's image folder. Binding loads that image with Glide, shows a
 * localized type title, and forwards delete, share and row taps to the listener with the item's
 * database id. context is captured when a holder is inflated, and items stays null until
 * loadHistory runs, so loadHistory must come before the list is shown.
 */
package com.branelor.modules.scqrgenerator.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.model.HistoryItem;
import com.branelor.modules.scqrgenerator.model.QrContactData;
import com.branelor.modules.scqrgenerator.model.QrLocationData;
import com.branelor.modules.scqrgenerator.model.QrTextData;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.branelor.modules.scqrgenerator.utils.QrContentParser;
import com.branelor.modules.scqrgenerator.utils.database.HistoryCursorSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Null until loadHistory runs, so getItemCount and binding need loadHistory first. loadHistory
     * replaces the list with a fresh one on each call.
     */
    private List<HistoryItem> items;
    private OnHistoryActionListener listener;
    /**
     * Holds the id of the last item passed to the listener. It is written on every click and not
     * read elsewhere here.
     */
    private long selectedItemId;
    /**
     * Taken from the first inflated view. getTypeTitle, getProgressDrawable and the Glide call all
     * use it, so it must be set before any binding.
     */
    private Context context;
    /**
     * Chooses the image folder in which loadHistory resolves each row's file name.
     */
    private String pageId;

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView typeView;
        private TextView contentView;
        private ImageView qrImageView;
        private ImageButton deleteButton;
        private ImageButton shareButton;
        private View rootView;

        HistoryViewHolder (View itemView) {
            super(itemView);

            typeView = itemView.findViewById(R.id.scqrgenerator_history_type);
            contentView = itemView.findViewById(R.id.scqrgenerator_history_content);
            qrImageView = itemView.findViewById(R.id.scqrgenerator_history_qr_code_photo);

            deleteButton = itemView.findViewById(R.id.scqrgenerator_history_delete_button);
            shareButton = itemView.findViewById(R.id.scqrgenerator_history_share_button);
            rootView = itemView;
        }
    }

    public HistoryAdapter (String pageId) {
        this.pageId = pageId;
    }

    /**
     * action is one of "ID_HISTORY_DELETE", "ID_HISTORY_SHARE" or "ID_HISTORY_SEE". The whole list
     * is passed along with the position and database id, so the handler can act on the list
     * directly.
     */
    public interface OnHistoryActionListener {
        void onHistoryAction(View v, int position, List<HistoryItem> historyItems, long dbItemId, String action);
    }

    /**
     * Maps a stored type string to its localized title. Matching is exact and case-sensitive, so
     * "url" or any unknown value shows "Error". A null type throws NullPointerException in the
     * switch.
     */
    private String getTypeTitle(String type) {
        switch (type) {
            case "Profile":
                return context.getResources().getString(R.string.scqrgenerator_profile);
            case "Text":
                return context.getResources().getString(R.string.scqrgenerator_text);
            case "URL":
                return context.getResources().getString(R.string.scqrgenerator_url_link);
            case "SMS":
                return context.getResources().getString(R.string.scqrgenerator_sms);
            case "Email":
                return context.getResources().getString(R.string.scqrgenerator_email);
            case "Phone":
                return context.getResources().getString(R.string.scqrgenerator_phone);
            case "Geo":
                return context.getResources().getString(R.string.scqrgenerator_location);
            default:
                return "Error";
        }
    }

    /**
     * Reads the indeterminate drawable from the large Holo Light progress bar style. The
     * TypedArray is recycled in finally, after the drawable has been read, so it is released even
     * if reading fails.
     */
    private Drawable getProgressDrawable() {
        final int[] ATTRS = new int[]{android.R.attr.indeterminateDrawable};
        final int STYLE = android.R.style.Widget_Holo_Light_ProgressBar_Large;

        final TypedArray typedArray = context.obtainStyledAttributes(STYLE, ATTRS);
        try {
            return typedArray.getDrawable(0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scqrgenerator_history_item_list, parent, false);

        context = v.getContext();
        return new HistoryViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryItem((HistoryViewHolder) holder, position);
    }

    public void bindHistoryItem(final HistoryViewHolder holder, final int position) {
        // Position captured at bind time; the click handlers use it
        final int adapterPosition = holder.e();
        // The image path is the saved file in this page's image folder, as built in loadHistory.
        final String imagePath = items.get(adapterPosition).getImagePath();

        // Loads the file at imagePath into the holder's image view. The request options get the
        // progress drawable and the QR logo resource.
        Glide.with(context).load(imagePath).apply(new RequestOptions()
            .a(getProgressDrawable())
            .c(R.drawable.scqrgenerator_qr_generator_logo)).into(holder.qrImageView);

        // The type shown is the stored type string passed through getTypeTitle.
        final String type = getTypeTitle(items.get(holder.e()).getType());

        holder.typeView.setText(type);
        holder.contentView.setText(items.get(holder.e()).getContent());

        // Each handler reads the id from items at the captured position when the click happens.
        // With no listener set, the click does nothing and selectedItemId stays as it was.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    selectedItemId = items.get(adapterPosition).getId();
                    listener.onHistoryAction(v, adapterPosition, items, selectedItemId, "ID_HISTORY_DELETE");
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    selectedItemId = items.get(adapterPosition).getId();
                    listener.onHistoryAction(v, adapterPosition, items, selectedItemId, "ID_HISTORY_SHARE");
                }
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    selectedItemId = items.get(adapterPosition).getId();
                    listener.onHistoryAction(v, adapterPosition, items, selectedItemId, "ID_HISTORY_SEE");
                }
            }
        });
    }

    public void setListener(OnHistoryActionListener listener) {
        this.listener = listener;
    }

    /**
     * position must be a valid index. After the list shrinks by one, the removed position and the
     * new item count are passed on to the two adapter calls.
     */
    public void removeItem(int position) {
        items.remove(position);
        e(position);
        a(position, items.size());
    }

    /**
     * Rows are matched by comparing the Type column with the three given type strings, in the
     * order contact, text, location. For example, a row whose Type equals qrTypeText has its
     * Content run through parseText and then formatText. A null Type value throws
     * NullPointerException at the comparison.
     */
    public void loadHistory(Context _context, HistoryCursorSource cursorSource, String qrTypeContact, String qrTypeText, String qrTypeLocation) {
        items = new ArrayList<>();

        Cursor c = cursorSource.queryAll();

        try {
            if (c.moveToFirst()) {
                do {

                    // Column indexes are looked up again for every row. A missing column yields
                    // -1, and the getString call on it then throws.
                    final int typeColumnIndex = c.getColumnIndex("Type");
                    final int contentColumnIndex = c.getColumnIndex("Content");
                    final int photoColumnIndex = c.getColumnIndex("Img_Name");
                    final int idColumnIndex = c.getColumnIndex("_id");
                    final String filename = c.getString(photoColumnIndex);
                    // The same path is later used by bindHistoryItem to load the image.
                    final String path = new File(OptionChoseActivity.getImageFolder(pageId), filename).getPath();

                    if (c.getString(typeColumnIndex).equals(qrTypeContact)) {
                        final QrContactData profile = QrContentParser.parseContact(c.getString(contentColumnIndex));
                        if (profile == null) {
                            // In a do-while, continue jumps to the c.moveToNext() condition, so a
                            // row that fails to parse is skipped and the loop still advances.
                            continue;
                        }

                        final HistoryItem profileItem = new HistoryItem();
                        profileItem.setId(c.getLong(idColumnIndex));
                        profileItem.setType(c.getString(typeColumnIndex));
                        profileItem.setContent(QrContentParser.formatContact(_context, profile));
                        profileItem.setImageName(filename);
                        profileItem.setImagePath(path);
                        items.add(profileItem);
                    } else if (c.getString(typeColumnIndex).equals(qrTypeText)) {
                        final QrTextData text = QrContentParser.parseText(c.getString(contentColumnIndex));
                        if (text == null) {
                            continue;
                        }

                        final HistoryItem item = new HistoryItem();
                        item.setId(c.getLong(idColumnIndex));
                        item.setType(c.getString(typeColumnIndex));
                        item.setContent(QrContentParser.formatText(_context, text));
                        item.setImageName(filename);
                        item.setImagePath(path);
                        items.add(item);
                    } else if (c.getString(typeColumnIndex).equals(qrTypeLocation)) {
                        final QrLocationData location = QrContentParser.parseLocation(c.getString(contentColumnIndex));
                        if (location == null) {
                            continue;
                        }

                        final HistoryItem locationItem = new HistoryItem();
                        locationItem.setId(c.getLong(idColumnIndex));
                        locationItem.setType(c.getString(typeColumnIndex));
                        locationItem.setContent(QrContentParser.formatLocation(_context, location));
                        locationItem.setImageName(filename);
                        locationItem.setImagePath(path);
                        items.add(locationItem);
                    } else {
                        final HistoryItem historyItem = new HistoryItem();
                        historyItem.setId(c.getLong(idColumnIndex));
                        historyItem.setType(c.getString(typeColumnIndex));
                        historyItem.setContent(c.getString(contentColumnIndex));
                        historyItem.setImageName(filename);
                        historyItem.setImagePath(path);
                        items.add(historyItem);
                    }
                } while (c.moveToNext());
            }
        } finally {
            // Runs even if parsing or formatting throws, so the cursor is always closed once
            // queryAll has returned it.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

}
