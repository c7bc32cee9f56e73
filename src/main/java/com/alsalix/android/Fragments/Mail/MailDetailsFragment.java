/*
 * Shows one mail: its subject, from the mail table or a "subject" argument, and its HTML body in a
 * WebView. getMailBody first looks for a stored body under the mail id and shows it straight away.
 * Otherwise, when the network is up, it POSTs the user id and mail id with the session token. The
 * text of that reply is taken as the body's address, and loadBodyFromUrl GETs it. The fetched body
 * is shown and stored under the mail id, so the next open finds it locally. The progress bar is
 * visible while requests run and is hidden on either request's error.
 */
package com.alsalix.android.Fragments.Mail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.alsalix.android.Adapter.Mail.MailDetailsAdapater;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.MailBodyDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.MailBodyModel;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailDetailsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MailDetailsFragment";
    private MailBodyDAO mailBodyDAO;
    private String mailID;
    private WebView webviewMailBody;
    private ProgressBar progressDialog;
    private TextView tv_subject;
    List<MailModel> mailModels;
    private MailModel mMailModel;
    private MailDAO mMailDAO;
    ListView lv_mail_thread;
    /**
     * Static, so every instance shares one adapter; ListItemClickListener reaches it through this
     * field.
     */
    public static MailDetailsAdapater mMailDetailsAdapater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.row_mail_details, null);
        init(convertView);
        return convertView;
    }

    public void init(View view) {
        tv_subject = (TextView) view.findViewById(R.id.tv_subject);
        progressDialog = (ProgressBar) view.findViewById(R.id.progressDialog);
        webviewMailBody = (WebView) view.findViewById(R.id.webviewMailBody);
        // JavaScript is off for the HTML rendered in the WebView.
        webviewMailBody.getSettings().setJavaScriptEnabled(false);
        mMailDAO = new MailDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mailBodyDAO = new MailBodyDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        // The "MailID" argument is required; it keys both the mail lookup and the stored body.
        mailID = getArguments().getString("MailID");
        try {
            // On DAOException mMailModel stays null, and the subject stays unset unless the
            // "subject" argument is given.
            mMailModel = mMailDAO.findFirstByField(MailDAO.MAILID, mailID);
        } catch (DAOException e) {
            e.printStackTrace();
        }

        if (mMailModel != null)
            tv_subject.setText(mMailModel.getSubject());
        mailModels = new ArrayList<>();

        lv_mail_thread = (ListView) view.findViewById(R.id.lv_mail_thread);

        // The thread list is shown and given an adapter only when mailModels holds entries;
        // otherwise it is GONE.
        if (mailModels != null && mailModels.size() > 0) {
            mMailDetailsAdapater = new MailDetailsAdapater(getActivity(), mailModels);
            lv_mail_thread.setAdapter(mMailDetailsAdapater);
            lv_mail_thread.setVisibility(View.VISIBLE);
        } else {
            lv_mail_thread.setVisibility(View.GONE);
        }
        try {
            lv_mail_thread.setOnItemClickListener(new ListItemClickListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getMailBody();
        // Set after the database lookup, so a "subject" argument overrides the stored subject.
        if (getArguments().containsKey("subject")) {
            tv_subject.setText(getArguments().getString("subject", ""));
        }
    }

    private void getMailBody() {
        try {
            // A body stored by loadBodyFromUrl under this mail id is found here, so no network
            // request is made.
            MailBodyModel mailBodyModel = mailBodyDAO.findFirstByField(MailBodyDAO.TABLEITEMID, mailID);
            if (mailBodyModel != null) {
                webviewMailBody.setVisibility(View.VISIBLE);
                progressDialog.setVisibility(View.GONE);
                webviewMailBody.loadDataWithBaseURL("", mailBodyModel.getMailBody(), "text/html", "UTF-8", "");
            } else {
                // With no stored body and no network, no request is sent and the views keep their
                // layout state.
                if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                    try {
                        webviewMailBody.setVisibility(View.GONE);
                        progressDialog.setVisibility(View.VISIBLE);
                        // Filled inside getParams, so the user id is read from preferences when
                        // Volley builds the request body, not when the request is created.
                        final Map<String, String> params = new HashMap<>();

                        final PreferenceHelper mPreferenceHelper = new PreferenceHelper(getActivity());
                        StringRequest stringRequest = new StringRequest(
                                Request.Method.POST, AlsalixValues.Web.MailReadService.DOWNLOAD_MAIL_BODY,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {

                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        Log.d("droid", "----------------------- mailBody error ---------------------- ::: " + volleyError.getMessage() + "  " + System.currentTimeMillis());
                                        progressDialog.setVisibility(View.GONE);
                                    }
                                }
                        ) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                params.put("userId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
                                params.put("mailId", mailID);

                                return params;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<>();
                                // The session token saved at login goes in the "tokenId" header.
                                headers.put("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                                return headers;
                            }

                            // The reply is decoded with the charset from its headers, and the
                            // second request is started from here. The string passed to onResponse
                            // is not used.
                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                                // The response body is the address of the mail body
                                try {
                                    String myResponse = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers));
                                    loadBodyFromUrl(myResponse);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The default parsing still runs so Volley completes the request
                                // normally.
                                return super.parseNetworkResponse(response);
                            }
                        };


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
     * GETs the body at the given address, shows it, and caches it. Nothing happens when the
     * network is down.
     */
    private void loadBodyFromUrl(String mailBodyUrl) {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            try {
                // The second request goes on the shared app queue.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, mailBodyUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                webviewMailBody.setVisibility(View.VISIBLE);
                                progressDialog.setVisibility(View.GONE);
                                webviewMailBody.loadDataWithBaseURL("", response, "text/html", "UTF-8", "");
                                // Stored with type "mail" and keyed by the mail id that
                                // getMailBody looks up by TABLEITEMID. A failed insert is only
                                // printed, and the body stays on screen.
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
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error only the progress bar is hidden; the WebView stays GONE.
                        progressDialog.setVisibility(View.GONE);
                    }
                });

                App.getApp().addToRequestQueue(stringRequest, "mailBody");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the view id but takes no action for any click.
        v.getId();
    }

    private class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks the clicked row as selected, then notifies the adapter so the rows redraw.
            mMailDetailsAdapater.setiSelectedindex(position, -1, -1);
            mMailDetailsAdapater.notifyDataSetChanged();
            Log.d("mail thread", "onItemClick: ");
        }
    }
}
