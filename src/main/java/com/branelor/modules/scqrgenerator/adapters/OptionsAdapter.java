/*
 * RecyclerView adapter listing QR option names, each with an icon chosen by its row position.
 * Tapping a row opens OptionChoseActivity with a Bundle under "args". The Bundle holds the page
 * id, module id, database name and, when known, the tapped row's position. Rows are separated by a
 * divider drawable when the adapter is connected to its list.
 */
package com.branelor.modules.scqrgenerator.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.branelor.modules.scqrgenerator.utils.QrIcons;

import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * The row order of this list also selects each row's icon through QrIcons.
     */
    private List<String> options;
    private Context context;
    private String pageId, moduleId, dataBaseName;

    public OptionsAdapter(Context context, List<String> options, String pageId, String moduleId, String dataBaseName) {
        inflater = LayoutInflater.from(context);
        this.options = options;
        this.context = context;
        this.pageId = pageId;
        this.moduleId = moduleId;
        this.dataBaseName = dataBaseName;
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView iconView;

        OptionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_text);
            iconView = itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            Bundle args = new Bundle();
            final int startRecyclerPosition = e();
            // START_RECYCLER_POSITION is added only when the holder's value is not
            // RecyclerView.NO_POSITION, so the started activity must cope with the key being
            // absent.
            if (startRecyclerPosition != RecyclerView.NO_POSITION) {
                args.putInt("START_RECYCLER_POSITION", startRecyclerPosition);
            }

            args.putString("PAGE_ID", pageId);
            args.putString("MODULE_ID", moduleId);
            args.putString( "DATA_BASE_NAME", dataBaseName);

            Context context = view.getContext();
            Intent intent = new Intent(context, OptionChoseActivity.class);
            intent.putExtra("args", args);
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public OptionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.scqrgenerator_item_list, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOptionView((OptionViewHolder) holder, position);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
        // The orientation is vertical, so dividers are drawn between stacked rows.
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        final Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.scqrgenerator_horizontal_divider);

        // The divider decoration is handed to the list only when the drawable resource resolves;
        // otherwise the rows have no divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
            recyclerView.a(dividerItemDecoration);
        }
    }

    /**
     * The icon is looked up by position, not by option name, so QrIcons must follow the same order
     * as the options list.
     */
    public void bindOptionView(OptionViewHolder holder, int position) {
        final String optionName = options.get(position);
        holder.titleView.setText(optionName);
        holder.iconView.setImageDrawable(context.getResources().getDrawable(QrIcons.getIconResId(position)));
    }
}
