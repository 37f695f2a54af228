/*
 * Shows an avatar crop, computed once at start, with Cancel and Save buttons built in code rather
 * than from a layout file. onCreate reads the extras, decodes and crops the photo, and keeps the
 * crop and save path in fields that save() uses later. If the photo cannot be decoded or no save
 * path is given, the activity finishes cancelled before showing anything.
 */
package com.evdavan.sdk.util.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.BitmapUtil;

/**
 * Crops a picked photo for an avatar. Extras in: "image-path" (the photo), "save-path" (where the
 * crop goes), "aspectX"/"aspectY" (the shape, largest centred part of the photo) and
 * "outputX"/"outputY" (the size it is scaled to). Save writes the crop as a JPEG and returns
 * RESULT_OK with "save-path"; Cancel returns RESULT_CANCELED.
 */
public class CropImage extends Activity {
    private Bitmap cropped;
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        savePath = intent.getStringExtra("save-path");
        // decodeFile gives null for a missing or undecodable path, which the check below catches.
        Bitmap source = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
        if (source == null || savePath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Missing aspect extras default to 1:1, a square. A missing output size defaults to 0,
        // which keeps the cropped pixels unscaled.
        cropped = crop(source, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1),
                intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(cropped);
        // Height 0 with weight 1 lets the image take all the height left above the button row.
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(CommonHelper.getStringValue(this, "lib_dialog_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button save = new Button(this);
        save.setText(CommonHelper.getStringValue(this, "lib_save"));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Equal weights split the row into two halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /** The largest centred part of the photo with the aspect, scaled to the output size if one is given. */
    static Bitmap crop(Bitmap source, int aspectX, int aspectY, int outputX, int outputY) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A zero or negative aspect side keeps the whole photo.
        if (aspectX > 0 && aspectY > 0) {
            // Compares width/height with aspectX/aspectY by cross-multiplying in long. A 400x300
            // photo at 1:1 gives 400 > 300, so width becomes 300 and the crop starts at
            // x=(400-300)/2=50, y=0.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                width, height);
        // Both output sides must be positive. The part is then stretched to exactly that size, for
        // example 300x300 to 150x150.
        if (outputX > 0 && outputY > 0) {
            part = Bitmap.createScaledBitmap(part, outputX, outputY, true);
        }
        return part;
    }

    private void save() {
        // A failed write reports RESULT_CANCELED, so the caller gets no save-path.
        if (BitmapUtil.saveBitmap(cropped, savePath)) {
            Intent data = new Intent();
            data.putExtra("save-path", savePath);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
