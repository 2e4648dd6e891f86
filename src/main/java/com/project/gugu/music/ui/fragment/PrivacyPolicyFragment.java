/*
 * Loads the URL in MyApplication.privacyPolicyUrl into a WebView and keeps the loading layout up
 * until the page finishes, then shows the content.
 */
package com.project.gugu.music.ui.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.ui.base.BaseFragment;

public class PrivacyPolicyFragment extends BaseFragment {
    @BindView(R.id.webView)
    WebView webView;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_privacy_policy;
    }

    @Override
    public void init() {
        // The client must be set before getData calls loadUrl, or onPageFinished never switches
        // away from the loading layout.
        showLoadingLayout();
        webView.setWebViewClient(new PrivacyWebViewClient());
    }

    @Override
    public void getData() {
        webView.loadUrl(MyApplication.getInstance().privacyPolicyUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown to release the WebView's resources.
        webView.destroy();
    }

    @Override
    public BasePresenter creatPresenter() {
        return null;
    }

    @Override
    public BaseView creatView() {
        return null;
    }

    class PrivacyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showSuccessLayout();
        }
    }
}
