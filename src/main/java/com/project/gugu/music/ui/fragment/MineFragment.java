/*
 * Drives the user's own page: Google sign-in followed by Firebase authentication, sign-out, a
 * sleep timer, a version check, sharing, and links to settings, privacy and feedback screens. init
 * builds the sleep timer dialog and the sign-in clients, then shows the current Firebase user
 * through updateUI. updateUI repaints the header for a user or for no user and, for a user, asks
 * the presenter to load that user's collect data from Firebase. A header tap opens the Google
 * sign-in screen; onActivityResult exchanges the returned account for a Firebase credential, and
 * SignInCompleteListener repaints. The presenter reports back through MineViewCallback, which
 * closes the shared progress dialog and shows the result.
 */
package com.project.gugu.music.ui.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.telrenix.music.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.UserInfoHelper;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.VersionEntity;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.MinePresenter;
import com.project.gugu.music.service.view.MineView;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.SettingActivity;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.SideItemView;
import com.project.gugu.music.ui.dialog.SleepTimerDialog;
import com.project.gugu.music.utils.GlideCircleTransform;

import java.util.Arrays;

public class MineFragment extends BaseFragment<MineView, MinePresenter> {

    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.text_user_email)
    TextView textUserEmail;
    @BindView(R.id.text_user_name)
    TextView textUserName;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Shown or hidden in setUserVisibleHint according to the application's isShowVersionCheck
     * flag.
     */
    @BindView(R.id.side_check_version)
    SideItemView sideCheckVersion;

    /**
     * Created in initGoogleSignIn; signIn and signOut use it, so init must have run first.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private boolean isSigningIn = false;
    private FirebaseAuth mAuth;

    /**
     * Google API credential for the YouTube read-only scope, with exponential back-off between
     * retries.
     */
    private GoogleAccountCredential mCredential;
    /**
     * One progress dialog reused by showProgressDialog and closed by hideProgressDialog.
     */
    private SweetAlertDialog mSweetAlertDialog;
    private SleepTimerDialog sleepTimerDialog;

    /**
     * Request codes tell apart the results delivered to onActivityResult. Each must differ from
     * every other request this fragment starts, including those the presenter starts through
     * onStartActivityForResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private static final int REQUEST_ACCOUNT_PICKER = 1000;
    private static final int REQUEST_AUTHORIZATION = 1001;
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    private static final int REQUEST_CHOOSE_ACCOUNT = 2244;



    @OnClick({R.id.img_head, R.id.side_timer, R.id.side_setting, R.id.side_share, R.id.side_privacy_policy, R.id.side_feedback, R.id.side_import, R.id.side_exit,R.id.side_check_version})
    public void onClick(View v) {
        // Each id matches one entry in the @OnClick list; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.side_timer:
                // The dialog is created in init, so this needs init to have run.
                sleepTimerDialog.show();
                break;
            case R.id.img_head:
                // isSigningIn blocks a second sign-in while one is already running; the presenter
                // callbacks reset it.
                if (!isSigningIn) {
                    signIn();
                }
                break;
            case R.id.side_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.side_import:
                try {
                    getPresenter().chooseAccount();
                } catch (Exception e) {
                }
                break;
            case R.id.side_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Try MusicFM APP! https://play.google.com/store/apps/details?id=com.example.musicfm");
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share to"));
                break;
            case R.id.side_privacy_policy:
                Intent privacy = new Intent(getActivity(), CommonActivity.class);
                // CommonActivity chooses the fragment to host from the fragmentType extra; privacy
                // policy and feedback differ only in that value.
                privacy.putExtra("fragmentType", MyApplication.SHOW_PRIVACY_POLICY_FRGMENT);
                startActivity(privacy);
                break;
            case R.id.side_feedback:
                Intent feedback = new Intent(getActivity(), CommonActivity.class);
                feedback.putExtra("fragmentType", MyApplication.SHOW_FEEDBACK_FRAGMENT);
                startActivity(feedback);
                break;
            case R.id.side_exit:
                // Signs out only after the user confirms; showExitDialog shows nothing when no one
                // is signed in.
                showExitDialog(new ExitDialogClickListener());
                break;
            case R.id.side_check_version:
                // Not cancelable, so the dialog stays until a presenter callback hides it.
                showProgressDialog(getResources().getString(R.string.checking),false);
                getPresenter().checkVersion();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void getData() {

    }

    @Override
    public void init() {
        // The page has nothing to fetch, so the content layout is shown at once and getData stays
        // empty.
        showSuccessLayout();
        setStateBar(true);
        tvTitle.setText(R.string.fragment_mine);
        sleepTimerDialog = new SleepTimerDialog(getContext());

        // Called from init after the views are bound, because it ends in updateUI, which writes to
        // the header views.
        initGoogleSignIn();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The version row is only updated when the page becomes visible, since isShowVersionCheck
        // can change while it is hidden, and once its view is bound.
        if (!isVisibleToUser || sideCheckVersion == null) return;
        if (MyApplication.getInstance().isShowVersionCheck)
            sideCheckVersion.setVisibility(View.VISIBLE);
        else
            sideCheckVersion.setVisibility(View.GONE);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getVersionCode(Context context) {
        // Reads versionCode from the package manager; 0 stands for a failed lookup.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * OAuth scope requested for mCredential, read-only access to YouTube data.
     */
    private static final String YOUTUBE_SCOPE = "https://www.googleapis.com/auth/youtube.readonly";

    public void initGoogleSignIn() {
        mAuth = FirebaseAuth.getInstance();

        mCredential = GoogleAccountCredential.usingOAuth2(
                getContext(), Arrays.asList(YOUTUBE_SCOPE))
                .setBackOff(new ExponentialBackOff());
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);


        // Firebase keeps its session across restarts, so a user who signed in earlier is shown
        // without a new sign-in.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);

    }

    public void updateUI(FirebaseUser user) {
        // A signed-in user gets avatar, name and email, and the presenter loads their collected
        // data by uid; otherwise the default avatar and the login prompt are shown and the email
        // is hidden.
        if (user != null) {
            // placeholder shows while loading and error replaces a failed load, so a missing or
            // broken photo falls back to the default avatar.
            Glide.with(getContext()).load(user.getPhotoUrl()).error(R.mipmap.icon_head_default).placeholder(R.mipmap.icon_head_default)
                    .transform(new GlideCircleTransform(getContext())).into(imgHead);
            textUserName.setText(user.getDisplayName());
            textUserEmail.setText(user.getEmail());
            textUserEmail.setVisibility(View.VISIBLE);

            getPresenter().getCollectDataFromFirebase(user.getUid());

        } else {
            Glide.with(getContext()).load(R.mipmap.icon_head_default).transform(new GlideCircleTransform(getContext())).into(imgHead);
            textUserName.setText(getResources().getText(R.string.user_login));
            // INVISIBLE rather than GONE keeps the email's space, so the header layout does not
            // shift between the two states.
            textUserEmail.setVisibility(View.INVISIBLE);
        }
        // Sent in both branches so receivers of this action refresh after any change of login
        // state; as an ordered broadcast it reaches receivers one at a time in priority order.
        Intent intent = new Intent();
        intent.setAction("action.update_window");
        getContext().sendOrderedBroadcast(intent, null);
    }


    public void signIn() {
        // Does nothing while a Firebase user exists; leaving that state goes through the exit
        // dialog.
        if (mAuth.getCurrentUser() == null) {
            AnalyticsHelper.eventSignIn(mFirebaseAnalytics);
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The result comes back to onActivityResult under RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    public void signOut() {
        // Firebase signs out at once, Google asynchronously; the header is reset only when the
        // Google sign-out task completes.
        mAuth.signOut();
        mGoogleSignInClient.signOut().addOnCompleteListener(getActivity(), new SignOutCompleteListener());
    }


    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the Google ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new SignInCompleteListener());
    }

    protected void showProgressDialog(String message,boolean isCancel) {
        // The dialog is created only once; each call sets its title and cancelable flag.
        if (mSweetAlertDialog == null) {
            mSweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        }
        mSweetAlertDialog.setTitleText(message);
        mSweetAlertDialog.setCancelable(isCancel);
        mSweetAlertDialog.show();
    }

    protected void hideProgressDialog() {
        // Does nothing if the dialog was never created or is already closed.
        if (mSweetAlertDialog != null && mSweetAlertDialog.isShowing()) {
            mSweetAlertDialog.dismiss();
        }
    }

    protected void showFailLoginDialog() {
        // A new error dialog is built for each failure and not kept in a field.
        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getResources().getText(R.string.fail_to_login).toString())
                .setContentText(getResources().getText(R.string.login_again).toString())
                .setConfirmText("OK");
        dialog.show();
    }


    protected void showExitDialog(SweetAlertDialog.OnSweetClickListener listener) {
        // With no signed-in user there is nothing to sign out of, so no dialog appears and the
        // listener never runs.
        if (mAuth.getCurrentUser() != null) {
            SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getText(R.string.login_exit).toString())
                    .setCancelText("No")
                    .setConfirmText("Yes")
                    .showCancelButton(true)
                    .setConfirmClickListener(listener);
            dialog.show();
        }
    }


    @Override
    public MineView creatView() {
        // This callback object is how the presenter reports results back to the fragment.
        return new MineViewCallback();
    }

    @Override
    public MinePresenter creatPresenter() {
        return new MinePresenter(getContext());
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case handles one request code; any other code is ignored.
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // Any result other than RESULT_OK, cancellation included, ends with the toast;
                // otherwise the presenter repeats its API call.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(getContext(),
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.", Toast.LENGTH_SHORT).show();
                } else {
                    getPresenter().getResultsFromApi();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The account is only applied when the picker returned OK with extras and a
                // non-null name; any other result leaves the presenter's account unchanged.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        getPresenter().setAccountName(accountName);
                        getPresenter().getResultsFromApi();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                // A granted authorization repeats the API request; a refusal does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    getPresenter().getResultsFromApi();
                }
                break;
            case RC_SIGN_IN:
                try {
                    // getResult throws ApiException when Google sign-in failed or was cancelled;
                    // the catch then only logs, skipping the progress dialog and the Firebase
                    // step.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // Cancelable, so the user can dismiss it while Firebase signs in;
                    // SignInCompleteListener hides it when the task ends.
                    showProgressDialog(getResources().getText(R.string.login).toString(),true);
                    firebaseAuthWithGoogle(account);
                } catch (Exception e) {
                    Log.w(TAG, "Google sign in failed", e);
                }
                break;
            case REQUEST_CHOOSE_ACCOUNT:
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                }
                break;

        }
    }


    /**
     * onStartActivityForResult lets the presenter start screens whose results come back to this
     * fragment's onActivityResult.
     */
    class MineViewCallback implements MineView {
        @Override
        public void onLoginSuccess(UserInfoModel userInfoModel) {
            hideProgressDialog();
            isSigningIn = false;
        }

        @Override
        public void onStartActivityForResult(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onError() {
            hideProgressDialog();
            showFailLoginDialog();
            isSigningIn = false;
        }

        @Override
        public void onVersionResult(VersionEntity versionEntity) {
            hideProgressDialog();
            // Only a strictly higher server version code offers the update. Example: server 12
            // against installed 12 shows the no-new-version dialog.
            if (versionEntity.getVersionCode() > MyApplication.getInstance().getVersionCode()){
                SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                        .setTitleText(getResources().getString(R.string.found_new_version))
                        .setContentText(versionEntity.getContent())
                        .setConfirmText("Yes,update")
                        .setCancelText("No,Cancel")
                        .setCustomImage(R.mipmap.update);
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(versionEntity.getUrl()));
                        // NEW_TASK lets the browser open in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The stock browser is preferred; without it any browser opens the link.
                        intent.setClassName("com.android.browser",
                                "com.android.browser.BrowserActivity");
                        // resolveActivity returns null when no activity matches the stock browser
                        // class; clearing the component turns the intent back into a plain VIEW
                        // intent.
                        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                            intent.setComponent(null);
                        }
                        startActivity(intent);
                    }
                });
                dialog.show();
            }else {
                SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getResources().getString(R.string.check_finished))
                        .setContentText(getResources().getString(R.string.not_found_new_version));
                dialog.show();
            }

        }



    }


    class ExitDialogClickListener implements SweetAlertDialog.OnSweetClickListener {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            // signOut resets the header only once Google sign-out completes, so the old user may
            // show briefly after the dialog closes.
            signOut();
            sweetAlertDialog.dismissWithAnimation();
        }
    }

    class SignOutCompleteListener implements OnCompleteListener<Void> {
        @Override
        public void onComplete(@NonNull Task<Void> task) {
            // Clears the stored user info before repainting the header as signed out.
            UserInfoHelper.setUserInfo(null);
            updateUI(null);
        }
    }

    class SignInCompleteListener implements OnCompleteListener<AuthResult> {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            if (task.isSuccessful()) {
                // Sign in success, update UI with the signed-in user's information
                Log.d(TAG, "signInWithCredential:success");
                // On success the header is refreshed from the new Firebase user, and updateUI also
                // starts loading that user's collect data.
                updateUI(mAuth.getCurrentUser());
                hideProgressDialog();
            } else {
                // If sign in fails, display a message to the user.
                Log.w(TAG, "signInWithCredential:failure", task.getException());
                // On failure the header is reset to the signed-out state before the error dialog
                // appears.
                updateUI(null);
                hideProgressDialog();
                showFailLoginDialog();
            }
        }
    }
}
