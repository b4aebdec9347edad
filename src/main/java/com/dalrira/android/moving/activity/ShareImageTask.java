/*
 * Builds the picture to share from the map screenshot it is given, then sends it to the share
 * target chosen by listener.index. The screenshot is drawn over a capture of the share panel, and
 * the time row is drawn over that result. The merged image is compressed to share_task.jpg under
 * the app storage path and passed to the activity's share methods.
 */
package com.dalrira.android.moving.activity;

import android.graphics.Bitmap;

import com.dalrira.android.common.util.BitmapUtils;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.StorageUtils;
import com.dalrira.android.moving.R;

class ShareImageTask extends Executor.RunNoThrowable {
    final MapScreenShotListener listener;
    final Bitmap bitmap;

    ShareImageTask(MapScreenShotListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void rundo() {
        Bitmap map = BitmapUtils.captureView(listener.activity.findViewById(R.id.task_detail_share_ly));
        Bitmap bitmap3 = listener.activity.mergeBitmaps(bitmap, map);
        Bitmap bitmap4 = BitmapUtils.captureView(listener.activity
                .findViewById(R.id.task_detail_share_time_ly));
        Bitmap bitmap5 = listener.activity.mergeBitmaps(bitmap4,
                bitmap3);
        String sharePicPath = StorageUtils.getStoragePath(listener.activity)
                + "/share_task.jpg";
        BitmapUtils.compressToLimit(bitmap5,
                sharePicPath);
        // Index 1 and 2 share the file as an image with a false or true flag, 3 goes through
        // shareText and 4 through shareImageToQq. Any other index writes the file but shares
        // nothing.
        if (listener.index == 1) {
            listener.activity.shareImage(false,
                    sharePicPath);
        } else if (listener.index == 2) {
            listener.activity.shareImage(true,
                    sharePicPath);
        } else if (listener.index == 3) {
            listener.activity.shareText(listener.activity, sharePicPath,
                    "");
        } else if (listener.index == 4) {
            listener.activity.shareImageToQq(listener.activity,
                    sharePicPath,
                    new ShareImageUiListener(
                            this));
        }
    }
}
