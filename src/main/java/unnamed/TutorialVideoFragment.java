/*
 * Shows one fixed web page in a WebView, with a progress indicator until the page finishes and a
 * tappable error view that reloads the page after a load error.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nra.postermaker.R;

public final class TutorialVideoFragment extends BaseFragment {
    private final String TAG = "TutorialVideoFragment";
    private ProgressDialog progress;
    private WebView webView;
    private RelativeLayout errorView;
    /**
     * Set on a load error so that the onPageFinished call that still follows does not hide the
     * error view; cleared when the user retries.
     */
    private boolean isShowErrorWiew = false;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_video, container, false);
        webView = rootView.findViewById(R.id.webview);
        errorView = rootView.findViewById(R.id.errorView);
        TextView labelError = rootView.findViewById(R.id.labelError);
        labelError.setText(getString(R.string.err_process_webView));
        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The progress indicator stays up until onPageFinished hides it.
        showProgressBarWithoutHide();
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Retry clears the error flag first, so a successful reload can hide the error
                // view again.
                isShowErrorWiew = false;
                showProgressBarWithoutHide();
                webView.loadUrl("https://policy.example/home");
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this WebView instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                // After an error the error view stays visible, but the progress indicator is
                // hidden either way.
                if (!isShowErrorWiew) {
                    errorView.setVisibility(View.GONE);
                }
                hideProgressBar();
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isShowErrorWiew = true;
                errorView.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl("https://policy.example/home");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The WebView is paused and resumed with the fragment.
        webView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        webView.onPause();
    }
}
