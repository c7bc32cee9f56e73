/*
 * Checks contacts against cards synced from the service: members added to a workspace on the
 * service become contact cards after a sync, and the contacts screen lists them by name and
 * filters them on the search query. The second test also writes cards straight into the table and
 * reads them through ContactListLoader and through search's "from" suggestions, expecting one
 * entry per address, none for a card without an address, and no duplicates after a reload or a
 * reopened screen. waitForNames polls a list's adapter, reading either a search result's name or a
 * card's full name, and on timeout fails with the last names it saw.
 */
package com.alsalix.android.Shell;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTaskLoader.ContactListLoader;
import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Contacts.ContactsFragment;
import com.alsalix.android.Fragments.Search.SearchFragment;
import com.alsalix.android.Fragments.Workspace.WorkspacesFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.CreatedBy;
import com.alsalix.android.Model.SearchModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Contacts: the contact cards synced from the service listed and filtered, and the contact loaders
 * (J22) behind the "from" suggestions of search and the people pickers.
 */
@RunWith(AlsalixTestRunner.class)
public class ContactsShellTest {

    @Before
    public void setUp() {
        // Every test starts from the service's reset state.
        AlsalixService.reset();
    }

    @Test
    public void contactsScreenListsSyncedCardsByNameAndFilters() throws Exception {
        TestSupport.signUp("ann@example.com");
        // The two member addresses become the two listed cards; the signed-up user's own card is
        // not among the expected names.
        MainShellTest.addWorkspaceOnService("Team", "dora@example.com", "carl@example.com");
        MainShellTest.syncFromService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        MainShellTest.choose(activity, R.id.nav_contacts, ContactsFragment.class);
        final Fragment contacts = MainShellTest.shown(activity);
        waitForNames(contacts, R.id.lv_contacts, Arrays.asList("Carl", "Dora"));

        SearchView searchView = SearchShellTest.searchView(activity);
        // The upper-case query still leaves one matching card, so the filter does not depend on
        // letter case.
        searchView.setQuery("DO", false);
        waitForNames(contacts, R.id.lv_contacts, Arrays.asList("Dora"));
        MainShellTest.closeDown(controller);
    }

    @Test
    public void loadersGiveOneEntryPerAddressAndReloadWithoutDuplicates() throws Exception {
        TestSupport.signUp("ann@example.com");
        MainShellTest.addWorkspaceOnService("Team", "carl@example.com");
        MainShellTest.syncFromService();
        Context context = RuntimeEnvironment.getApplication();
        ContactCardModel device = new ContactCardModel();
        device.setContactCardId("device1");
        device.setFull_Name("Bea");
        // Two comma-separated addresses on one card give two loader entries under the same name.
        device.setStrEmailIds("bea@home.org,bea@work.org");
        new ContactCardDAO(context, DbHelper.getInstance(context).getSQLiteDatabase()).create(device);
        // a card with no e-mail address at all, sorted before the others
        ContactCardModel noAddress = new ContactCardModel();
        noAddress.setContactCardId("device2");
        noAddress.setFull_Name("Abe");
        // A card without any address sorts before the others by name but shows up in neither list.
        new ContactCardDAO(context, DbHelper.getInstance(context).getSQLiteDatabase()).create(noAddress);

        // the people pickers' loader, loaded twice as a restarted picker does
        ContactListLoader loader = new ContactListLoader(context);
        // The first load's result is discarded; only the second call is checked, so a reload must
        // not add entries twice.
        loader.loadInBackground();
        List<String> addresses = new ArrayList<>();
        for (CreatedBy person : loader.loadInBackground()) {
            addresses.add(person.getDisplayName() + " " + person.getEmailId());
        }
        // Entries are ordered by name, then by address within the same name.
        assertEquals(Arrays.asList("Bea bea@home.org", "Bea bea@work.org", "Carl carl@example.com"), addresses);

        // search's "from" suggestions, after the search screen was opened a second time
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        MainShellTest.choose(activity, R.id.nav_search, SearchFragment.class);
        // Search is opened, left for workspaces and opened again, with each open waiting for its
        // loaders, so the suggestions come from a reloaded screen.
        waitForLoaders(activity);
        MainShellTest.choose(activity, R.id.nav_workspaces, WorkspacesFragment.class);
        MainShellTest.choose(activity, R.id.nav_search, SearchFragment.class);
        waitForLoaders(activity);
        final Fragment search = MainShellTest.shown(activity);
        // A query ending in "from" switches the list to sender suggestions, which must match the
        // picker's three entries.
        SearchShellTest.searchView(activity).setQuery("report from", false);
        waitForNames(search, R.id.lstSearchList, Arrays.asList("Bea", "Bea", "Carl"));
        MainShellTest.closeDown(controller);
    }


    private static void waitForLoaders(final MainActivity activity) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only once the activity's loader manager reports no running
                // loaders.
                return !activity.getSupportLoaderManager().hasRunningLoaders();
            }
        }, 10000);
    }

    private static void waitForNames(final Fragment fragment, final int listId, final List<String> expected) throws Exception {
        final List<String> shown = new ArrayList<>();
        try {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The list is rebuilt on every poll; a null adapter counts as an empty list,
                    // and items are read as search results or as contact cards.
                    ListAdapter adapter = ((ListView) fragment.getView().findViewById(listId)).getAdapter();
                    shown.clear();
                    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                        Object item = adapter.getItem(i);
                        shown.add(item instanceof SearchModel ? ((SearchModel) item).getName() : ((ContactCardModel) item).getFull_Name());
                    }
                    return shown.equals(expected);
                }
            }, 10000);
        } catch (AssertionError e) {
            // On timeout the comparison is repeated against the last names polled, so the failure
            // message shows what was on screen.
            assertEquals(expected, shown);
        }
    }
}
