/*
 * Dialog with one text field for naming a new collection, plus cancel and confirm buttons. Confirm
 * checks the trimmed name and passes it to an OnDialogClickListener without closing the dialog;
 * the caller closes it, or reports an error through setError. While shown, a home-key close
 * broadcast hides the dialog. dismiss() empties the field and stops the receiver.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrenix.music.R;
import com.project.gugu.music.ui.interfaces.OnDialogClickListener;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CreateCollectDialog extends Dialog {

    @BindView(R.id.edit_collect_name)
    MaterialEditText editCollectName;

    private Context mContext;
    private IntentFilter mHomeFilter;

    private OnDialogClickListener mListener;

    /**
     * When true, init gives the window an overlay type so it can appear outside an activity.
     */
    private boolean isFromWindow = false;

    public CreateCollectDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.isFromWindow = false;
        mHomeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // The receiver is created here but registered only while the dialog is shown.
        mHomeListenerReceiver = new CreateCollectHomeKeyReceiver();
    }

    public CreateCollectDialog(@NonNull Context context, boolean isFromWindow,OnDialogClickListener listener) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.isFromWindow = isFromWindow;
        this.mListener = listener;
        mHomeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mHomeListenerReceiver = new CreateCollectHomeKeyReceiver();
    }

    public CreateCollectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        mHomeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mHomeListenerReceiver = new CreateCollectHomeKeyReceiver();
    }

    protected CreateCollectDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        mHomeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mHomeListenerReceiver = new CreateCollectHomeKeyReceiver();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener){
        this.mListener = listener;
    }

    /**
     * Needs the bound field, so it works only after the dialog has been created by show().
     */
    public void setEditCollectName(String editCollectName) {
        this.editCollectName.setText(editCollectName);
    }

    @OnClick({R.id.text_cancel,R.id.text_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                dismiss();
                break;
            case R.id.text_confirm:
                // A name longer than 30 characters after trimming, or empty, gets an error on the
                // field. Otherwise the trimmed name goes to mListener, which must be set. For
                // example, "  Rock  " is sent as "Rock", length 4. The dialog stays open either
                // way.
                int lenth = editCollectName.getText().toString().trim().length();
                if (lenth > 30) {
                    editCollectName.setError(mContext.getResources().getText(R.string.excess_length));
                } else {
                    if (lenth == 0) {
                        editCollectName.setError(mContext.getResources().getText(R.string.not_empty));
                    } else {
                        mListener.onConfirm(editCollectName.getText().toString().trim());
                    }
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_collect_layout);
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        Window dialogWindow = this.getWindow();

        // Same overlay choice as the parent dialog: TYPE_APPLICATION_OVERLAY from Android O,
        // TYPE_SYSTEM_ALERT before.
        if (isFromWindow){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        // Clearing these flags lets the window take focus and work with the soft keyboard, so the
        // name field can be typed into.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The layout resizes when the keyboard appears, and the keyboard starts hidden.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;
        int height = size.y;
        // 获取对话框当前的参数值
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = (int) (width * 0.8F);
        // The height follows the content. The negative vertical margin lifts the centred dialog by
        // a tenth of the display height, e.g. 192 px on a 1920 px display.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.verticalMargin = -0.1f;

        setCanceledOnTouchOutside(true);
    }

    /**
     * The check covers a call made before onCreate has bound the field.
     */
    public void setError(String error){
        if (editCollectName != null){
            editCollectName.setError(error);
        }
    }

    @Override
    public void show() {
        super.show();
        // Registration failures are ignored, so the dialog can show without home-key handling.
        if(mHomeListenerReceiver != null) {
            try {
                getContext().registerReceiver(mHomeListenerReceiver, mHomeFilter);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void hide() {
        // Unregistering here pairs with show(), so a hidden dialog no longer reacts to the home
        // key.
        super.hide();
        try {
            getContext().unregisterReceiver(mHomeListenerReceiver);
        } catch (Exception e) {
        }
    }


    private BroadcastReceiver mHomeListenerReceiver;
    /**
     * Uses hide() rather than dismiss(), so the typed name survives the home key; only dismiss()
     * empties the field.
     */
    class CreateCollectHomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        hide();
                    }
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the entered name, so the next time the dialog opens the field is empty; a dialog
        // never shown has no field bound yet.
        if (editCollectName != null) {
            editCollectName.setText("");
        }
        // An unregister that throws, for example when the receiver is not registered, is ignored.
        try {
            getContext().unregisterReceiver(mHomeListenerReceiver);
        } catch (Exception e) {
        }
    }
}
