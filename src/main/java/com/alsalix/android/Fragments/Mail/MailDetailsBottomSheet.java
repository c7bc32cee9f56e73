/*
 * Shows one mail in a bottom-sheet dialog: sender and recipient rows, a strip of attachment tiles
 * and the HTML body in a WebView. setupDialog inflates the layout and calls init, which reads the
 * "MailID", "Subject" and "fetchOnline" arguments and then either fetches the mail model with
 * OkHttp or uses the model given to the constructor. Either way setMailUI fills the header and
 * tiles, then getMailBody fills the body. The body comes from the local mail-body table when a row
 * exists; otherwise a Volley POST returns a URL, loadBodyFromUrl GETs the HTML there, shows it and
 * stores it so the next open is served locally. Network callbacks run off the main thread, so view
 * changes go through runOnUiThread, and share taps report back through the FragmentConnect
 * callback with a result code.
 */
package com.alsalix.android.Fragments.Mail;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alsalix.android.Adapter.Mail.MailDetailsAdapater;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.MailBodyDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.AttachmentHolderModel;
import com.alsalix.android.Model.CreatedBy;
import com.alsalix.android.Model.MailBodyModel;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements View.OnClickListener, but its onClick handles no ids; every button in the sheet gets
 * its own anonymous listener in init or setAttachmentView.
 */
