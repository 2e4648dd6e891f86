/*
 * Hosts one screen, chosen by the "fragmentType" extra (MyApplication's CHECK_MORE_* and SHOW_*
 * values, and 12 for the popular categories), under a bar with a back button and the "title"
 * extra. The category screen opens a category's albums in its place through
 * showCategoryListFragment.
 */
package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.ui.base.BaseActivity;
import com.project.gugu.music.ui.fragment.CategoryAlbumFragment;
import com.project.gugu.music.ui.fragment.CategoryFragment;
import com.project.gugu.music.ui.fragment.CheckMoreRankFragment;
import com.project.gugu.music.ui.fragment.CheckMoreRankListFragment;
import com.project.gugu.music.ui.fragment.CheckMoreSingerFragment;
import com.project.gugu.music.ui.fragment.CheckSingerListFragment;
import com.project.gugu.music.ui.fragment.CollectItemListFragment;
import com.project.gugu.music.ui.fragment.FavoritePlaylistFragment;
import com.project.gugu.music.ui.fragment.FeedbackFragment;
import com.project.gugu.music.ui.fragment.HistoryPlaylistFragment;
import com.project.gugu.music.ui.fragment.MusicFragment;
import com.project.gugu.music.ui.fragment.PrivacyPolicyFragment;
import com.project.gugu.music.ui.fragment.WeekTopFragment;
import com.telrenix.music.R;

/**
 * The layout from getLayoutId must hold tv_title, img_back and fragment_layout, because onCreate
 * and showFragment look them up by id.
 */
public class CommonActivity extends BaseActivity {
    /**
     * Defined here instead of in MyApplication; createFragment switches on it together with
     * MyApplication's values, so a MyApplication type equal to 12 would give a duplicate case
     * label and stop the switch compiling.
     */
    public static final int SHOW_CATEGORY_FRAGMENT = 12;

    private TextView mTvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle = (TextView) findViewByID(R.id.tv_title);
        findViewByID(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no "title" extra the text that the layout sets is kept.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            mTvTitle.setText(title);
        }
        // After a restart the fragment manager brings back the hosted fragment by itself.
        if (savedInstanceState == null) {
            // A missing "fragmentType" extra gives -1, which falls to the default case, so the
            // container stays empty and only the bar shows.
            Fragment fragment = createFragment(getIntent().getIntExtra("fragmentType", -1));
            if (fragment != null) {
                showFragment(fragment);
            }
        }
    }

    /**
     * Reads any argument a fragment needs from this activity's own intent; an unknown type returns
     * null, and the caller then adds nothing.
     */
    private Fragment createFragment(int fragmentType) {
        switch (fragmentType) {
            case MyApplication.CHECK_MORE_RANK:
                return new CheckMoreRankFragment();
            case MyApplication.CHECK_MORE_RANK_LIST:
                return CheckMoreRankListFragment.getInstance(getIntent().getStringExtra("rankId"));
            case MyApplication.CHECK_MORE_SINGER:
                return new CheckMoreSingerFragment();
            case MyApplication.CHECK_MORE_SINGER_LIST:
                return CheckSingerListFragment.getInstance(getIntent().getStringExtra("singerName"));
            case MyApplication.SHOW_PRIVACY_POLICY_FRGMENT:
                return new PrivacyPolicyFragment();
            case MyApplication.SHOW_COLLECT_ITEMLIST_FRAGMENT:
                // A missing "collectId" extra is passed on as -1.
                return CollectItemListFragment.getInstance(getIntent().getLongExtra("collectId", -1));
            case MyApplication.SHOW_TOP_FRAGMENT:
                // A missing "type" extra falls back to MyApplication.HOT_TOP.
                return MusicFragment.getInstance(getIntent().getIntExtra("type", MyApplication.HOT_TOP));
            case MyApplication.SHOW_WEEK_TOP_FRAGMENT:
                return WeekTopFragment.getInstance();
            case MyApplication.SHOW_FAVORITE_PLAYLIST_FRAGMENT:
                return new FavoritePlaylistFragment();
            case MyApplication.SHOW_HISTORY_PLAYLIST_FRAGMENT:
                return new HistoryPlaylistFragment();
            case MyApplication.SHOW_FEEDBACK_FRAGMENT:
                return new FeedbackFragment();
            case SHOW_CATEGORY_FRAGMENT:
                return new CategoryFragment();
            default:
                return null;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever the container holds. The transaction is not put on the back
        // stack, so the back key cannot undo a swap, and commit runs it later on the main thread,
        // not at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, fragment)
                .commit();
    }

    /**
     * Replaces the category list with the albums of the chosen category.
     */
    public void showCategoryListFragment(String catId, String catName) {
        // The title is changed here because the category screen swaps its content in place and
        // gets no new intent title.
        mTvTitle.setText(catName);
        showFragment(CategoryAlbumFragment.newInstance(catId, catName));
    }

    /**
     * This host screen has no presenter or view of its own and returns null for both.
     */
    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected BaseView creatView() {
        return null;
    }

    @Override
    public void getData() {
    }

    @Override
    protected int getLayoutId() {
        // The layout named here must supply the three ids used in onCreate and showFragment.
        return R.layout.activity_common;
    }
}
