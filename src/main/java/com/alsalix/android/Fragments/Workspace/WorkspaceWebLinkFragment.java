/*
 * Shows a web page whose URL comes from the fragment arguments, in a web view with JavaScript
 * enabled and a progress bar until loading ends. init reads the URL and ids, sets the URL as the
 * activity title and calls startWebView, which installs CusttomWebViewClient and loads the page.
 * That client keeps navigation inside the view and hides the progress bar when the page finishes,
 * when it reaches full progress, or when an error is reported. onCreate also locks the main
 * activity's end-side drawer closed.
 */
package com.alsalix.android.Fragments.Workspace;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.R;

public class WorkspaceWebLinkFragment extends BaseFragment {

    private static final String TAG = "WorkspaceWebLink";
    private View convertView;
    WebView wv_link;
    ProgressBar pb_link;
    String url, WsItemId, wsID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_webview, null);
        init(convertView);
        return convertView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the options-menu callbacks to be called. MainActivity.drawer is a static
        // field and must already be set when this fragment is created.
        setHasOptionsMenu(true);
        MainActivity.drawer
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        }
    }

    public void init(View view) {

        wv_link = (WebView) view.findViewById(R.id.wv_link);
        wv_link.getSettings().setJavaScriptEnabled(true);
        wv_link.getSettings().setLoadWithOverviewMode(true);
        wv_link.getSettings().setUseWideViewPort(true);

        // Scrollbars are drawn over the content at its edge and stay visible instead of fading.
        wv_link.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_link.setScrollbarFadingEnabled(false);

        wv_link.getSettings().setBuiltInZoomControls(true);

        pb_link = (ProgressBar) view.findViewById(R.id.pb_link);

        // Visible from the start; only the web view client hides it.
        pb_link.setVisibility(View.VISIBLE);

        Bundle b = getArguments();

        // Without arguments nothing is loaded, and the progress bar stays visible.
        if (b != null) {

            // A default page is used when the URL key is missing or maps to null.
            url = b.getString("URL", "http://www.google.co.in");
            wsID = b.getString("WSID");
            WsItemId = b.getString("ItemID");

            // The title uses the trimmed URL, but startWebView loads the untrimmed one.
            getActivity().setTitle(url.trim());

            Log.d(TAG, "init: url " + url + " wsID " + wsID + " WsItemId " + WsItemId);

            startWebView(url);

        }


    }

    /**
     * The client must be set before loadUrl so that the first page load already reports to it.
     */
    private void startWebView(String url) {

        // The client hides the progress bar once the page loads
        wv_link.setWebViewClient(new CusttomWebViewClient());

        wv_link.getSettings().setJavaScriptEnabled(true);
        wv_link.loadUrl(url);
    }

    class CusttomWebViewClient extends WebViewClient {

        /**
         * Returning true after loading the URL here keeps every link inside this view rather than
         * passing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            Log.d(TAG, "shouldOverrideUrlLoading: ");
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // This fires for every resource, so the progress bar is hidden here only once the
            // page reports full progress.
            super.onLoadResource(view, url);
            if (view.getProgress() == 100) {
                pb_link.setVisibility(View.GONE);
            }
            Log.d(TAG, "onLoadResource: ");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar even if the progress check in onLoadResource never reached 100.
            pb_link.setVisibility(View.GONE);
            try {


                Log.d(TAG, "onPageFinished: ");

            } catch (Exception e) {

                pb_link.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }


        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Log.d(TAG, "onPageCommitVisible: ");
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
            Log.d(TAG, "onFormResubmission: ");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // On newer platforms this callback also fires for failing subresources, such as an
            // image, so a single failed resource hides the bar while the page may still be
            // loading.
            pb_link.setVisibility(View.GONE);
            Log.d(TAG, "onReceivedError: ");
        }
    }


}
