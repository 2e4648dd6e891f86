package com.project.gugu.music.utils;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.os.Build;
import android.provider.Settings;

import com.telrenix.music.R;

/**
 * Checks whether the app may draw overlay windows, and asks the user to allow it.
 */
public class PermissionsCheckerUtil {
    private Context mContext;
    private OnCheckPermissionsListener mListener;

    public PermissionsCheckerUtil(Context context) {
        mContext = context;
    }

    public void setPermissionsListener(OnCheckPermissionsListener listener) {
        mListener = listener;
    }

    /**
     * True when overlays may be drawn; below Android 6.0 the manifest grant is enough.
     */
    public boolean checkAlertWindowsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Asks the app-ops service whether this app may draw system alert windows.
     */
    public boolean getAppOps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager manager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            int mode = manager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    Process.myUid(), mContext.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return true;
    }

    /**
     * Explains why the overlay permission is needed; confirming hands over to the listener, which
     * opens the system setting.
     */
    public void needPermissionDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.overlay_permission)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onGetPermissions();
                        }
                    }
                })
                .show();
    }

    public interface OnCheckPermissionsListener {
        void onGetPermissions();
    }
}
