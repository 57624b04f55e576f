/*
 * Checks and requests runtime permissions through the bound activity and routes the answers back
 * to callbacks. checkPermission reports a grant at once, or files the callback under a new random
 * request code and starts the platform request. onRequestPermissionsResult must be given the
 * activity's result; it looks the code up, drops it and reports grant or denial. requestPermission
 * starts a request under a code the caller picks and stores no callback. The callback map is
 * static, so every instance shares the same pending codes.
 */
package de.welsarex.epostapp.common.permission;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import de.welsarex.epostapp.tools.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PermissionRequester {

    /**
     * Set by PermissionManager only when its context is a BaseActivity.
     */
    BaseActivity activity;

    static Map<Integer, PermissionCallback> callbacks;

    Map<Integer, PermissionCallback> getCallbacks() {

        if(callbacks == null){
            callbacks = new HashMap<Integer, PermissionCallback>();
        }
        return callbacks;
    }

    /**
     * Returns true when a request was started and false when the permission is already held; no
     * callback is stored, so onRequestPermissionsResult ignores this code.
     */
    public boolean requestPermission(String permission, int requestId){
        if(androidx.core.content.ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this.activity, new String[]{permission}, requestId);
            return  true;
        }
        else {
            return  false;
        }
    }

    public void checkPermission(String permission, PermissionRequester.PermissionCallback callback){
        if(androidx.core.content.ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED){
            callback.onRequestStarted();
            // random request code used to find the callback again in the result; codes below 64
            // stay free for the fixed codes that callers request directly
            Integer code;
            do {
                // 64 + nextInt(192) gives 64 to 255; for example nextInt returning 10 gives code
                // 74. The loop retries until the code is unused, so requests that are pending at
                // the same time never share a code.
                code = 64 + new Random().nextInt(192);
            } while (getCallbacks().containsKey(code));
            getCallbacks().put(code, callback);
            ActivityCompat.requestPermissions(this.activity, new String[]{permission}, code.intValue());
        }
        else {
            callback.onGranted();
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults){

        PermissionCallback callback = getCallbacks().get(requestCode);

        if(callback != null){
            // Removed before the callback runs, so each code fires once and can be handed out
            // again.
            getCallbacks().remove(requestCode);
            // Only the first entry is read because exactly one permission was requested; an empty
            // array counts as denied.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
            else {
                callback.onDenied();
            }
        }
    }

    public interface PermissionCallback{

        void onGranted();

        void onRequestStarted();

        void onDenied();

    }

}
