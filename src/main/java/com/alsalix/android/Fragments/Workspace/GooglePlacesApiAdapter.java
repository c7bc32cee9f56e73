/*
 * Adapter whose Filter fetches suggestions: performFiltering calls autocomplete with the typed
 * text, and publishResults replaces mResultList and notifies the view. getCount and getItem read
 * mResultList, so the ArrayAdapter's own list is not used for display.
 */
package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.alsalix.android.Utils.AlsalixValues;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Location suggestions for the share screen's location field: while the user types, the typed
 * text is sent to the Places Autocomplete web API (/maps/api/place/autocomplete/json, cities
 * only, key PLACES_API_KEY) and the "description" of each prediction is offered. The row layout
 * must be a single TextView.
 */
public class GooglePlacesApiAdapter extends ArrayAdapter<String> implements Filterable {
    private static final String TAG = GooglePlacesApiAdapter.class.getSimpleName();
    /**
     * Replaced as a whole by publishResults; it starts empty, so the dropdown shows nothing until
     * the first result.
     */
    private List<String> mResultList = new ArrayList<String>();

    public GooglePlacesApiAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public String getItem(int index) {
        return mResultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filter runs this on a worker thread, so the blocking network request in autocomplete
            // does not hold up the UI.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Null or blank text skips the request and leaves count at 0.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    List<String> list = autocomplete(constraint.toString());
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results, mResultList keeps its old contents and notifyDataSetInvalidated
                // tells the view the data is no longer valid.
                if (results != null && results.count > 0) {
                    mResultList = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * One request to the autocomplete API; any failure gives no suggestions.
     */
    private List<String> autocomplete(String input) {
        List<String> resultList = new ArrayList<String>();
        HttpURLConnection conn = null;
        try {
            // Input and type are URL-encoded: the parentheses of (cities) become %28 and %29, and
            // a space in the input becomes a plus.
            String urltext = "https://maps.googleapis.com/maps/api/place/autocomplete/json"
                    + "?input=" + URLEncoder.encode(input, "utf8")
                    + "&types=" + URLEncoder.encode("(cities)", "utf8")
                    + "&key=" + AlsalixValues.Web.GoogleApiKeys.PLACES_API_KEY;
            conn = (HttpURLConnection) new URL(urltext).openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            StringBuilder jsonResults = new StringBuilder();
            int read;
            char[] buff = new char[1024];
            // Reads the reply in 1024-char chunks until end of stream.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
            // Expects an object with a predictions array whose items each have a description
            // string.
            JSONArray predictions = new JSONObject(jsonResults.toString()).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                resultList.add(predictions.getJSONObject(i).getString("description"));
            }
        } catch (Exception e) {
            // Any error is logged, and the results gathered so far, possibly none, are returned.
            Log.d(TAG, "autocomplete: " + e.getMessage());
        } finally {
            // Disconnected on every path, success or failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultList;
    }
}
