/*
 * Receives transfer progress callbacks for PersonalInfoActivity; transferred gets num and total
 * but ignores both, so progress has no visible effect.
 */
package com.dalrira.android.moving.activity;

import com.dalvanex.cfs.ProgressListener;

class UploadProgressListener implements ProgressListener {
    final PersonalInfoActivity activity;

    UploadProgressListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transferred(long num, long total) {
    }
}
