/*
 * Links MainMenu to the runtime permission API. lanza_galeriaWithPermissionCheck calls
 * lanza_galeria at once if WRITE_EXTERNAL_STORAGE is held; otherwise it requests it with code 1.
 * onRequestPermissionsResult runs lanza_galeria only for that code when the grant results verify.
 */
package com.briledor.Naturephotoframeneweditor;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainMenuPermissionsDispatcher {
  private static final int REQUEST_LANZA_GALERIA = 1;

  private static final String[] PERMISSION_LANZA_GALERIA = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private MainMenuPermissionsDispatcher() {
  }

  static void lanza_galeriaWithPermissionCheck(MainMenu target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LANZA_GALERIA)) {
      target.lanza_galeria();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LANZA_GALERIA, REQUEST_LANZA_GALERIA);
    }
  }

  static void onRequestPermissionsResult(MainMenu target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LANZA_GALERIA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.lanza_galeria();
        }
        break;
      default:
        break;
    }
  }
}
