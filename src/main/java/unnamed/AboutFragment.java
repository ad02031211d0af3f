/*
 * Shows an about screen with the app's version code and two contact entries, and reacts to taps on
 * them. Views are looked up in onCreateView, then filled and wired in onViewCreated, so onClick
 * can only run once both have happened. A phone tap dials at once when CALL_PHONE is held.
 * Otherwise it requests the permission with code 1 and returns, and the dial happens in
 * onRequestPermissionsResult only if that request comes back granted. An email tap hands off to
 * ShareHelper.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nra.postermaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.CALL_PHONE;

public final class AboutFragment extends BaseFragment implements View.OnClickListener {
    private TextView verCode;
    private TextView abtEmail;
    private TextView phoneView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseActivity is already set here because BaseFragment.onAttach runs before onCreate, so
        // the title can be written to the host's toolbar.
        setToolbarTitle(R.string.drawer_about_us);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        phoneView = (TextView) view.findViewById(R.id.abtPhn);
        abtEmail = (TextView) view.findViewById(R.id.abtEmail);
        verCode = (TextView) view.findViewById(R.id.verCode);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppInfo appInfo = new AppInfo(baseActivity);
        int versionCode = appInfo.getVersionCode();
        // A version code of 12 shows as Version: 12.
        verCode.setText("Version: ".concat(String.valueOf(versionCode)));
        abtEmail.setText("info@company.example");
        phoneView.setText("+1 5550100199");

        abtEmail.setOnClickListener(this);
        phoneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.abtPhn:
                List<String> permissionsNeeded = new ArrayList<>();

                // When the permission is already granted the list stays empty and the code falls
                // through to dialPhone.
                if (ContextCompat.checkSelfPermission(baseActivity, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(CALL_PHONE);
                    shouldShowRequestPermissionRationale(CALL_PHONE);
                }

                if (permissionsNeeded.size() > 0) {
                    String[] pressPerm = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
                    // Request code 1 must match the check in onRequestPermissionsResult, because
                    // the call is placed there, not here.
                    requestPermissions(pressPerm, 1);
                    return;
                }

                dialPhone();
                break;

            case R.id.abtEmail:
                ShareHelper.sendFeedbackEmail(baseActivity, "info@company.example", "", "", 0);
                break;


            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Map<String, Integer> perms = new HashMap<>();

        // Seeded as denied, so if the result arrays omit CALL_PHONE, as after a cancelled
        // request, no call is placed.
        perms.put(CALL_PHONE, PackageManager.PERMISSION_DENIED);

        for (int i = 0; i < permissions.length; i++) {
            // permissions and grantResults are parallel arrays, so index i pairs a permission name
            // with its result.
            perms.put(permissions[i], grantResults[i]);
        }

        if (perms.get(CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            dialPhone();
        } else {
            Toast.makeText(baseActivity.getApplicationContext(), R.string.err_permission_denied,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_CALL places the call directly rather than opening a dialer, so this is reached only
     * after CALL_PHONE has been checked in onClick or granted in onRequestPermissionsResult.
     */
    private void dialPhone() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:+1 5550100199"));
        startActivity(callIntent);
    }
}
