/*
 * Dialog that lists the user's created collections so one can be picked, and offers a button that
 * opens a CreateCollectDialog to add a new one. Each constructor except the protected one attaches
 * a CollectPresenter to this dialog. show() asks the presenter for every collection, and the
 * answer comes back through getCreateollectList, which filters, orders and puts the rows into the
 * list shared with the adapter. While the dialog is shown it also listens for two broadcasts: the
 * home-key close broadcast dismisses it, and "action.update_collect" reloads the list. hide() and
 * dismiss() stop both. Picking a row either hands its id to the listener or, in window mode, saves
 * the current track into that collection.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrenix.music.R;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.CollectView;
import com.project.gugu.music.ui.adapter.DialogCollectListAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.interfaces.OnDialogClickListener;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;
import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;
import com.project.gugu.music.ui.receiver.UpdateCollectReceiver;

import java.util.ArrayList;
import java.util.List;

public class CollectDialog extends Dialog implements CollectView, OnUpdateCollectListener {

    /**
     * Both views are filled in by the generated binding when onCreate calls ButterKnife.bind.
     */
    @BindView(R.id.add_collect)
    LinearLayout addCollect;
    @BindView(R.id.collect_recycler)
    RecyclerView mRecyclerView;

    private Context mContext;
    private IntentFilter mHomeFilter;
    private OnDialogItemClickListener mListener;
    /**
     * Track saved into the picked collection in window mode; it must be set through
     * setCurrentPlayListModel before a row is clicked in that mode.
     */
    private CurrentPlayListModel data;
    private IntentFilter mUpdateCollectFilter;
    private UpdateCollectReceiver mUpdateCollectReceiver;


    /**
     * Chooses the overlay window type in init, which the child create dialog also receives, and
     * chooses what a row click does.
     */
    private boolean isFromWindow = false;
    /**
     * Built in init, so it stays null until the dialog has been created by its first show().
     */
    private CreateCollectDialog dialog;
    private DialogCollectListAdapter mAdapter;

    private CollectPresenter presenter;

    public CollectDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        // The receiver is only created here; it is registered in show() and unregistered in hide()
        // or dismiss().
        mHomeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mHomeListenerReceiver= new CollectDialogHomeKeyReceiver();
        presenter = new CollectPresenter(mContext);
        presenter.attachView(this);
    }

    public CollectDialog(@NonNull Context context, boolean isFromWindow) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        mHomeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mHomeListenerReceiver= new CollectDialogHomeKeyReceiver();
        this.isFromWindow = isFromWindow;
        presenter = new CollectPresenter(mContext);
        presenter.attachView(this);
    }

    public CollectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        mHomeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mHomeListenerReceiver= new CollectDialogHomeKeyReceiver();
        presenter = new CollectPresenter(mContext);
        presenter.attachView(this);
    }

    protected CollectDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        mHomeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mHomeListenerReceiver= new CollectDialogHomeKeyReceiver();
    }

    public void setOnDialogClickListener(OnDialogItemClickListener listener){
        this.mListener = listener;
    }

    public void setCurrentPlayListModel(CurrentPlayListModel data){
        this.data = data;
    }

    /**
     * hide() rather than dismiss() keeps this dialog's window while the create dialog is in front;
     * hide() also unregisters both receivers.
     */
    @OnClick(R.id.add_collect)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_collect:
                hide();
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_collect_layout);
        // Binding must precede init(), which uses mRecyclerView.
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        Window dialogWindow = this.getWindow();
        // Outside an activity the dialog needs an overlay window type: TYPE_APPLICATION_OVERLAY
        // from Android O on, TYPE_SYSTEM_ALERT before that. Both need the overlay permission.
        if (isFromWindow){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;
        int height = size.y;
        // 获取对话框当前的参数值
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        // Sizes the dialog from the display size. For example, a 1080×1920 display gives 864×960.
        p.width = (int) (width * 0.8F);
        p.height = (int) (height * 0.5F);
        setCanceledOnTouchOutside(true);

        // The child dialog gets the same isFromWindow flag, so it opens on the same kind of
        // window. Its confirm button reaches the presenter through CreateCollectConfirmListener.
        dialog = new CreateCollectDialog(mContext,isFromWindow,new CreateCollectConfirmListener());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given mDatas itself, so getCreateollectList refills that same list in
        // place and then notifies the adapter.
        mAdapter = new DialogCollectListAdapter(mContext,mDatas,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CollectListItemClickListener());
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs first because Dialog.show() triggers onCreate on first use. That
        // builds the adapter and the create dialog that the presenter's result callback uses.
        presenter.getAllCollectlist();

        // Registration errors are swallowed, so a failure leaves the dialog open without home-key
        // handling.
        if(mHomeListenerReceiver != null) {
            try {
                getContext().registerReceiver(mHomeListenerReceiver, mHomeFilter);
            } catch (Exception e) {

            }
        }

        // A new update receiver is built on every show and given this dialog as its
        // OnUpdateCollectListener.
        mUpdateCollectFilter = new IntentFilter();
        mUpdateCollectFilter.addAction("action.update_collect");
        mUpdateCollectReceiver = new UpdateCollectReceiver(this);
        getContext().registerReceiver(mUpdateCollectReceiver,mUpdateCollectFilter);
    }

    @Override
    public void hide() {
        super.hide();
        try{
            // Both unregisters share one try block. If the first throws, the second is skipped and
            // the exception is dropped.
            getContext().unregisterReceiver(mHomeListenerReceiver);
            getContext().unregisterReceiver(mUpdateCollectReceiver);
        }catch (Exception e){

        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        try{
            getContext().unregisterReceiver(mHomeListenerReceiver);
            getContext().unregisterReceiver(mUpdateCollectReceiver);
        }catch (Exception e){

        }
    }

    private BroadcastReceiver mHomeListenerReceiver;
    /**
     * Dismisses the dialog only for a CLOSE_SYSTEM_DIALOGS broadcast whose "reason" extra is
     * exactly "homekey". Any other reason, or a missing one, is ignored.
     */
    class CollectDialogHomeKeyReceiver extends BroadcastReceiver{
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        dismiss();
                    }
                }
            }
        }
    }

    private List<CreatedCollectlistEntity> mDatas = new ArrayList<>();

    /**
     * Part of CollectView; this dialog does nothing with it.
     */
    @Override
    public void getCollectItemList(List<CollectListItemEntity> list) {

    }

    @Override
    public void success() {

    }

    @Override
    public void getCreateollectList(List<CreatedCollectlistEntity> list) {
        // A fresh list arriving after a save closes the create dialog if it is still open.
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        // Keeps only entries whose playlist_type is "0" and moves the favourite entry to the
        // front, matched by either title string. For example, [A(0), Fav(0), B(1)] becomes [Fav,
        // A]. If two entries match as favourite, the later one ends up first.
        List<CreatedCollectlistEntity> filters = new ArrayList<>();
        for (CreatedCollectlistEntity temp:list){
            if (temp.getPlaylist_type().equals("0")){
                if (temp.getTitle().equals("my_favorite_playlist") || temp.getTitle().equals(getContext().getResources().getString(R.string.collect_favorite))){
                    filters.add(0,temp);
                }else {
                    filters.add(temp);
                }
            }
        }
        mDatas.clear();
        mDatas.addAll(filters);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getHistory(CreatedCollectlistEntity entity) {

    }

    @Override
    public void Error(String error){
        // && binds tighter than ||, so this matches a message holding "title" together with either
        // "UNIQUE" or "unique". Any other error is ignored. A matching message shows the "already
        // exists" text on the create dialog's name field.
        if (error.contains("UNIQUE") && error.contains("title") || error.contains("unique") && error.contains("title")){
            dialog.setError(mContext.getResources().getText(R.string.collect_existed).toString());
        }
    }

    @Override
    public void onUpdateCollect() {
        // Called through UpdateCollectReceiver when an "action.update_collect" broadcast arrives
        // while the dialog is shown.
        presenter.getAllCollectlist();
    }

    class CreateCollectConfirmListener implements OnDialogClickListener {

        @Override
        public void onConfirm(String currentName) {
            // Only the trimmed name typed by the user varies. Every other argument is a fixed
            // value.
            presenter.saveCollectList(currentName,"","","",0L,"","0");
        }
    }

    class CollectListItemClickListener implements BaseAdapter.OnItemClickListener<CreatedCollectlistEntity> {

        @Override
        public void onItemClick(ViewGroup vg, View v, CreatedCollectlistEntity customEntity, int position) {
            // Outside window mode the collection id goes to mListener, which must have been set.
            // In window mode the track in data is saved straight into that collection.
            if (!isFromWindow){
                mListener.onItemClick(customEntity.getId());
            }else {
                presenter.saveItemList(data.getTitle(),data.getChannelTitle(),data.getVideoId(),data.getUrl(),"","",0L,customEntity.getId());
            }
            Log.e("onItemClick","onItemClick: " + mDatas.get(position).getId());
        }

        @Override
        public boolean onItemLongClick(ViewGroup vg, View v, CreatedCollectlistEntity customEntity, int position) {
            return false;
        }
    }
}