public class MailDetailsBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String TAG = "MailDetailsFragment";
    /**
     * Row containers for the address block; llAddressContainer is shown and hidden by
     * btnViewDetails, and setMailUI hides a single row when its field has no value.
     */
    private LinearLayout llcontainer1, llAddressContainer, llFromContainer, llToContainer, llCCContainer, llBccContainer;
    ImageButton btnShare;
    private TextView txtFrom, txtTo, txtBcc, txtCC, txtSendName, btnViewDetails;
    private TextView tv_subject;
    private String mailID;
    /**
     * mainProgressDialog covers the wait for the mail header, progressDialog the wait for the
     * body.
     */
    private ProgressBar mainProgressDialog, progressDialog;
    private MailBodyDAO mailBodyDAO;
    private WebView webviewMailBody;
    List<MailModel> mailModels;
    /**
     * Static, so one adapter is shared by all instances; in this class only ListItemClickListener
     * reads it.
     */
    public static MailDetailsAdapater mMailDetailsAdapater;
    private PreferenceHelper mPreferenceHelper;
    private MailDAO mMailDAO;
    private String subject;
    /**
     * Set from the "fetchOnline" argument in init; true loads the model from the server, false
     * uses the model passed to the constructor.
     */
    private boolean fetchOnline = false;
    HorizontalScrollView hsAttachments;
    LinearLayout llcontainerShowButton, attachmentContainer;
    ListView lv_mail_thread;
    String attachmentText = "Show Attachments";
    /**
     * Passed as the second argument of fragmentCallBack.callBack so the receiver can tell an
     * attachment share (3) from a whole-mail share (4).
     */
    public static final int RESULT_SHARE_ATTACHMENT = 3;
    public static final int RESULT_SHARE_MAIL = 4;
    /**
     * Set by the two-argument constructor and replaced by the parsed server response in
     * getMailOnline; setMailUI, setAttachmentView and the share button all read it.
     */
    private MailModel mMailModel;

    /**
     * Kept as a field so the sheet callback can force the expanded state while the user drags.
     */
    CoordinatorLayout.Behavior behavior;


    /**
     * The Android framework uses this constructor when it recreates a fragment, and this leaves
     * mMailModel and fragmentCallBack null: setMailUI then changes nothing in the offline path,
     * and the share buttons do nothing.
     */
    public MailDetailsBottomSheet() {
    }

    /**
     * The model drives the header and attachments when "fetchOnline" is false; the callback
     * receives share requests.
     */
    public MailDetailsBottomSheet(MailModel model, FragmentConnect fragmentCallBack) {
        mMailModel = model;
        this.fragmentCallBack = fragmentCallBack;
    }

    FragmentConnect fragmentCallBack;

    /**
     * init runs before setContentView because it only needs the inflated tree, but the layout
     * params are read after it, since only then does the view have a parent. That parent's params
     * are CoordinatorLayout params that carry the sheet's behavior.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View convertView = View.inflate(getContext(), R.layout.row_mail_details_new, null);
        init(convertView);
        dialog.setContentView(convertView);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) convertView.getParent()).getLayoutParams();
         behavior = layoutParams.getBehavior();
        // The callback is registered only when the behavior really is a BottomSheetBehavior, which
        // is what lets the sheet callback cast it without a check.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
        convertView.requestLayout();
        dialog.show();
    }

    /**
     * Requires fragment arguments: getArguments() is dereferenced below with no null check.
     */
    public void init(View view) {
        mPreferenceHelper = new PreferenceHelper(getActivity());


        tv_subject = (TextView) view.findViewById(R.id.tv_subject);

        progressDialog = (ProgressBar) view.findViewById(R.id.progressDialog);
        mainProgressDialog = (ProgressBar) view.findViewById(R.id.mainProgressDialog);

        webviewMailBody = (WebView) view.findViewById(R.id.webviewMailBody);
        // Scripts stay off, so the mail HTML renders as static content. Wide viewport plus
        // overview mode shows the page zoomed out to the view's width, and pinch zoom works with
        // no on-screen controls.
        webviewMailBody.getSettings().setJavaScriptEnabled(false);
        attachmentContainer = view.findViewById(R.id.attachmentContainer);
        hsAttachments = view.findViewById(R.id.attachmentList);
        WebSettings wSettings = webviewMailBody.getSettings();
        wSettings.setBuiltInZoomControls(true);
        wSettings.setDisplayZoomControls(false);
        wSettings.setUseWideViewPort(true);
        wSettings.setSupportMultipleWindows(true);
        wSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        wSettings.setLoadsImagesAutomatically(true);
        wSettings.setLightTouchEnabled(true);
        wSettings.setDomStorageEnabled(true);
        wSettings.setLoadWithOverviewMode(true);

        // Both DAOs share the single database from DbHelper.getInstance.
        mMailDAO = new MailDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mailBodyDAO = new MailBodyDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        // mailID keys both the body-cache lookup and the online fetch; Subject falls back to "" so
        // the title never receives null.
        mailID = getArguments().getString("MailID");
        subject = getArguments().getString("Subject", "");
        fetchOnline = getArguments().getBoolean("fetchOnline", false);

        tv_subject.setText(subject);
        llcontainer1 = (LinearLayout) view.findViewById(R.id.llcontainer1);
        llAddressContainer = view.findViewById(R.id.llAddressContain);
        llFromContainer = view.findViewById(R.id.llFromcontainer);
        llToContainer = view.findViewById(R.id.llToContainer);
        llCCContainer = view.findViewById(R.id.llCCContainer);
        llBccContainer = view.findViewById(R.id.llBccContainer);

        txtFrom = view.findViewById(R.id.txtFromAddress);
        txtTo = view.findViewById(R.id.txtToAddress);
        txtBcc = view.findViewById(R.id.txtBCCAddress);
        txtCC = view.findViewById(R.id.txtCCAddress);
        txtSendName = view.findViewById(R.id.sendName);
        btnShare = view.findViewById(R.id.btnShare);
        btnViewDetails = view.findViewById(R.id.btnViewDetails);
        // The branch compares against GONE, so a container that is INVISIBLE counts as shown and
        // the first tap hides it.
        btnViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: View.isShown()::" + llAddressContainer.isShown());
                if (llAddressContainer.getVisibility() == View.GONE) {
                    llAddressContainer.setVisibility(View.VISIBLE);
                    btnViewDetails.setText("Hide Details");
                } else {
                    llAddressContainer.setVisibility(View.GONE);
                    btnViewDetails.setText("View Detials");
                }
            }
        });

        // The header block stays hidden behind the main spinner until setMailUI swaps the two.
        llcontainer1.setVisibility(View.GONE);
        mainProgressDialog.setVisibility(View.VISIBLE);

        // Online, getMailBody waits until the model has arrived in the response callback; offline,
        // the header and body are filled at once.
        if (fetchOnline) getMailOnline();
        else {
            setMailUI();
            getMailBody();
        }

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed first, then the caller gets the current model with
                // RESULT_SHARE_MAIL; with a null callback the tap does nothing and the sheet stays
                // open.
                if (null != fragmentCallBack) {
                    dismiss();
                    fragmentCallBack.callBack(mMailModel, RESULT_SHARE_MAIL);
                }
            }
        });
    }

    private void getMailOnline() {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            HttpUrl.Builder builder = new HttpUrl.Builder()
                    .scheme("https")
                    .host(AlsalixValues.Web.MailsService.URL_SEARCH_MAIL)
                    .addPathSegment("alsalix_client_api")
                    .addPathSegment("mail")
                    .addPathSegment("getbyid")
                    .addPathSegment(mailID)
                    .addQueryParameter(AlsalixValues.Web.MailsService.MAIL_ID, mailID);
            HttpUrl httpUrl = builder.build();
            // The session token saved at login goes in a "tokenId" header.
            final Request request = new Request.Builder()
                    .url(httpUrl)
                    .addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                    .get()
                    .build();
            // OkHttp runs these callbacks on a background thread, so they change views only
            // through setMailProgressBarVisibility, showToast and setMailUI, which post to the
            // main thread.
            SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    setMailProgressBarVisibility(View.GONE);
                    showToast("Request Failed!");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.isSuccessful()) {
                        try {
                            Gson gson = new Gson();
                            // The JSON body is streamed straight into a MailModel that replaces
                            // any model given to the constructor; setMailUI posts its own work,
                            // and getMailBody is posted here because it touches views directly.
                            mMailModel = gson.fromJson(response.body().charStream(), MailModel.class);
                            setMailUI();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getMailBody();
                                }
                            });
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            setMailProgressBarVisibility(View.GONE);
                            showToast("Server error, Please try again!");
                        } catch (Exception e) {
                            e.printStackTrace();
                            setMailProgressBarVisibility(View.GONE);
                            showToast("Server error, Please try again!");
                        }
                    } else {
                        setMailProgressBarVisibility(View.GONE);
                        showToast("Server error, Please try again!");
                    }
                    // Closes the response on both the success and error paths to release the
                    // connection; on success Gson has already read the body.
                    if (response != null) response.close();
                }
            });
        } else {
            // No network: nothing is requested; the toast is shown directly because init, the only
            // caller, runs on the main thread.
            setMailProgressBarVisibility(View.GONE);
            Methods.longToast("Network connection failed!", getActivity());
        }
    }

    /**
     * The catch covers getActivity() returning null once the fragment is detached, which can
     * happen before a late network callback arrives.
     */
    private void setMailProgressBarVisibility(final int visibility) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainProgressDialog.setVisibility(visibility);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when mMailModel is null, leaving the main spinner up and the header hidden. The
     * sender name is the display name when it is non-blank after trimming, else the email id, both
     * through Methods.firstLetterCap; with no sender the name view is left as is.
     */
    private void setMailUI() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mMailModel) {
                        mainProgressDialog.setVisibility(View.GONE);
                        llcontainer1.setVisibility(View.VISIBLE);

                        String tempName = mMailModel.getFromUser() != null ? mMailModel.getFromUser().getDisplayName() : null;
                        if (tempName != null && tempName.trim().length() > 0)
                            txtSendName.setText(Methods.firstLetterCap(mMailModel.getFromUser()
                                    .getDisplayName()));
                        else if (mMailModel.getFromUser() != null)
                            txtSendName.setText(Methods.firstLetterCap(mMailModel.getFromUser()
                                    .getEmailId()));

                        // Each recipient row shows its addresses one per line, or is hidden when
                        // its list is null or empty.
                        if (mMailModel.getToUsers() != null && mMailModel.getToUsers().size() > 0)
                            txtTo.setText(getCommanSeperatedList(mMailModel.getToUsers()));
                        else
                            llToContainer.setVisibility(View.GONE);

                        if (mMailModel.getFromUser() != null)
                            txtFrom.setText(mMailModel.getFromUser().getEmailId());
                        else
                            llFromContainer.setVisibility(View.GONE);

                        if (mMailModel.getCcUsers() != null && mMailModel.getCcUsers().size() > 0)
                            txtCC.setText(getCommanSeperatedList(mMailModel.getCcUsers()));
                        else
                            llCCContainer.setVisibility(View.GONE);

                        if (mMailModel.getBcc() != null && mMailModel.getBccUsers().size() > 0)
                            txtBcc.setText(getCommanSeperatedList(mMailModel.getBccUsers()));
                        else
                            llBccContainer.setVisibility(View.GONE);

                        // Attachment tiles are built inside the same main-thread runnable, after
                        // the header fields.
                        setAttachmentView();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins email ids with newlines and no trailing separator: ids a@x and b@y give "a@x\nb@y"; a
     * null or empty list gives "".
     */
    private String getCommanSeperatedList(List<CreatedBy> list) {
        String listStr = "";
        if (null != list && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i == (list.size() - 1))
                    listStr += list.get(i).getEmailId();
                else
                    listStr += list.get(i).getEmailId() + "\n";
            }
        }
        return listStr;
    }

    /**
     * Runs on the main thread in both init paths, since it changes views and may load the WebView
     * directly.
     */
    private void getMailBody() {
        try {
            MailBodyModel mailBodyModel = mailBodyDAO.findFirstByField(MailBodyDAO.TABLEITEMID, mailID);
            if (mailBodyModel != null) {
                webviewMailBody.setVisibility(View.VISIBLE);
                progressDialog.setVisibility(View.GONE);
                // Cache hit: the stored HTML is shown with an empty base URL and no request is
                // made.
                webviewMailBody.loadDataWithBaseURL("", mailBodyModel.getMailBody(), "text/html", "UTF-8", "");
            } else {
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    try {
                        webviewMailBody.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        final Map<String, String> params = new HashMap<>();
                        // This local helper shadows the field and is the one the anonymous request
                        // below reads.
                        PreferenceHelper mPreferenceHelper = new PreferenceHelper(getActivity());
                        // The success listener is empty on purpose: the response is handled in
                        // parseNetworkResponse, which Volley calls on its worker thread before
                        // delivery.
                        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, AlsalixValues.Web.MailReadService.DOWNLOAD_MAIL_BODY, new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        }, new com.android.volley.Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("droid", "----------------------- mailBody error ---------------------- ::: " + error.getMessage() + "  " + System.currentTimeMillis());
                                progressDialog.setVisibility(View.GONE);
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                params.put("userId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
                                params.put("mailId", mailID);
                                return params;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                                return params;
                            }

                            @Override
                            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                                try {
                                    // The response text is the URL the mail body is loaded from.
                                    String utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                    // Starts the second request, which fetches the actual HTML; a
                                    // failure here is only logged, and the body spinner stays up.
                                    loadBodyFromUrl(utf8String);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The parent class still builds the normal string response, so
                                // delivery reaches the empty listener above.
                                return super.parseNetworkResponse(response);
                            }
                        };
                        App.getApp().addToRequestQueue(sr, "mailBody");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Offline with no cached body: the WebView stays visible but empty, the
                    // spinner is hidden and a toast explains why.
                    webviewMailBody.setVisibility(View.VISIBLE);
                    progressDialog.setVisibility(View.GONE);
                    showToast("Network Connection Failed!");
                }
            }
        } catch (DAOException e) {
            // A lookup failure is only logged; neither the WebView nor the body spinner is
            // changed.
            e.printStackTrace();
        }
    }

    /**
     * Posts the toast so callers on background threads can use it; the catch covers a detached
     * fragment whose getActivity() is null.
     */
    private void showToast(final String message) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Methods.longToast(message, getActivity());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No request is made without a network, and then the small progress bar stays visible. A
     * failed request is logged and hides the progress bar.
     */
    private void loadBodyFromUrl(String url) {
        // Called from parseNetworkResponse on a Volley worker thread; url is the raw text of the
        // first response.
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            try {

                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(final String response) {
                                webviewMailBody.setVisibility(View.VISIBLE);
                                progressDialog.setVisibility(View.GONE);
                                Log.i(TAG, "onResponse: " + response);
                                if (null != getActivity()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The WebView load is posted to the main thread and
                                            // skipped when the fragment has no activity; the cache
                                            // write below still happens.
                                            webviewMailBody.loadDataWithBaseURL("blarg://ignored", response, "text/html", "UTF-8", "");
                                        }
                                    });
                                }
                                // Caches the HTML under this mailID with item type "mail";
                                // getMailBody finds it through TABLEITEMID on the next open. A
                                // failed insert is only logged.
                                MailBodyModel mailBodyModel = new MailBodyModel();
                                mailBodyModel.setItemId(mailID);
                                mailBodyModel.setMailBody(response);
                                mailBodyModel.setItemType("mail");
                                try {
                                    mailBodyDAO.create(mailBodyModel);
                                } catch (DAOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // A failed GET hides the spinner but leaves the WebView in whatever
                        // visibility getMailBody gave it.
                        progressDialog.setVisibility(View.GONE);
                    }
                });
                App.getApp().addToRequestQueue(stringRequest, "mailBody");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the tapped row as selected in the shared adapter, passes -1 for the other two
     * selection arguments, then redraws the list.
     */
    private class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mMailDetailsAdapater.setiSelectedindex(position, -1, -1);
            mMailDetailsAdapater.notifyDataSetChanged();
            Log.d("mail thread", "onItemClick: ");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Adds one tile per attachment to attachmentContainer and makes the strip visible; a null or
     * empty list leaves the strip untouched.
     */
    private void setAttachmentView() {
        try {
            if (null != mMailModel && null != mMailModel.getAttachments() && !mMailModel.getAttachments().isEmpty()) {
                hsAttachments.setVisibility(View.VISIBLE);
                final List<AttachmentHolderModel> attachments = mMailModel.getAttachments();
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                final int width = displaymetrics.widthPixels;
                for (int i = 0; i < attachments.size(); i++) {
                    View view = View.inflate(getContext(), R.layout.attachment_single, null);
                    CircleImageView fileImage = (CircleImageView) view.findViewById(R.id.imgFile);
                    TextView txtAttachment = (TextView) view.findViewById(R.id.txtAttachmentName);
                    TextView txtDriveDocType = (TextView) view.findViewById(R.id.txtDriveDocType);
                    ImageButton imgShare = (ImageButton) view.findViewById(R.id.share);
                    // The tile's index is stored as the button's tag and read back on click to
                    // pick the attachment sent with RESULT_SHARE_ATTACHMENT.
                    imgShare.setTag(i);
                    imgShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != fragmentCallBack)
                                fragmentCallBack.callBack(attachments.get((int) imgShare.getTag()), RESULT_SHARE_ATTACHMENT);
                        }
                    });
                    // Tiles are 50dp tall (150px at density 3.0). Width on a 1080px screen: one
                    // attachment gets 1080, two get 540 each, three or more get (int)(1080/2.2) =
                    // 490, so a third tile peeks in and shows the strip scrolls.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
                    if (attachments.size() == 1)
                        params.width = width;
                    else if (attachments.size() == 2)
                        params.width = width / 2;
                    else
                        params.width = (int) (width / 2.2);
                    txtAttachment.setText(attachments.get(i).getName());
                    String url = "";
                    // A non-blank file id gets a loaded thumbnail; otherwise the file type picks a
                    // fixed icon; otherwise a letter badge is built from the extension or, failing
                    // that, the name.
                    if (null != attachments.get(i).getFileId() && attachments.get(i).getFileId().trim().length() > 0) {
                        url = Methods.getThumbnailFilePath(getActivity(), "Attachment", attachments.get(i).getFileId(), "small");
                        ImageLoader.getInstance().displayImage(url, fileImage, Methods.getAttachmentImageOption(attachments.get(i).getFileType()), null);
                    } else if (attachments.get(i).getFileType().equalsIgnoreCase("doc")) {
                        txtDriveDocType.setVisibility(View.GONE);
                        fileImage.setImageResource(R.drawable.type_big_word);
                    } else if (attachments.get(i).getFileType().equalsIgnoreCase("sheet")) {
                        txtDriveDocType.setVisibility(View.GONE);
                        fileImage.setVisibility(View.VISIBLE);
                        fileImage.setImageResource(R.drawable.type_big_doc);
                    } else if (attachments.get(i).getFileType().equalsIgnoreCase("ppt")) {
                        txtDriveDocType.setVisibility(View.GONE);
                        fileImage.setVisibility(View.VISIBLE);
                        fileImage.setImageResource(R.drawable.type_big_ppt);
                    } else if (attachments.get(i).getFileType().equalsIgnoreCase("pdf")) {
                        txtDriveDocType.setVisibility(View.GONE);
                        fileImage.setVisibility(View.VISIBLE);
                        fileImage.setImageResource(R.drawable.type_big_pdf);
                    } else if (attachments.get(i).getFileType().equalsIgnoreCase("audio")) {
                        txtDriveDocType.setVisibility(View.GONE);
                        fileImage.setVisibility(View.VISIBLE);
                        if ("mp3".equalsIgnoreCase(attachments.get(i).getFileExt()))
                            fileImage.setImageResource(R.drawable.type_big_music);
                        else
                            fileImage.setImageResource(R.drawable.type_big_audio);
                    } else if (attachments.get(i).getFileType().equalsIgnoreCase("image")) {
                        txtDriveDocType.setVisibility(View.GONE);
                        fileImage.setVisibility(View.VISIBLE);
                        fileImage.setImageResource(R.drawable.type_big_image);
                    } else if (null != attachments.get(i).getFileExt() && attachments.get(i).getFileExt().length() > 0) {
                        txtDriveDocType.setVisibility(View.VISIBLE);
                        fileImage.setVisibility(View.GONE);
                        // Letter badge: extension "zip" shows "Z" on a circle whose colour
                        // Methods.setCircleColor derives from the extension string.
                        txtDriveDocType.setText(attachments.get(i).getFileExt().substring(0, 1).toUpperCase());
                        txtDriveDocType.setBackground(Methods.setCircleColor(getContext(), attachments.get(i).getFileExt()));
                    } else {
                        txtDriveDocType.setVisibility(View.VISIBLE);
                        fileImage.setVisibility(View.GONE);
                        // An empty name throws here; the catch below then stops the loop, so
                        // earlier tiles stay and no later ones are added.
                        txtDriveDocType.setText(attachments.get(i).getName().substring(0, 1).toUpperCase());
                        txtDriveDocType.setBackground(Methods.setCircleColor(getContext(), attachments.get(i).getName()));
                    }
                    attachmentContainer.addView(view, params);
                }
                // Requests a new layout once, after all tiles are added.
                attachmentContainer.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A hidden sheet closes the dialog; dragging snaps it back to expanded.
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
            // The cast holds because this callback is registered only when the behavior is a
            // BottomSheetBehavior, so every drag snaps the sheet back to fully expanded.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
}
