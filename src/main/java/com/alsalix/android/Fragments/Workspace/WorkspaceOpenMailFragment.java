/*
 * Shows one workspace mail: the item is looked up in the local database by the id passed in the
 * fragment arguments, its sender, recipient lists, subject and date go into labels, and its HTML
 * body is shown in a web view. The body is read from a local cache table when present. Otherwise a
 * POST to the download service returns a URL, a second GET fetches the HTML from that URL, and the
 * HTML is then both displayed and stored in the cache so later opens need no network. The trash
 * action deletes the item locally, queues a delete operation and starts the operation-queue task
 * when the network is reported available. initialize must run before any click or body load,
 * because it creates the DAOs and sets the mail model that both of them read.
 */
package com.alsalix.android.Fragments.Workspace;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.MailBodyDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.MailBodyModel;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener itself, so the forward, reply and trash labels share one onClick that
 * dispatches on the view id.
 */
public class WorkspaceOpenMailFragment extends BaseFragment implements View.OnClickListener {

    View convertView;
    private TextView lblMailBcc, lblMailCc, lblMailDate, lblMailFrom, lblMailTo, lblMailSubject, lblPrependedText, imgTextProfilePic;
    private TextView lblMailForward, lblMailReply, lblMailTrash;

    /**
     * Ids read from the arguments; kept as fields because the body download request sends both as
     * POST parameters.
     */
    private String wsitemID, wsId;
    /**
     * Set only when the loaded item has a mail with a sender; getMailBody and the GET listener
     * read its mail id, which is the cache key for the body.
     */
    private MailModel mWSMailModel;
    private LinearLayout llTextBottom;
    private View bottomviewLine;
    /**
     * Null when no row matched the item id; onClick checks it before doing anything.
     */
    private WorkspaceItemModel mWorkspaceItemModel;
    private WorkspaceItemDAO mWorkspaceItemDAO;
    private OperationQueueDAO mOperationQueueDAO;
    /**
     * One model is reused for every trash click; its operation name and main id are overwritten
     * before each insert.
     */
    private OperationQueueModel mOperationQueueModel;
    /**
     * Cache of downloaded mail bodies, keyed by the mail id.
     */
    private MailBodyDAO mailBodyDAO;

    private WebView wvMailBody;

