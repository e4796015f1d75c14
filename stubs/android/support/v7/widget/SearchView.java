/*
 * Stand-in for the support library's SearchView, with the members this app calls under their
 * obfuscated and real names. Iconified it shows a search button; expanded, a query field and a
 * close button (id R.id.search_close_btn). Typing reports each change, the keyboard's search or
 * enter key submits, and the close button clears the query, or when empty closes the view.
 */
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branelor.R;

public class SearchView extends LinearLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }

    private final ImageView searchButton;
    private final EditText queryText;
    private final ImageView closeButton;
    private OnQueryTextListener queryTextListener;
    private OnCloseListener closeListener;
    private OnClickListener searchClickListener;
    private boolean iconified;

    /**
     * Only the Context constructor exists, so unlike the support library's SearchView, which also
     * takes an AttributeSet, this stub cannot be inflated from a layout.
     */
    public SearchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        searchButton = new ImageView(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setOnClickListener(view -> setIconified(false));
        queryText = new EditText(context);
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (queryTextListener != null) queryTextListener.onQueryTextChange(text.toString());
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        queryText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                submit();
                return true;
            }
            return false;
        });
        closeButton = new ImageView(context);
        closeButton.setId(R.id.search_close_btn);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(view -> close());
        addView(searchButton, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(closeButton, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        showIconified(true);
    }

    private void showIconified(boolean iconified) {
        this.iconified = iconified;
        searchButton.setVisibility(iconified ? VISIBLE : GONE);
        queryText.setVisibility(iconified ? GONE : VISIBLE);
        closeButton.setVisibility(iconified ? GONE : VISIBLE);
    }

    private void submit() {
        String query = queryText.getText().toString();
        // The listener's return value is ignored here, while the support library, when the
        // listener is absent or returns false, hides the keyboard and, with a searchable set,
        // launches the search.
        if (queryTextListener != null && query.trim().length() > 0) queryTextListener.onQueryTextSubmit(query);
    }

    /** The close button: clears the query, or when it is empty closes the view unless the listener objects. */
    private void close() {
        if (queryText.getText().length() > 0) {
            queryText.setText("");
            queryText.requestFocus();
        } else if (closeListener == null || !closeListener.onClose()) {
            queryText.clearFocus();
            showIconified(true);
        }
    }

    public void setQueryHint(CharSequence hint) {
        queryText.setHint(hint);
    }

    public void setQuery(CharSequence query, boolean submit) {
        queryText.setText(query);
        queryText.setSelection(queryText.length());
        if (submit) submit();
    }

    public CharSequence getQuery() {
        return queryText.getText();
    }

    public void setIconified(boolean iconify) {
        if (iconify) {
            close();
        } else {
            showIconified(false);
            // This only gives the field focus: the support library's SearchView also opens the
            // soft keyboard at this point, which this stub does not.
            queryText.requestFocus();
            if (searchClickListener != null) searchClickListener.onClick(this);
        }
    }

    public boolean isIconified() {
        return iconified;
    }

    /** onActionViewCollapsed: clears the query and shows the search button again. */
    public void b() {
        setQuery("", false);
        queryText.clearFocus();
        showIconified(true);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        searchClickListener = listener;
    }

    public void setOnQueryTextFocusChangeListener(OnFocusChangeListener listener) {
        queryText.setOnFocusChangeListener(listener);
    }
}
