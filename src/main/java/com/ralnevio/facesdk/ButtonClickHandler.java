package com.ralnevio.facesdk;

import android.view.View;

/**
 * Click handler for the buttons a customization adds to the screen: each closes the capture.
 */
final class ButtonClickHandler implements View.OnClickListener {
    private final FaceCaptureActivity activity;

    ButtonClickHandler(FaceCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every button added by the customization ends the capture through onCloseClick, with
        // result code 1.
        activity.onCloseClick();
    }
}
