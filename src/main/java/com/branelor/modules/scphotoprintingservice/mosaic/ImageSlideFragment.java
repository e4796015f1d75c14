/*
 * Shows the photos passed in the arguments one at a time, with a position label, and steps through
 * them on a horizontal fling. onCreate reads the list and start index. onCreateView inflates the
 * layout, puts a GestureDetector on the image and shows the first photo. showImage is the one
 * method that moves currentIndex after creation: it loads a screen-width bitmap and updates the
 * label. The Remove menu item passes currentIndex to the public listener field, which the host
 * sets; the shown code never changes the list itself.
 */
package com.branelor.modules.scphotoprintingservice.mosaic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelor.BaseFragment;
import com.branelor.modules.scphotoprintingservice.AppResources;
import com.branelor.modules.scphotoprintingservice.util.BitmapLoader;
import com.branelor.modules.scphotoprintingservice.util.ScreenUtils;

import java.util.ArrayList;

/**
 * Shows the order's photos one at a time, full size, from "selectedIndex" of "mosaicimages";
 * a swipe moves to the next or previous photo, and Remove hands the shown index to the listener.
 */
public class ImageSlideFragment extends BaseFragment {

    public interface ImageSlideListener {
        void onRemoveMosaicImage(int index);
    }

    /**
     * Set by the host after creation; while it is null, Remove still consumes the menu click but
     * does nothing.
     */
    public ImageSlideListener listener;
    private ArrayList<ImgMetadata> images;
    /**
     * onCreate copies it from the arguments without a range check; after that only showImage
     * changes it, and only to an index inside the list.
     */
    private int currentIndex;
    private ImageView imageView;
    private TextView positionView;

    public static ImageSlideFragment newInstance(Bundle args) {
        ImageSlideFragment fragment = new ImageSlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, so the Remove item would never
        // appear.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        images = args != null ? args.<ImgMetadata>getParcelableArrayList("mosaicimages") : null;
        // A missing bundle or list becomes an empty list, so showImage and the Remove check never
        // meet null; with an empty list no photo is shown.
        if (images == null) images = new ArrayList<>();
        // A missing key gives 0.
        currentIndex = args != null ? args.getInt("selectedIndex") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutIds.scphotoprintingservice_image_slide, container, false);
        imageView = view.findViewById(AppResources.ViewIds.scphotoprintingservice_slide_image);
        positionView = view.findViewById(AppResources.ViewIds.scphotoprintingservice_slide_position);
        final GestureDetector swipes = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onDown must return true, or the detector gets no further events of the gesture
                // and onFling never fires.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the down event was not delivered. Mostly vertical flings are
                // ignored: for example, dx -200 and dy 50 counts as horizontal.
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) return false;
                // A right-to-left fling, where the end x is smaller, advances and a left-to-right
                // fling goes back; showImage drops targets past either end, so swiping does not
                // wrap.
                showImage(currentIndex + (e2.getX() < e1.getX() ? 1 : -1));
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Because onDown returns true, the detector reports the touch as consumed and the
                // image keeps the whole gesture.
                return swipes.onTouchEvent(event);
            }
        });
        // The start index goes through the same range check, so an out-of-range value leaves the
        // views as inflated.
        showImage(currentIndex);
        return view;
    }

    public void showImage(int index) {
        // An index outside the list returns without touching currentIndex or the views.
        if (index < 0 || index >= images.size()) return;
        currentIndex = index;
        // Downsampled by BitmapLoader so the larger side is near the screen width; a null result
        // from an unreadable file clears the image.
        Bitmap bitmap = BitmapLoader.loadScaledBitmapFromFile(images.get(index).path,
                ScreenUtils.getScreenWidth(getActivity()));
        imageView.setImageBitmap(bitmap);
        // One-based label, e.g. index 0 of 5 photos shows "1 / 5".
        positionView.setText((index + 1) + " / " + images.size());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(AppResources.MenuIds.scphotoprintingservice_slide_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.ViewIds.scphotoprintingservice_remove) {
            // The bounds check covers an empty list and a start index from the arguments that was
            // out of range.
            if (listener != null && currentIndex < images.size()) listener.onRemoveMosaicImage(currentIndex);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
