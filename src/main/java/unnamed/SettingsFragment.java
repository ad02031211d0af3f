/*
 * A settings menu of nine row buttons. Each click opens an external page or share sheet through
 * ShareHelper, starts the user guide activity, or opens a fragment on a new screen. Fragment
 * screens all go through startFragment, which hosts them in BaseFragmentActivity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nra.postermaker.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.user_guide.UserGuideActivity;

public final class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout btnPrivacyPolicy;
    private LinearLayout btnMoreApp;
    private LinearLayout btnFeedBack;
    private LinearLayout btnRateUs;
    private LinearLayout btnShare;
    private LinearLayout btnAboutUs;
    private LinearLayout btnPremium;
    private LinearLayout btnUserGuide;
    private LinearLayout btnVideoTutorial;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Views are looked up here and wired in onViewCreated, so both methods must cover the same
        // nine rows.
        btnMoreApp = view.findViewById(R.id.btnMoreApp);
        btnFeedBack = view.findViewById(R.id.btnFeedBack);
        btnRateUs = view.findViewById(R.id.btnRateUs);
        btnShare = view.findViewById(R.id.btnShare);
        btnAboutUs = view.findViewById(R.id.btnAboutUs);
        btnPremium = view.findViewById(R.id.btnPremium);
        btnUserGuide = view.findViewById(R.id.btnUserGuide);
        btnVideoTutorial = view.findViewById(R.id.btnVideoTutorial);
        btnPrivacyPolicy = view.findViewById(R.id.btnPrivacyPolicy);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnPrivacyPolicy.setOnClickListener(this);
        btnMoreApp.setOnClickListener(this);
        btnFeedBack.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
        btnPremium.setOnClickListener(this);
        btnUserGuide.setOnClickListener(this);
        btnVideoTutorial.setOnClickListener(this);

        // The title is passed as literal text rather than a string resource.
        setToolbarTitle("Settings");

    }

    @Override
    public final void onClick(View v) {
        // Clicks on views whose ids are not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.btnMoreApp:
                // The developer id comes from a string resource.
                ShareHelper.openDeveloperPage(baseActivity, getString(R.string.OB_LAB_DEVELOPER_ID));
                break;
            case R.id.btnFeedBack:
                startFragment(new FeedbackFragment());
                break;
            case R.id.btnRateUs:
                // The store page opens only while the host activity is alive, using this app's own
                // package name.
                if (ShareHelper.isActivityAlive(baseActivity)) {
                    ShareHelper.openPlayStore(baseActivity, baseActivity.getPackageName());
                }
                break;
            case R.id.btnShare:
                ShareHelper.shareText(baseActivity, "", "Share Application", "Share with..");
                break;
            case R.id.btnAboutUs:
                startFragment(new AboutFragment());
                break;
            case R.id.btnPrivacyPolicy:
                startFragment(new TutorialVideoFragment());
                break;
            case R.id.btnPremium:
                startFragment(new PremiumFragment());
                break;
            case R.id.btnUserGuide:
                // The user guide is its own activity and does not go through startFragment.
                startActivity(new Intent(this.baseActivity, UserGuideActivity.class));
                break;
            case R.id.btnVideoTutorial:
                startFragment(new VideoTutorialFragment());
                break;
        }
    }

    /**
     * Each call creates a fresh fragment and launches a new BaseFragmentActivity. The fragment
     * instance travels in the intent under the key EXTRA_FRAGMENT_SIGNUP, and every fragment
     * screen here differs only in that extra.
     */
    private void startFragment(BaseFragment fragment) {
        Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
        startActivity(intent);
    }
}
