/*
 * Stand-in for the PDFView library (com.wdeo3601.pdfview), which no registry serves.
 * Only the members the app calls: downloads the PDF and shows its pages one under the other,
 * rendered by Android's own PdfRenderer.
 */
package com.wdeo3601.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends ScrollView {

    private static final String TAG = "PDFView";

    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Downloads the file on a worker thread, then shows every page at the view's width. */
    public void showPdfFromUrl(String url) {
        new Thread(() -> {
            try {
                File file = new File(getContext().getCacheDir(), "pdfview-" + Integer.toHexString(String.valueOf(url).hashCode()) + ".pdf");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                List<Bitmap> bitmaps = new ArrayList<>();
                int width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
                try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            bitmaps.add(bitmap);
                        }
                    }
                }
                post(() -> {
                    pages.removeAllViews();
                    for (Bitmap bitmap : bitmaps) {
                        ImageView page = new ImageView(getContext());
                        page.setAdjustViewBounds(true);
                        page.setImageBitmap(bitmap);
                        pages.addView(page);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "showPdfFromUrl failed: " + url, e);
            }
        }).start();
    }
}
