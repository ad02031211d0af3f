package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.obgallarylib.activity.PhotoPickerActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiError;
import unnamed.AppConstants;
import unnamed.CatalogSyncInfo;
import unnamed.ErrorMessages;
import unnamed.GsonRequest;
import unnamed.JsonListObj;
import unnamed.JsonResponse;
import unnamed.RequestManager;
import unnamed.SessionManager;
import unnamed.SessionResponse;
import unnamed.ShareHelper;

/**
 * Where the template lists and My Designs send a template. Extras read: "json_obj" (the whole
 * template as JSON, or "" for an online template, which is then fetched by "json_id") and
 * "re_edit_id" (-1 for a new design). The template itself carries its sample image, size and
 * offline flag, so the callers' copies of those are not needed. It opens the portrait or landscape
 * editor by the template's shape, with the same "bundle" CustomRatioFragment sends, and closes.
 */
public class EditActivity extends AppCompatActivity {

    private static final int REQUEST_PHOTOS = 4321;

    private ProgressBar progressBar;
    private TextView labelError;

    private int jsonId;
    private int reEditId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        labelError = (TextView) findViewById(R.id.labelError);

        Intent intent = getIntent();
        String jsonObj = intent.getStringExtra("json_obj");
        jsonId = intent.getIntExtra("json_id", 0);
        reEditId = intent.getIntExtra("re_edit_id", -1);

        labelError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTemplate();
            }
        });

        if (jsonObj != null && jsonObj.length() > 0) {
            openEditor(new Gson().fromJson(jsonObj, JsonListObj.class));
        } else {
            requestTemplate();
        }
    }

    /** Fetches the template by json_id; without a session token a guest session comes first. */
    private void requestTemplate() {
        showLoading();
        String sessionToken = SessionManager.getInstance().getSessionToken();
        if (sessionToken == null || sessionToken.length() == 0) {
            loginAsGuest();
            return;
        }
        CatalogSyncInfo request = new CatalogSyncInfo();
        request.setJsonId(jsonId);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + sessionToken);

        GsonRequest<JsonResponse> templateRequest = new GsonRequest<>(AppConstants.jsonDataUrl,
                new Gson().toJson(request, CatalogSyncInfo.class), JsonResponse.class, headers,
                new Response.Listener<JsonResponse>() {
                    @Override
                    public void onResponse(JsonResponse response) {
                        if (!ShareHelper.isActivityAlive(EditActivity.this)) {
                            return;
                        }
                        if (response == null || response.getData() == null) {
                            showError(getString(R.string.editor_err_load_template));
                            return;
                        }
                        openEditor(response.getData());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!ShareHelper.isActivityAlive(EditActivity.this)) {
                    return;
                }
                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    switch (apiError.getCode()) {
                        case 400:
                            // The token is missing or refused: a new guest session, then again.
                            loginAsGuest();
                            return;
                        case 401:
                            // The server hands a replacement token in errCause.
                            String token = apiError.getErrCause();
                            if (token != null && !token.isEmpty()) {
                                SessionManager.getInstance().setSessionToken(token);
                                requestTemplate();
                                return;
                            }
                            break;
                    }
                }
                showError(ErrorMessages.getErrorMessage(error));
            }
        });
        templateRequest.setShouldCache(false);
        templateRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1.0F));
        RequestManager.getInstance(this).addToRequestQueue(templateRequest);
    }

    private void loginAsGuest() {
        GsonRequest<SessionResponse> guestRequest = new GsonRequest<>(AppConstants.loginForGuestUrl, "{}",
                SessionResponse.class, null,
                new Response.Listener<SessionResponse>() {
                    @Override
                    public void onResponse(SessionResponse sessionResponse) {
                        if (!ShareHelper.isActivityAlive(EditActivity.this)) {
                            return;
                        }
                        if (sessionResponse == null || sessionResponse.getResponse() == null
                                || sessionResponse.getResponse().getSessionToken() == null
                                || sessionResponse.getResponse().getSessionToken().length() == 0) {
                            showError(getString(R.string.editor_err_load_template));
                            return;
                        }
                        SessionManager.getInstance().setSessionToken(sessionResponse.getResponse().getSessionToken());
                        requestTemplate();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ShareHelper.isActivityAlive(EditActivity.this)) {
                    showError(ErrorMessages.getErrorMessage(error));
                }
            }
        });
        guestRequest.setShouldCache(false);
        guestRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1.0F));
        RequestManager.getInstance(this).addToRequestQueue(guestRequest);
    }

    /**
     * A new design from a template with photo slots goes through the photo picker first, which
     * fills the slots from the device's images and hands the template back (onActivityResult).
     */
    private void openEditor(JsonListObj template) {
        if (reEditId == -1 && template.getImageStickerJson() != null && !template.getImageStickerJson().isEmpty()) {
            Intent picker = new Intent(this, PhotoPickerActivity.class);
            picker.putExtra("selected_json_obj", template);
            picker.putExtra("re_edit_id", reEditId);
            picker.putExtra("PARAM_MAX_COUNT", template.getImageStickerJson().size());
            startActivityForResult(picker, REQUEST_PHOTOS);
        } else {
            startEditor(template);
        }
    }

    /** The picker's Next returns the filled template; its back closes this screen too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTOS) {
            if (resultCode == RESULT_OK && data != null) {
                startEditor((JsonListObj) data.getSerializableExtra("bg_image_res"));
            } else {
                finish();
            }
        }
    }

    /** A canvas no wider than it is tall opens the portrait editor, as in CustomRatioFragment. */
    private void startEditor(JsonListObj template) {
        int orientation = (template.getWidth() - template.getHeight()) <= 0.0f
                ? AppConstants.ORIENTATION_PORTRAIT : AppConstants.ORIENTATION_LANDSCAPE;
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        bundle.putInt("re_edit_id", reEditId);
        bundle.putInt("is_custom_design", 0);
        bundle.putSerializable("json_obj", template);
        Intent intent = new Intent(this, orientation == AppConstants.ORIENTATION_PORTRAIT
                ? EditorActivity.class : LandScapEditorActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        finish();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        labelError.setVisibility(View.GONE);
    }

    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        labelError.setText(getString(R.string.editor_err_tap_retry, message));
        labelError.setVisibility(View.VISIBLE);
    }
}
