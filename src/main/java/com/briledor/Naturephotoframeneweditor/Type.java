/*
 * Lets the user pick one of two modes, stores the choice in Inicio.TYPETE as 1 or 2, and opens
 * Frames_Screen only once the camera permission is held. The permission check is handed to
 * TypePermissionsDispatcher. The dispatcher calls lanza_frames_screen at once, or later from
 * onRequestPermissionsResult after the user grants the request.
 */
package com.briledor.Naturephotoframeneweditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.revsdk.pub.ActivityRevSDK;
import com.revsdk.pub.RevSDK;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class Type extends ActivityRevSDK implements View.OnClickListener {
    private ImageView one, two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type);



        one = findViewById(R.id.bt_one);
        two = findViewById(R.id.bt_two);

        one.setOnClickListener(this);
        two.setOnClickListener(this);

        setBanner(R.id.banner);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.bt_one:
                // TYPETE must be set before the dispatcher call, because when the permission is
                // already held Frames_Screen starts immediately.
                Inicio.TYPETE = 1;
                TypePermissionsDispatcher. lanza_frames_screenWithPermissionCheck(this);


                break;
            case R.id.bt_two:

                Inicio.TYPETE = 2;

                TypePermissionsDispatcher. lanza_frames_screenWithPermissionCheck(this);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        RevSDK.onBackActivity(this, Inicio.class, null);
    }

    private void lanza_inicio()
    {
        startActivity(new Intent(getApplicationContext(), Inicio.class));
        finish();
    }

    /**
     * Can't be private, because TypePermissionsDispatcher calls it from outside this class.
     */
    @NeedsPermission(android.Manifest.permission.CAMERA)
    public void lanza_frames_screen() {
        startActivity(new Intent(getApplicationContext(), Frames_Screen.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its request code and go on to
        // Frames_Screen if the permission was granted.
        TypePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
