/*
 * Shows the tutorial page from ApiConfig.tutorialVideoUrl in a WebView with JavaScript enabled. A
 * progress indicator stays up until a page finishes loading. A load error shows an error view, and
 * tapping that view reloads the same URL. The isShowErrorWiew flag links the error callback to the
 * finish callback.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nra.postermaker.R;

public final class VideoTutorialFragment extends BaseFragment {
    private RelativeLayout errorView;
    private WebView webView;
    private final String TAG = "TutorialVideoFragment";
    private boolean isShowErrorWiew = false;

    private ProgressDialog progress;

    public VideoTutorialFragment() {
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.drawer_tutorial_video);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tutorial_video, container, false);
        webView = view.findViewById(R.id.webview);
        errorView = view.findViewById(R.id.errorView);
        TextView errorText = view.findViewById(R.id.labelError);
        // The error text is set once here; the WebView callbacks only toggle the error view's
        // visibility.
        errorText.setText(getString(R.string.err_process_webView));
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The indicator stays up until onPageFinished calls hideProgressBar.
        showProgressBarWithoutHide();
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is reset before reloading so a successful retry hides the error view
                // again in onPageFinished.
                isShowErrorWiew = false;
                showProgressBarWithoutHide();
                webView.loadUrl(ApiConfig.tutorialVideoUrl);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView; returning true tells the WebView the
                // navigation was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also fires after a failed load, so the flag keeps the error view
                // visible in that case. The progress indicator is hidden either way.
                if (!isShowErrorWiew) {
                    errorView.setVisibility(View.GONE);
                }
                hideProgressBar();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only shows the error view; hiding the progress indicator is left to
                // onPageFinished.
                isShowErrorWiew = true;
                errorView.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(ApiConfig.tutorialVideoUrl);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The WebView's lifecycle calls follow the fragment's, so the page pauses and resumes with
        // it.
        webView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        webView.onPause();
    }
}
