/*
 * Collects free-text feedback and passes it to ShareHelper.sendFeedbackEmail with a support
 * address and a subject that includes the app name. A blank entry shows a prompt instead.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.nra.postermaker.R;

public final class FeedbackFragment extends BaseFragment
        implements View.OnClickListener
{

    private Button btnSubmit = null;
    private EditText feedback = null;
    private final String TAG = "FeedbackFragment";

    public FeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable
                         Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar title is set in onCreate, before the view is inflated.
        setToolbarTitle(R.string.drawer_feedback);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull
                             LayoutInflater inflater, @Nullable
                             ViewGroup container, @Nullable
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        feedback = view.findViewById(R.id.feedback);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull
                              View view, @Nullable
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listener is attached here, after onCreateView has found the button.
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // The trim check rejects input made only of whitespace, but the text is sent
            // untrimmed.
            if (feedback.getText().toString().trim().length() > 0) {
                String feedbackText = feedback.getText().toString();
                ShareHelper.sendFeedbackEmail(baseActivity, "info@company.example", "FeedBack Support (" + getString(R.string.app_name) + ")", feedbackText, 0.0F);
            } else {
                // The snackbar is anchored to the input field, so it appears on this screen.
                Snackbar.make(feedback, "Write your feedback.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

}
