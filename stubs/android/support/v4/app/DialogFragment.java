/*
 * Stand-in for the support library's DialogFragment: show(manager, tag) adds it to the manager
 * and shows the Dialog that onCreateDialog builds; closing the dialog removes the fragment.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void show(FragmentManager manager, String tag) {
        manager.a().a(0, this, tag).c();
        dialog = onCreateDialog(null);
        dialog.setOnDismissListener(d -> {
            if (isAdded()) manager.remove(this, true);
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
