package com.branelor.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A page with one line of content in a vertical layout, where the ad helpers put their ads. */
public class AdTestActivity extends Activity {
    LinearLayout layout;
    TextView content;

    public LinearLayout getLayout() {
        return layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        content = new TextView(this);
        content.setText("Page content");
        layout.addView(content);
        setContentView(layout);
    }
}
