/*
 * Opens PageActivity through its launch intent and checks what is found under "page". The start
 * page gives an InfoFragment, opening "game" from inside a page gives a ThrowGameFragment, and an
 * unknown id gives an error text and no fragment.
 */
package com.branelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.branelor.modules.scgames.InfoFragment;
import com.branelor.modules.scgames.ThrowGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    private static PageActivity open(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
        // A null id sends no extra, which the start-page test relies on.
        if (pageId != null) intent.putExtra(PageActivity.EXTRA_PAGE_ID, pageId);
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    @Test
    public void startPageOpensThroughItsModuleDelegate() {
        PageActivity activity = open(null);
        Fragment page = activity.getSupportFragmentManager().a("page");
        assertTrue(page instanceof InfoFragment);
        // The start page's fragment is expected to be visible to the user, to show scgames_info in
        // a single TextView, and to leave the error view hidden.
        assertTrue(page.getUserVisibleHint());
        TextView text = (TextView) page.getView();
        assertEquals(activity.getString(R.string.scgames_info), text.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.page_error).getVisibility());
    }

    @Test
    public void openPageFromInsideAPageReplacesIt() {
        PageActivity activity = open("Tab1.html");
        Fragment info = activity.getSupportFragmentManager().a("page");
        // Passing the current fragment is expected to swap it out: the new fragment carries "game"
        // as its pageId argument, and the old one has no activity.
        AppConfig.getInstance().openPage("game", info);
        Fragment game = activity.getSupportFragmentManager().a("page");
        assertTrue(game instanceof ThrowGameFragment);
        assertEquals("game", game.getArguments().getString("pageId"));
        assertNull(info.getActivity());
    }

    @Test
    public void pagesNoDelegateAnswersShowAnError() {
        PageActivity unknown = open("missing");
        TextView error = unknown.findViewById(R.id.page_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The expected text is page_not_available formatted with the missing id.
        assertEquals(unknown.getString(R.string.page_not_available, "missing"), error.getText().toString());
        assertNull(unknown.getSupportFragmentManager().a("page"));
    }
}
