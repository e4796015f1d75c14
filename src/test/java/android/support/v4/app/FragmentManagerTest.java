/*
 * Drives the support fragment manager under Robolectric, with a host activity whose page_container
 * receives plain Screen fragments. The first test replaces screens with and without tags and
 * back-stack names, then checks which ones stay findable and shown as the stack is popped. The
 * second test checks the K count across a pause and resume, and that a tagged fragment is
 * recreated after the state is saved and the activity rebuilt.
 */
package android.support.v4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branelor.BaseActivity;
import com.branelor.BaseFragment;
import com.branelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fragment host as the photo printing MainActivity drives it: replace, tags, back stack. */
@RunWith(RobolectricTestRunner.class)
public class FragmentManagerTest {

    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.page_activity);
        }
    }

    public static class Screen extends BaseFragment {
        /**
         * Counts K calls. The tests expect 1 after the first commit, 2 once the chooser is current
         * again, and 2 after a pause and resume.
         */
        int resumed;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getActivity());
            // Shows the fragment's tag as text, so an untagged screen shows an empty view.
            view.setText(getTag());
            return view;
        }

        @Override
        public void K() {
            resumed++;
        }
    }

    @Test
    public void replaceTagsAndBackStack() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        FrameLayout container = activity.findViewById(R.id.page_container);

        Screen chooser = new Screen();
        manager.a().b(R.id.page_container, chooser, "PPSChoseTypeFragment").c();
        assertTrue(chooser.D());
        assertEquals(1, chooser.resumed);

        Screen payment = new Screen();
        manager.a().b(R.id.page_container, payment).a(Screen.class.getName()).c();
        Screen mosaic = new Screen();
        manager.a().b(R.id.page_container, mosaic, "MosaicFragmentTag").a(null).c();
        // Only the two later commits are expected to count here. The container is expected to hold
        // a single child.
        assertEquals(2, manager.e());
        assertEquals(1, container.getChildCount());
        assertTrue(mosaic.D());

        Screen slide = new Screen();
        manager.a().b(R.id.page_container, slide).a(null).c();
        // The replaced screens are still expected to come back for their tags, although mosaic's
        // D() result turns false.
        assertSame(mosaic, manager.a("MosaicFragmentTag"));
        assertFalse(mosaic.D());
        assertSame(chooser, manager.a("PPSChoseTypeFragment"));

        // After this, mosaic is expected back and slide removed, with the container still holding
        // one child.
        manager.c();
        assertTrue(mosaic.D());
        assertFalse(slide.isAdded());
        assertEquals(1, container.getChildCount());

        // Two back presses are expected to empty what remains, bring back the chooser, for which K
        // runs a second time, and leave nothing under the mosaic tag.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(0, manager.e());
        assertTrue(chooser.D());
        assertEquals(2, chooser.resumed);
        assertNull(manager.a("MosaicFragmentTag"));
    }

    @Test
    public void pausesAndResumesWithTheActivity() {
        org.robolectric.android.controller.ActivityController<HostActivity> controller =
                Robolectric.buildActivity(HostActivity.class).setup();
        Screen screen = new Screen();
        controller.get().getSupportFragmentManager().a().a(R.id.page_container, screen, "s").c();
        controller.pause().resume();
        assertEquals(2, screen.resumed);
        Bundle saved = new Bundle();
        // The saved Bundle goes to the rebuilt activity, where the fragment tagged "s" is expected
        // to reappear as a Screen.
        controller.saveInstanceState(saved).pause().stop().destroy();
        HostActivity restored = Robolectric.buildActivity(HostActivity.class).setup(saved).get();
        Fragment again = restored.getSupportFragmentManager().a("s");
        assertTrue(again instanceof Screen);
        assertTrue(again.D());
    }
}
