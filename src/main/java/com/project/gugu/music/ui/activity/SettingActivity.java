/*
 * Settings screen with a back icon that finishes it and a language item that opens a chooser
 * dialog. Confirming a language sets off a chain of steps. The choice is kept in the language
 * field, then the presenter is asked for the favorites entry's id using its localized title. The
 * SettingView callback then applies the language, renames that entry, relaunches MainActivity on a
 * cleared stack and closes this screen. The steps only work in this order, because onGetFavoriteId
 * reads the language stored by onConfirm.
 */
package com.project.gugu.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrenix.music.R;
import com.project.gugu.music.service.presenter.SettingPresenter;
import com.project.gugu.music.service.view.SettingView;
import com.project.gugu.music.ui.base.BaseActivity;
import com.project.gugu.music.ui.dialog.LanguageChooseDialog;

public class SettingActivity extends BaseActivity<SettingView, SettingPresenter> {

    @BindView(R.id.tv_title)
    TextView mTvTitle;


    /**
     * Created once in init, right after view binding, so onClick can show it without a null check.
     */
    private LanguageChooseDialog languageChooseDialog;

    /**
     * Holds the confirmed choice between onConfirm and onGetFavoriteId; it stays null until a
     * language is confirmed.
     */
    private String language;

    @OnClick({R.id.img_back, R.id.item_language})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.item_language:
                languageChooseDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before init, which writes to mTvTitle.
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        mTvTitle.setText(R.string.side_setting);

        languageChooseDialog = new LanguageChooseDialog(this);
        languageChooseDialog.setOnLanguageDialogeListener(new LanguageSelectedListener());
    }

    class LanguageSelectedListener implements LanguageChooseDialog.OnLanguageDialogeListener {
        @Override
        public void onConfirm(String language) {
            SettingActivity.this.language = language;
            //切换语言后更新收藏目录
            getPresenter().getFavoriteIds(getResources().getString(R.string.collect_favorite));

        }
    }

    private void restart() {
        Intent intent = new Intent(this, MainActivity.class);
        //两个标致组合代表将返回栈全部退出并创建这个Activity的新实例
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MainActivity can tell this relaunch apart from a normal start by its
        // ACTION_CHANGE_LANGUAGE action.
        intent.setAction(ACTION_CHANGE_LANGUAGE);
        startActivity(intent);
    }

    @Override
    public void getData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    //回调处理
    class SettingViewImpl implements SettingView {

        @Override
        public void onGetFavoriteId(long id) {
            //成功拿到id,更改语言
            selectLanguage(language);

            //更改收藏目录名称
            getPresenter().updateFavoriteTitle(id, getResources().getString(R.string.collect_favorite));

            //重启
            restart();
            // Closes the settings screen once the relaunch has been requested.
            finish();
        }
    }

    @Override
    public SettingView creatView() {
        // Supplies the SettingView whose onGetFavoriteId carries on the language change started in
        // onConfirm.
        return new SettingViewImpl();
    }

    @Override
    public SettingPresenter creatPresenter() {
        return new SettingPresenter(this);
    }
}
