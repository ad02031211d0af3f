/*
 * Shows a text entry dialog that hands the typed text back to a listener set by the caller.
 * newInstance stores the starting text and an update flag in the arguments, onCreate reads them
 * back, and the text box is pre-filled only in update mode. When the quote.json asset parses with
 * either quote list, the clear button instead opens a quote picker activity. The quote chosen
 * there replaces the text through onActivityResult under request code 523.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.activity.BaseFragmentActivity;

public class EditTextDialogFragment extends DialogFragment implements View.OnClickListener
{
    private static String TAG = "EditTextDialogFragment";

    private EditText editText;
    private ImageView okButton, clearButton, closeButton;
    /**
     * Set by the caller after creation; when null, OK still closes the dialog but reports nothing.
     */
    public OnTextResultListener listener;

    public static String KEY_TEXT = "ip_text";
    public static String KEY_IS_UPDATE = "is_update";

    /**
     * Both keep these defaults when the fragment was created without arguments.
     */
    boolean isUpdate = false;

    String text = "";

    public static EditTextDialogFragment newInstance(String text, boolean isUpdate)
    {
        EditTextDialogFragment editTextDialogFragment = new EditTextDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TEXT, text);
        bundle.putBoolean(KEY_IS_UPDATE, isUpdate);
        editTextDialogFragment.setArguments(bundle);
        return editTextDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            text = bundle.getString(KEY_TEXT);
            isUpdate = bundle.getBoolean(KEY_IS_UPDATE);
        }

        new StringBuilder("is_update: ").append(isUpdate).append("\ttext: ").append(text);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.text_dialog_edit_text_picker, container, false);

        editText = (EditText) rootView.findViewById(R.id.ipText);
        okButton = (ImageView) rootView.findViewById(R.id.btnOk);
        clearButton = (ImageView) rootView.findViewById(R.id.btnClear);
        closeButton = (ImageView) rootView.findViewById(R.id.btnClose);

        return rootView;
    }

    /**
     * Decided in onViewCreated each time the view is built; it picks both the clear button's icon
     * and what a tap on it does.
     */
    private boolean isShowingList = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        editText.requestFocus();
        // In create mode the box stays empty even if text was passed in.
        if (isUpdate)
            editText.setText(text);
        QuoteResponse quoteResponse = new Gson().fromJson(AssetReader.readAsset(getActivity(), "quote.json"),
                QuoteResponse.class);
        isShowingList = quoteResponse != null && (quoteResponse.getQuoteByCatList() != null ||
                quoteResponse.getQuoteList() != null);
        new StringBuilder("isShowList: ").append(isShowingList);
        if (isShowingList)
            clearButton.setImageResource(R.drawable.ic_quote_list);
        else
            clearButton.setImageResource(R.drawable.obgallerylib_ic_delete);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle arg0)
    {
        super.onActivityCreated(arg0);
        // Window styling failures are caught and printed so they cannot stop the dialog from
        // opening.
        try
        {
            if (getDialog().getWindow() != null)
            {
                getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                        ContextCompat.getColor(getActivity(), R.color.black_70_per)));
                // Asks for the soft keyboard to show whenever the dialog window gains focus,
                // matching the focus request on the text box.
                getDialog().getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnClose:
                try
                {
                    if (getDialog() != null && getDialog().isShowing())
                    {
                        getDialog().dismiss();
                    }

                } catch (Throwable e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.btnOk:
                // The length check runs before trim, so whitespace-only input passes and the
                // listener receives an empty string; isUpdate is passed back unchanged.
                if (listener != null && editText.getText().length() > 0)
                    listener.onResult(isUpdate, editText.getText().toString().trim());
                // The dialog closes on OK whether or not a result was sent.
                try
                {
                    if (getDialog() != null && getDialog().isShowing())
                    {
                        getDialog().dismiss();
                    }
                } catch (Throwable e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.btnClear:
                if (isShowingList)
                {
                    Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new QuoteListFragment());
                    // 523 must match the check in onActivityResult; the picker runs inside
                    // BaseFragmentActivity, which gets the fragment as an extra.
                    startActivityForResult(intent, 523);
                } else
                {
                    editText.setText("");
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any reply with request code 523 that carries data
        // overwrites the text with its selected_quote extra.
        if (requestCode == 523 && data != null)
        {
            editText.setText(data.getStringExtra("selected_quote"));
            new StringBuilder("Result Quote :").append(data.getStringExtra("selected_quote"));
        }
    }

    public interface OnTextResultListener
    {
        void onResult(boolean isUpdate, String text);
    }
}
