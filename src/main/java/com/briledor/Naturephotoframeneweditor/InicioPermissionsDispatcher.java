package com.briledor.Naturephotoframeneweditor;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Links the start button to the storage permission. It calls Inicio.lanza_main_menu at once if the
 * permission is held. Otherwise it asks for it with request code 0 and calls the method from the
 * result callback.
 */
final class InicioPermissionsDispatcher
{
    private static final int REQUEST_LANZA_MAIN_MENU = 0;
    private static final String[] PERMISSION_LANZA_MAIN_MENU = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private InicioPermissionsDispatcher() {
    }

    static void lanza_main_menuWithPermissionCheck(Inicio target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_LANZA_MAIN_MENU)) {
            target.lanza_main_menu();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LANZA_MAIN_MENU, REQUEST_LANZA_MAIN_MENU);
        }
    }

    static void onRequestPermissionsResult(Inicio target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_LANZA_MAIN_MENU:
                // Continues only if the grant results pass. On denial nothing happens, and the
                // user stays on Inicio.
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.lanza_main_menu();
                }
                break;
            default:
                break;
        }

    }
}