    /**
     * Shown in place of the web view while the body is downloading.
     */
    private ProgressBar progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // container.
        convertView = inflater.inflate(R.layout.fragment_mail_details, null);
        // All view fields and DAOs exist before the view is returned, so no click can arrive
        // before initialize has run.
        initialize(convertView);
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the action bar subtitle each time the screen resumes, and is skipped when the
        // fragment is detached; the cast requires the host to be an AppCompatActivity with a
        // support action bar.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        }
    }

    private void initialize(View view) {

        getActivity().setTitle(R.string.Mail);
        // All three DAOs are built on the same database from the DbHelper singleton.
        mWorkspaceItemDAO = new WorkspaceItemDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mOperationQueueModel = new OperationQueueModel();
        mailBodyDAO = new MailBodyDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        lblMailFrom = (TextView) view.findViewById(R.id.lblMailFrom);
        lblMailTo = (TextView) view.findViewById(R.id.lblMailTo);
        lblMailCc = (TextView) view.findViewById(R.id.lblMailCc);
        lblMailBcc = (TextView) view.findViewById(R.id.lblMailBcc);
        lblMailSubject = (TextView) view.findViewById(R.id.lblMailSubject);
        lblMailDate = (TextView) view.findViewById(R.id.lblMailDate);
        wvMailBody = (WebView) view.findViewById(R.id.wvMailBody);
        lblPrependedText = (TextView) view.findViewById(R.id.lblPrependedText);
        imgTextProfilePic = (TextView) view.findViewById(R.id.imgTextProfilePic);
        lblMailForward = (TextView) view.findViewById(R.id.lblMailForward);
        lblMailReply = (TextView) view.findViewById(R.id.lblMailReply);
        lblMailTrash = (TextView) view.findViewById(R.id.lblMailTrash);

        lblMailForward.setOnClickListener(this);
        lblMailReply.setOnClickListener(this);
        lblMailTrash.setOnClickListener(this);
        llTextBottom = (LinearLayout) view.findViewById(R.id.llTextBottom);
        bottomviewLine = view.findViewById(R.id.bottomviewLine);
        progressDialog = (ProgressBar) view.findViewById(R.id.progressDialog);
        // Overview mode together with a wide viewport scales wide HTML mail down to the screen
        // width, and the zoom settings let the user zoom back in.
        wvMailBody.getSettings().setLoadWithOverviewMode(true);
        wvMailBody.getSettings().setUseWideViewPort(true);
        wvMailBody.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        wvMailBody.getSettings().setSupportZoom(true);
        wvMailBody.getSettings().setBuiltInZoomControls(true);
        wvMailBody.getSettings().setDisplayZoomControls(true);

        // Precondition: the fragment must be created with arguments, because the bundle is used
        // without a null check.
        Bundle b = getArguments();
        try {
            // The action bar (forward, reply, trash) and its divider are hidden only when
            // Container equals WorkspaceItem, ignoring case. A missing or different value shows
            // them.
            if (b.getString("Container") != null) {
                if (b.getString("Container").equalsIgnoreCase("WorkspaceItem")) {
                    llTextBottom.setVisibility(View.GONE);
                    bottomviewLine.setVisibility(View.GONE);
                } else {
                    llTextBottom.setVisibility(View.VISIBLE);
                    bottomviewLine.setVisibility(View.VISIBLE);
                }
            } else {
                llTextBottom.setVisibility(View.VISIBLE);
                bottomviewLine.setVisibility(View.VISIBLE);
            }
            wsitemID = b.getString("WSITEMID");
            wsId = b.getString("WSID");
            // If no item is found, only the subject label is filled, with the no-content message.
            mWorkspaceItemModel = mWorkspaceItemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID, wsitemID);
            if (mWorkspaceItemModel != null) {
                // A mail without a sender is handled like no mail at all: the subject shows the
                // no-content message and the body is never requested.
                if (mWorkspaceItemModel.getMail() != null && mWorkspaceItemModel.getMail().getFromUser() != null) {
                    mWSMailModel = mWorkspaceItemModel.getMail();
                    // The display name is used when it has non-blank text, and the email id
                    // otherwise. The first character of the chosen string, upper-cased, becomes
                    // the avatar letter, and the same string is passed to Methods.setCircleColor
                    // for the avatar background.
                    if (mWSMailModel.getFromUser().getDisplayName() != null && mWSMailModel.getFromUser().getDisplayName().trim().length() > 0) {
                        lblMailFrom.setText(mWSMailModel.getFromUser().getDisplayName());
                        imgTextProfilePic.setText(mWSMailModel.getFromUser().getDisplayName().substring(0, 1).toUpperCase());
                        imgTextProfilePic.setBackground(Methods.setCircleColor(getActivity(), mWSMailModel.getFromUser().getDisplayName()));
                    } else {
                        lblMailFrom.setText(mWSMailModel.getFromUser().getEmailId());
                        imgTextProfilePic.setText(mWSMailModel.getFromUser().getEmailId().substring(0, 1).toUpperCase());
                        imgTextProfilePic.setBackground(Methods.setCircleColor(getActivity(), mWSMailModel.getFromUser().getEmailId()));
                    }
                    // A null or empty list hides the label. Otherwise the label shows the prefix
                    // followed by the entries joined with commas, each entry being the display
                    // name when non-blank or else the email id. For example, recipients Ann and
                    // Bob give "To :Ann,Bob", with no space after the colon or after the commas.
                    if (mWSMailModel.getToUsers() != null) {
                        lblMailTo.setVisibility(View.VISIBLE);
                        if (mWSMailModel.getToUsers().size() > 0) {
                            String mailTo = "To :";
                            lblMailTo.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mWSMailModel.getToUsers().size(); i++) {
                                if (mWSMailModel.getToUsers().get(i).getDisplayName() != null && mWSMailModel.getToUsers().get(i).getDisplayName().trim().length() > 0) {
                                    mailTo = mailTo + mWSMailModel.getToUsers().get(i).getDisplayName();
                                    // A comma is added only before an entry that is not the last,
                                    // so the text never ends in a comma.
                                    if (i < (mWSMailModel.getToUsers().size() - 1)) {
                                        mailTo = mailTo + ",";
                                    }
                                } else {
                                    mailTo = mailTo + mWSMailModel.getToUsers().get(i).getEmailId();
                                    if (i < (mWSMailModel.getToUsers().size() - 1)) {
                                        mailTo = mailTo + ",";
                                    }
                                }
                            }
                            lblMailTo.setText(mailTo);
                        } else {
                            lblMailTo.setVisibility(View.GONE);
                        }
                    } else {
                        lblMailTo.setVisibility(View.GONE);
                    }
                    // Cc line, built exactly like the To line but with its own prefix.
                    if (mWSMailModel.getCcUsers() != null) {
                        lblMailCc.setVisibility(View.VISIBLE);
                        if (mWSMailModel.getCcUsers().size() > 0) {
                            String mailCc = "Cc :";
                            lblMailCc.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mWSMailModel.getCcUsers().size(); i++) {
                                if (mWSMailModel.getCcUsers().get(i).getDisplayName() != null && mWSMailModel.getCcUsers().get(i).getDisplayName().trim().length() > 0) {
                                    mailCc = mailCc + mWSMailModel.getCcUsers().get(i).getDisplayName();
                                    if (i < (mWSMailModel.getCcUsers().size() - 1)) {
                                        mailCc = mailCc + ",";
                                    }
                                } else {
                                    mailCc = mailCc + mWSMailModel.getCcUsers().get(i).getEmailId();
                                    if (i < (mWSMailModel.getCcUsers().size() - 1)) {
                                        mailCc = mailCc + ",";
                                    }
                                }
                            }
                            lblMailCc.setText(mailCc);
                        } else {
                            lblMailCc.setVisibility(View.GONE);
                        }
                    } else {
                        lblMailCc.setVisibility(View.GONE);
                    }
                    // Bcc line, built the same way as the To line.
                    if (mWSMailModel.getBccUsers() != null) {
                        lblMailBcc.setVisibility(View.VISIBLE);
                        if (mWSMailModel.getBccUsers().size() > 0) {
                            String mailBcc = "Bcc :";
                            lblMailBcc.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mWSMailModel.getBccUsers().size(); i++) {
                                if (mWSMailModel.getBccUsers().get(i).getDisplayName() != null && mWSMailModel.getBccUsers().get(i).getDisplayName().trim().length() > 0) {
                                    mailBcc = mailBcc + mWSMailModel.getBccUsers().get(i).getDisplayName();
                                    if (i < (mWSMailModel.getBccUsers().size() - 1)) {
                                        mailBcc = mailBcc + ",";
                                    }
                                } else {
                                    mailBcc = mailBcc + mWSMailModel.getBccUsers().get(i).getEmailId();
                                    if (i < (mWSMailModel.getBccUsers().size() - 1)) {
                                        mailBcc = mailBcc + ",";
                                    }
                                }
                            }
                            lblMailBcc.setText(mailBcc);
                        } else {
                            lblMailBcc.setVisibility(View.GONE);
                        }
                    } else {
                        lblMailBcc.setVisibility(View.GONE);
                    }
                    lblMailSubject.setText(mWSMailModel.getSubject());
                    // The stored date is formatted for display by
                    // Methods.convertDisplayDateTOMail.
                    lblMailDate.setText(Methods.convertDisplayDateTOMail(mWSMailModel.getDtDateTime()));
                    // Runs only after mWSMailModel is set, since the body lookup uses its mail id.
                    getMailBody();
                } else {
                    lblMailSubject.setText(getResources().getString(R.string.err_no_content_found));
                }

            } else {
                lblMailSubject.setText(getResources().getString(R.string.err_no_content_found));
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lblMailForward:
                // Forward and reply act only when no mail is loaded, by showing the no-content
                // toast.
                if (mWorkspaceItemModel != null && mWorkspaceItemModel.getMail() != null && mWorkspaceItemModel.getMail().getFromUser() != null) {
                    // nothing to do when the mail is present
                } else {
                    Methods.longToast(getResources().getString(R.string.err_no_content_found), getActivity());
                }
                break;
            case R.id.lblMailReply:
                if (mWorkspaceItemModel != null && mWorkspaceItemModel.getMail() != null && mWorkspaceItemModel.getMail().getFromUser() != null) {
                    // nothing to do when the mail is present
                } else {
                    Methods.longToast(getResources().getString(R.string.err_no_content_found), getActivity());
                }
                break;
            case R.id.lblMailTrash:
                if (mWorkspaceItemModel != null && mWorkspaceItemModel.getMail() != null && mWorkspaceItemModel.getMail().getFromUser() != null) {
                    // The local delete runs before the operation is queued, and both are in one
                    // try block, so a failed delete also means the operation is never queued.
                    mOperationQueueModel.setOperationName("WorkspaceItemDelete");
                    mOperationQueueModel.setMainId(mWorkspaceItemModel.getWsItemId());
                    try {
                        mWorkspaceItemDAO.deleteByField(WorkspaceItemDAO.WSITEMID, mWorkspaceItemModel.getWsItemId());
                        mOperationQueueDAO.create(mOperationQueueModel);
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                    // Started on the thread-pool executor so it does not wait behind other
                    // AsyncTasks on the default serial executor. Without network, the queued row
                    // stays in the table.
                    if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        new CallOperationQueueAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    // The deleted toast appears even if a DAO call above threw.
                    Methods.longToast(getResources().getString(R.string.err_workspace_item_deleted), getActivity());
                } else {
                    Methods.longToast(getResources().getString(R.string.err_no_content_found), getActivity());
                }
                break;
            default:
                break;
        }
    }

    private void getMailBody() {
        try {
            // Lookup by the mail id, the same id the GET listener stores the body under, so a body
            // downloaded once is found here on later opens.
            MailBodyModel mailBodyModel = mailBodyDAO.findFirstByField(MailBodyDAO.TABLEITEMID, mWSMailModel.getMailId());
            if (mailBodyModel != null) {
                wvMailBody.setVisibility(View.VISIBLE);
                progressDialog.setVisibility(View.GONE);
                // An empty base URL and no history URL are used; the cached HTML is treated as
                // UTF-8.
                wvMailBody.loadDataWithBaseURL("", mailBodyModel.getMailBody(), "text/html", "UTF-8", "");
            } else {
                // With no cached body and no network, nothing is requested and both views keep
                // their layout visibility.
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    try {
                        // The web view stays hidden and the progress bar stays shown until the
                        // listener in loadBodyFromUrl swaps them back, or an error listener hides
                        // the progress bar.
                        wvMailBody.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        // Filled lazily in getParams when Volley builds the request body.
                        Map<String, String> params = new HashMap<String, String>();
                        // The session token is read from preferences inside getHeaders, which runs
                        // when the request is sent.
                        final PreferenceHelper mPreferenceHelper = new PreferenceHelper(getActivity());
                        // The reply to this POST is handled in parseNetworkResponse below, not in
                        // this listener, which does nothing.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, AlsalixValues.Web.MailReadService.WS_DOWNLOAD_MAIL_BODY, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String respText) {

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("droid", "----------------------- mailBody error ---------------------- ::: " + error.getMessage() + "  " + System.currentTimeMillis());
                                // On failure only the progress bar is hidden; the web view stays
                                // gone, so the body area is left blank.
                                progressDialog.setVisibility(View.GONE);
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Sent as form parameters: wsItemId and wsId.
                                params.put("wsItemId", wsitemID);
                                params.put("wsId", wsId);
                                return params;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                // The session token stored at login is sent in the tokenId header.
                                headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                                return headers;
                            }

                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                                try {
                                    // The bytes are decoded with the charset from the Content-Type
                                    // header (Volley falls back to ISO-8859-1), and the whole text
                                    // is used as the URL for the second request. This runs on
                                    // Volley's network thread; loadBodyFromUrl only enqueues, and
                                    // its listeners run on the main thread.
                                    String respText = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                                    loadBodyFromUrl(respText);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The parent's result is still delivered, to the empty listener
                                // above.
                                return super.parseNetworkResponse(networkResponse);
                            }
                        };
                        // Both the POST and the follow-up GET carry the same tag, mailBody.
                        App.getApp().addToRequestQueue(stringRequest, "mailBody");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step: GET the mail HTML from the URL returned by the first request. The request goes
     * to the shared app request queue, and nothing is sent without network.
     */
    private void loadBodyFromUrl(String url) {
        // Without network the method returns silently, and the progress bar shown by getMailBody
        // stays visible.
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            try {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The views are swapped back, the HTML is shown, and it is then
                                // cached under the mail id with item type workspace so getMailBody
                                // finds it next time. A cache write failure is only logged, and
                                // the body still displays.
                                wvMailBody.setVisibility(View.VISIBLE);
                                progressDialog.setVisibility(View.GONE);
                                wvMailBody.loadDataWithBaseURL("", response, "text/html", "UTF-8", "");
                                MailBodyModel mailBodyModel = new MailBodyModel();
                                mailBodyModel.setItemId(mWSMailModel.getMailId());
                                mailBodyModel.setMailBody(response);
                                mailBodyModel.setItemType("workspace");
                                try {
                                    mailBodyDAO.create(mailBodyModel);
                                } catch (DAOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure hides only the progress bar; the web view stays gone.
                        progressDialog.setVisibility(View.GONE);
                    }
                });
// Add the request to the RequestQueue.
                App.getApp().addToRequestQueue(stringRequest, "mailBody");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads every clicked link in the same web view by returning true after loadUrl, and closes
     * the shared progress dialog from Methods when a page finishes.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Methods.closeProgressDialog();
        }

    }

}
