package com.pelletro.power.ac;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pelletro.power.BasicActivity;
import com.pelletro.power.R;

/**
 * Single-pane host of DisplayFragment, started from the side menus when there is no details pane.
 */
public class DisplayActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display);
    }
}
