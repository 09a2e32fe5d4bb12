/*
 * Shows the bundled user manual PDF full screen, picking the assets file by the static
 * Utils.Langue_status flag. true opens User_Manual.pdf and false opens User_Manual_EN.pdf.
 */
package com.pelletro.power;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pelletro.power.utils.Utils;
import com.github.barteksc.pdfviewer.PDFView;

public class PDFActivity extends BasicActivity {
    private PDFView pdfView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);////取消状态栏
        setContentView(R.layout.activity_pdf_activity);
        pdfView= findViewById(R.id.pdfView);
        if (Utils.Langue_status){
            displayFromAssets("DS_EVBook/User_Manual.pdf");
        }else {
            displayFromAssets("DS_EVBook/User_Manual_EN.pdf");
        }

    }

    /**
     * Opens the given assets path at page 0, with vertical scrolling, swipe paging and double-tap
     * enabled.
     */
    private void displayFromAssets(String assetFileName) {

        pdfView.fromAsset(assetFileName)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .load();
    }

}
