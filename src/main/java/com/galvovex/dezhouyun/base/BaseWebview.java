/*
 * A system WebView that handles its own long presses through a hit test. Only a hit on a picture
 * with a known URL, while a listener is set, is consumed and forwarded to the listener. Every
 * other long press returns false, so the view's default long-press handling goes on.
 */
package com.galvovex.dezhouyun.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * The app's system web view: a long press on a picture of the page hands the picture to the
 * ScanQrListener, which looks for a QR code in it.
 */
public class BaseWebview extends WebView {
    private ScanQrListener scanQrListener;

    /** Gets a long-pressed picture: type is the hit-test type, data the picture's URL. */
    public interface ScanQrListener {
        void onScanQrCodeData(String type, String data);
    }

    public BaseWebview(Context context) {
        super(context);
        init();
    }

    public BaseWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                if (scanQrListener == null || result == null || result.getExtra() == null) {
                    return false;
                }
                int type = result.getType();
                // Plain images and images inside links qualify; text and plain links do not.
                if (type != HitTestResult.IMAGE_TYPE && type != HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                // The hit-test type constant is passed as its decimal string.
                scanQrListener.onScanQrCodeData(String.valueOf(type), result.getExtra());
                return true;
            }
        });
    }

    public void setReturnScanQrCodeData(ScanQrListener listener) {
        scanQrListener = listener;
    }
}
