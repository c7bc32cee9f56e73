/*
 * Tests drive MainActivity's search screens against the service, after seeding data there and
 * syncing it locally. A test chooses the drawer's search item and finds the toolbar's SearchView
 * with searchView(). It then sets a query, without submitting for autocomplete or with submitting
 * for a search, and waits with resultsShown(). Rows are read through rows(), names() and
 * suggestion(), which bind adapter views directly instead of laid-out list children. Failed
 * requests are produced by storing "expired" as the session token and putting the real token back
 * before the next request.
 */
package com.alsalix.android.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.SearchLastDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Search.SearchFragment;
import com.alsalix.android.Fragments.Search.SearchedResultFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceDetailsFragmentNew;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.SearchModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.PreferenceHelper;
import com.alsalix.android.Workspace.Ws1ConversationTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Search: suggestions while typing, a submitted query's hits from the service, opening a
 * workspace hit, and the result screen's Show all, suggestions and failed requests.
 */
@RunWith(AlsalixTestRunner.class)
public class SearchShellTest {

    @Before
    public void setUp() {
        // A fresh service state keeps the expected hit counts, such as the single result below,
        // free of earlier tests' workspaces.
        AlsalixService.reset();
    }

    @Test
    public void typedQuerySuggestsSubmittedQueryListsHitsAndWorkspaceHitOpens() throws Exception {
        TestSupport.signUp("ann@example.com");
        // The returned wsId is later compared with the arguments of the workspace screen that the
        // hit opens.
        final String wsId = MainShellTest.addWorkspaceOnService("Budget plan", "carl@example.com");
        MainShellTest.syncFromService();
        SearchLastDAO recentDAO = new SearchLastDAO(RuntimeEnvironment.getApplication(),
                DbHelper.getInstance(RuntimeEnvironment.getApplication()).getSQLiteDatabase());
        // Ten recent searches, "report 0" to "report 9", fill the recent list. The submitted query
        // must push out the oldest one.
        for (int i = 0; i < 10; i++) {
            SearchModel earlier = new SearchModel();
            earlier.setName("report " + i);
            recentDAO.createOrUpdate(earlier);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        MainShellTest.choose(activity, R.id.nav_search, SearchFragment.class);
        final Fragment search = MainShellTest.shown(activity);
        final SearchView searchView = searchView(activity);
        // The recent list shows all ten stored entries before anything is typed.
        assertEquals(10, ((ListView) search.getView().findViewById(R.id.swipeListRecentSearch)).getAdapter().getCount());

        // typing: the service's autocomplete suggests what starts like the text
        searchView.setQuery("budg", false);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(((ListView) search.getView().findViewById(R.id.lstSearchList)).getAdapter()).contains("Budget plan");
            }
        }, 10000);

        // submitting: the query joins the ten recent searches in place of the oldest, and its hits come from the service
        searchView.setQuery("budget", true);
        resultsShown(activity);
        List<String> recent = new ArrayList<>();
        for (SearchModel model : recentDAO.findAll()) recent.add(model.getName());
        // findAll() is expected to list the oldest first. "report 0" is gone, "report 1" leads,
        // and "budget" is last at index 9, keeping the count at ten.
        assertEquals(10, recent.size());
        assertEquals("report 1", recent.get(0));
        assertEquals("budget", recent.get(9));
        View results = MainShellTest.shown(activity).getView();
        // The total label is the count, a space and the result_found string; here there is one
        // hit.
        assertEquals("1 " + activity.getString(R.string.result_found),
                ((TextView) results.findViewById(R.id.txtTotalResults)).getText().toString());
        StickyListHeadersListView list = results.findViewById(R.id.lstSearchList);
        // getView() with no convertView and the wrapped list as parent binds the first row without
        // any layout pass.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("Budget plan", ((TextView) row.findViewById(R.id.tv_row1)).getText().toString());

        // the workspace hit opens that workspace
        row.findViewById(R.id.ll_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment opened = MainShellTest.shown(activity);
        assertTrue(opened instanceof WorkspaceDetailsFragmentNew);
        // The opened fragment receives the workspace's id and name as arguments, under
        // "WorkspaceID" and "WorkspaceName".
        assertEquals(wsId, opened.getArguments().getString("WorkspaceID"));
        assertEquals("Budget plan", opened.getArguments().getString("WorkspaceName"));
        MainShellTest.closeDown(controller);
    }

    /** A nameless contact gets an empty badge, a failed search or Show all closes its dialog, a suggestion drops Show all. */
    @Test
    public void namelessContactFailedSearchesAndSuggestionAfterShowAll() throws Exception {
        TestSupport.signUp("ann@example.com");
        JSONObject bobby = Ws1ConversationTest.register("bobby@example.com");
        // Clearing bobby's display name is what produces the "Contacts//" row below, with an empty
        // title and an empty badge.
        Ws1ConversationTest.json(bobby.getString("sessionToken"), "/user/edituserinfo", new JSONObject().put("displayName", ""));
        // Four contacts and one workspace match "bob", which gives the five rows expected after
        // the first search.
        MainShellTest.addWorkspaceOnService("Bobs", "bob1@example.com", "bob2@example.com", "bob3@example.com", "bobby@example.com");
        MainShellTest.syncFromService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        MainShellTest.choose(activity, R.id.nav_search, SearchFragment.class);
        searchView(activity).setQuery("bob", true);
        StickyListHeadersListView list = resultsShown(activity);

        // the contact card of the user without a name binds with an empty badge
        assertEquals(Arrays.asList("Contacts//", "Contacts/bob1/B", "Contacts/bob2/B", "Contacts/bob3/B", "Workspace/Bobs/icon"),
                rows(list));

        // Show all on the contacts: failing, it closes its dialog; answered, it lists the contacts only
        PreferenceHelper preferences = new PreferenceHelper(activity);
        // The real token is kept so it can be restored after each failing request.
        String token = preferences.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
        preferences.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, "expired");
        // The header view bound for the first adapter position carries the Show all link, which is
        // tapped twice below.
        View showAll = list.getAdapter().getHeaderView(0, null, list.getWrappedList()).findViewById(R.id.tv_show_all);
        // With the "expired" token the request fails, and the test only requires that the progress
        // dialog still closes.
        tapUntilDialogCloses(showAll);
        preferences.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, token);
        tapUntilDialogCloses(showAll);
        // After Show all succeeds, the list holds the four contact rows only, and the workspace
        // row is gone.
        assertEquals(Arrays.asList("Contacts//", "Contacts/bob1/B", "Contacts/bob2/B", "Contacts/bob3/B"), rows(list));

        // the suggestion "Bobs": failing, it closes its dialog; answered, its workspace hit keeps its own header
        preferences.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, "expired");
        // suggestion() binds a new view on each call, so the second tap uses a view bound after
        // the first request.
        tapUntilDialogCloses(suggestion(activity, "Bobs"));
        preferences.addString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN, token);
        tapUntilDialogCloses(suggestion(activity, "Bobs"));
        // Only the workspace hit remains, still under its own "Workspace" header.
        assertEquals(Arrays.asList("Workspace/Bobs/icon"), rows(list));
        MainShellTest.closeDown(controller);
    }

    static SearchView searchView(MainActivity activity) throws Exception {
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu may not be inflated yet when the screen is first shown, so the search
        // item is polled for up to 15 s.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toolbar.getMenu().findItem(R.id.action_search) != null;
            }
        }, 15000);
        SearchView view = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        assertNotNull(view);
        return view;
    }

    /** Waits until the submitted query's result screen shows its list, and returns the list. */
    static StickyListHeadersListView resultsShown(final MainActivity activity) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = MainShellTest.shown(activity);
                // Both checks are needed: the result fragment can be shown before its list has an
                // adapter, and an adapter is what marks that hits were bound.
                return shown instanceof SearchedResultFragment
                        && ((StickyListHeadersListView) shown.getView().findViewById(R.id.lstSearchList)).getAdapter() != null;
            }
        }, 10000);
        return MainShellTest.shown(activity).getView().findViewById(R.id.lstSearchList);
    }

    /** Taps the view, which opens the progress dialog, and waits until the dialog is closed. */
    static void tapUntilDialogCloses(View view) throws Exception {
        // The click must show the progress dialog at once, because getLatestDialog() is read right
        // after it.
        view.performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog already closed here, or of another type, fails the test before the wait starts.
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        }, 10000);
    }

    /** The result screen's suggestion with the given text, bound from its suggestion list. */
    static TextView suggestion(MainActivity activity, String text) {
        // R.id.recAlsoSearch holds the result screen's suggestions.
        RecyclerView suggestions = MainShellTest.shown(activity).getView().findViewById(R.id.recAlsoSearch);
        RecyclerView.Adapter adapter = suggestions.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position, so the text is read whether or
            // not the RecyclerView has laid out that row.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(suggestions, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView suggestion = holder.itemView.findViewById(R.id.txtAlsoSearch);
            if (text.equals(suggestion.getText().toString())) return suggestion;
        }
        // Having no matching suggestion fails the test, naming the text that was looked for.
        throw new AssertionError("no suggestion " + text);
    }

    /** Binds every result row: "header/title/badge" ("icon" for a row showing an icon), sorted. */
    static List<String> rows(StickyListHeadersListView list) {
        // A row becomes header type, title and badge joined by "/". For example, header
        // "Contacts", title "bob1" and a visible badge "B" give "Contacts/bob1/B".
        StickyListHeadersAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list.getWrappedList());
            View header = adapter.getHeaderView(i, null, list.getWrappedList());
            TextView badge = row.findViewById(R.id.txtProfPic);
            rows.add(((TextView) header.findViewById(R.id.tv_type)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.tv_row1)).getText() + "/"
                    + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "icon"));
        }
        // Sorting makes the comparison independent of the adapter's order.
        Collections.sort(rows);
        return rows;
    }

    static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // A null adapter gives an empty list, so a poll can run before the list has an adapter.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The cast assumes that every item in this adapter is a SearchModel.
            names.add(((SearchModel) adapter.getItem(i)).getName());
        }
        return names;
    }
}
