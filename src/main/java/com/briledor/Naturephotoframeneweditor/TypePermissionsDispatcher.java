/*
 * Wraps Type.lanza_frames_screen behind a camera-permission check. It runs the method at once when
 * the permission is already held. Otherwise it asks for it and runs the method from
 * onRequestPermissionsResult only if the grant succeeded.
 */
package com.briledor.Naturephotoframeneweditor;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class TypePermissionsDispatcher {
    /**
     * Marks the reply to this request; results with any other code fall to the default branch and
     * are ignored.
     */
    private static final int REQUEST_LANZA_FRAMES_SCREEN = 2;

    private static final String[] PERMISSION_LANZA_FRAMES_SCREEN = new String[] {android.Manifest.permission.CAMERA};

    private TypePermissionsDispatcher() {
    }

    static void lanza_frames_screenWithPermissionCheck(Type target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LANZA_FRAMES_SCREEN)) {
            target.lanza_frames_screen();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LANZA_FRAMES_SCREEN, REQUEST_LANZA_FRAMES_SCREEN);
        }
    }

    static void onRequestPermissionsResult(Type target, int requestCode,@NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LANZA_FRAMES_SCREEN:
                // On denial nothing happens and the user stays on Type without a message.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.lanza_frames_screen();
                }
                break;
            default:
                break;
        }
    }
}
