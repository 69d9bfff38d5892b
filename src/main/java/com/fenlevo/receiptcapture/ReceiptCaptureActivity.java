package com.fenlevo.receiptcapture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;
import com.fenlevo.receiptcapture.tips.CameraTipsActivity;

import java.io.File;
import java.util.List;

/**
 * Hosts the capture flow: the tips host fragment first, then a preview of the queued receipt
 * parts. The store is saved only from looksGood; Back and back both go through clear.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ReceiptCaptureActivity extends FragmentActivity {

    @SuppressWarnings("deprecation")
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_capture);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The store is cleared and the first fragment added only on a fresh start. After recreation
        // the fragment manager restores the current one with the parts queued so far, and replacing
        // it here would restart the flow.
        if (savedInstanceState == null) {
            QueuedReceiptStore.getInstance(this).clear();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, CameraTipsHostFragment.create())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        QueuedReceiptStore.getInstance(this).clear();
        super.onBackPressed();
    }
    
    /**
     * Added to the back stack, so Back returns from the preview. onBackPressed calls clear before
     * popping it.
     */
    public void showPreview(View view) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new ReceiptPreviewFragment())
                .addToBackStack(null)
                .commit();
    }
    
    /**
     * The result must be set before finish so the caller receives RESULT_OK. This is the only path
     * that saves the store.
     */
    public void looksGood(View view) {
        setResult(Activity.RESULT_OK);
        QueuedReceiptStore.getInstance(this).save();
        finish();
    }

    /**
     * Sets RESULT_CANCELED, then behaves exactly like Back, clear included.
     */
    public void back(View view) {
        setResult(Activity.RESULT_CANCELED);
        onBackPressed();
    }

    public void startTipsActivity(View view){
        startActivity(new Intent(this, CameraTipsActivity.class));
    }


    /**
     * Shows one image per queued path, in the store's order.
     */
    public static class ReceiptPreviewFragment extends Fragment {
        
        private ScrollView scroller;
        private LinearLayout previewContainer;
        private List<String> paths;
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_receipt_preview, container, false);
            paths = QueuedReceiptStore.getInstance(getActivity()).getPaths();
            scroller = (ScrollView)rootView.findViewById(R.id.receipt_preview_scroller);
            previewContainer = (LinearLayout)rootView.findViewById(R.id.receipt_preview_container);

            // With a single image the scroller's margins are dropped. The cast requires the
            // scroller's parent to be a FrameLayout.
            if (paths.size() == 1) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scroller.getLayoutParams();
                layoutParams.setMargins(0,0,0,0);
                scroller.setLayoutParams(layoutParams);
            }
            // Rotation stored by ReceiptCaptureFragment when it configured the camera, so previews
            // are turned the same way as the live preview was.
            int rotation = ReceiptCapturePrefs.getDisplayRotation(getActivity());
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                // Each view is added before its image arrives. AspectImageView then takes its
                // height from the image's aspect ratio.
                AspectImageView preview = new AspectImageView(getActivity());
                preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                previewContainer.addView(preview);
                Picasso.with(getActivity())
                        .load(new File(path))
                        .rotate(rotation)
                        .skipMemoryCache()
                        .into(preview);
            }

            return rootView;
        }
    }
    
}
