/*
 * Drives MainActivity under Robolectric through the mail attachments screen. Each test signs up,
 * adds a mail-and-drive account on the service, uploads budget.csv plus any named extra files and
 * mails them to the same account. It then runs the app's initial sync and builds the activity.
 * Helpers open the screen from the left drawer, fire context menu items on the first row by
 * calling onMenuItemSelected with built menu info, and pick a workspace in the share dialog.
 * Downloads, sync and queued operations run off the main thread, so steps idle the main looper and
 * poll through TestSupport.waitFor with timeouts.
 */
package com.alsalix.android.Files;

import static com.alsalix.android.Files.FileBrowserTest.addDrive;
import static com.alsalix.android.Files.FileBrowserTest.serverFile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.MailAttachmentDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Attachment.AttachmentDetailsFragment;
import com.alsalix.android.Fragments.Attachment.AttachmentFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.MailAttachmentModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.Methods;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Mail attachments (AttachmentFragment in MainActivity): the list, opening one, its details and
 * sharing it to a workspace.
 */
@RunWith(AlsalixTestRunner.class)
public class AttachmentsTest {

    private Context mContext;
    private SQLiteDatabase mDb;
    /**
     * Set by signedInWithAMailAttachment to the service id of budget.csv and used to name the
     * saved file and to query rows.
     */
    private String mFileId;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mDb = DbHelper.getInstance(mContext).getSQLiteDatabase();
        FileBrowserTest.freshState();
    }

    @Test
    public void attachmentsAreListedAndATapDownloadsAndOpensOne() throws Exception {
        // diagram.png is an extra attachment, so the list has two rows to tell apart.
        MainActivity main = signedInWithAMailAttachment("diagram.png");
        AttachmentFragment list = openAttachments(main);
        final ListView rows = list.getView().findViewById(R.id.lv_mail_main);
        // Each attachment of the mail has its row.
        List<String> names = new ArrayList<>();
        // Each row view is built through the adapter, so the names are read without laying out the
        // list.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.lblDocName)).getText().toString());
        }
        // Compared as sets because the row order is not fixed; the rows show the stored names with
        // a capital first letter.
        assertEquals(new HashSet<>(Arrays.asList("Budget.csv", "Diagram.png")), new HashSet<>(names));
        // The row is found by name, since its position depends on the list order.
        int budget = names.indexOf("Budget.csv");

        rows.performItemClick(rows.getAdapter().getView(budget, null, rows), budget, 0);
        // Tapping downloads the file and starts an ACTION_VIEW intent; the helper waits up to
        // 10000 ms for it.
        Intent view = TestSupport.nextStartedActivity(10000);
        // The downloaded copy is named by the file id plus the .csv extension inside
        // FULLPATHSAVEDFILES.
        File saved = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES, mFileId + ".csv");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Canonical paths are compared so that different spellings of the same path still match.
        assertEquals(saved.getCanonicalPath(), new File(view.getData().getPath()).getCanonicalPath());
        assertEquals("a,b\n1,2", FileUtils.readFileToString(saved, "UTF-8"));

        // Right drawer: only Excel files (budget.csv is one); closing the drawer reloads.
        MainActivity.menuList.getAdapter().getView(3, null, MainActivity.menuList)
                .findViewById(R.id.imgFilterStatusToggle).performClick();
        // Closing the drawer reloads the list with a new adapter, so the wait looks for a
        // different adapter instance.
        final ListAdapter before = rows.getAdapter();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(MainActivity.navigationViewright, false);
        drawer.closeDrawer(MainActivity.navigationViewright, false);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != before;
            }
        }, 15000);
        // Only budget.csv passes the filter, which leaves one row.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) rows.getParent()).getVisibility());
    }

    @Test
    public void detailsShowTheAttachmentFields() throws Exception {
        MainActivity main = signedInWithAMailAttachment();
        openAttachments(main);
        // Item 3 opens the details of the first row.
        contextItem(main, 3);
        View sheet = null;
        // The details view is taken from the last AttachmentDetailsFragment found; if none is
        // shown, sheet stays null and text throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AttachmentDetailsFragment) sheet = f.getView();
        }
        // The stored row gives the timestamp, which is formatted the same way the sheet shows it.
        MailAttachmentModel row = new MailAttachmentDAO(mContext, mDb).findFirstByField(MailAttachmentDAO.FILE_ID, mFileId);
        assertEquals("budget.csv", text(sheet, R.id.tv_name));
        assertEquals("sheet", text(sheet, R.id.tv_type));
        // The uploaded content has 7 characters (a, comma, b, newline, 1, comma, 2), so the size
        // shown is that of 7 bytes.
        assertEquals(Methods.getFileSize(mContext, 7), text(sheet, R.id.tv_size));
        assertEquals(Methods.convertDatetoDDMMYY(row.getTimestamp()), text(sheet, R.id.tv_modified));
        assertEquals("No", text(sheet, R.id.tv_offline_available));
    }

    @Test
    public void shareAnAttachmentToAWorkspace() throws Exception {
        MainActivity main = signedInWithAMailAttachment();
        final String wsId = FileTransferTest.createWorkspace("Team");
        openAttachments(main);

        shareTo(main, wsId);
        // The toast appears at once, before the service has answered.
        assertEquals("File shared", ShadowToast.getTextOfLatestToast());
        final WorkspaceItemDAO items = new WorkspaceItemDAO(mContext, mDb);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The service's item (a File item of the workspace) replaces the pending one.
                WorkspaceItemModel item = items.findFirstByField(WorkspaceItemDAO.ITEMID, mFileId);
                return item != null && wsId.equals(item.getWsId()) && "File".equals(item.getItemType());
            }
        }, 10000);

        // Sharing again to the same workspace is refused as a duplicate.
        shareTo(main, wsId);
        assertEquals("This item is already in the workspace", ShadowToast.getTextOfLatestToast());

        // Shared to a second workspace too, then once more to that second one: refused, though the
        // attachment's first stored row is Team's; no second row is made, even once the queue ran.
        final String second = FileTransferTest.createWorkspace("Second");
        shareTo(main, second);
        assertEquals("File shared", ShadowToast.getTextOfLatestToast());
        TestSupport.waitForQueue();
        // One row for the second workspace, once the queued share has run.
        assertEquals(1, rowsIn(items, second).size());
        shareTo(main, second);
        assertEquals(mContext.getString(R.string.item_already_exist_in_workspace), ShadowToast.getTextOfLatestToast());
        TestSupport.waitForQueue();
        // The refused second share made no extra row in either workspace.
        assertEquals(1, rowsIn(items, second).size());
        assertEquals(1, rowsIn(items, wsId).size());
    }

    // ------------------------------------------------------------------ steps

    /** Long press on the first row and the context menu item (1 Copy, 2 Share, 3 Details). */
    private static void contextItem(MainActivity main, int itemId) {
        // Reads the list from whatever fragment is in the container, so the attachments screen
        // must already be shown.
        ListView rows = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.lv_mail_main);
        // The menu info points at position 0 with id 0, so the action applies to the first row.
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(rows.getAdapter().getView(0, null, rows), 0, 0);
        RoboMenuItem item = new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
        // Runs the work posted to the main thread by the chosen action, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Share in the context menu, then the row of the workspace wsId. */
    private static void shareTo(MainActivity main, String wsId) {
        contextItem(main, 2);
        // The dialog must be shown under this tag, or the cast result is null and the next line
        // throws.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ShareFileItemDialog");
        ListView rows = dialog.getDialog().findViewById(R.id.lstAccounts);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Every row whose WorkspaceModel has the given id is clicked; a null view is passed,
            // since only the position is needed.
            if (wsId.equals(((WorkspaceModel) rows.getAdapter().getItem(i)).getWsId())) rows.performItemClick(null, i, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored rows of the attachment in the workspace wsId. */
    private List<WorkspaceItemModel> rowsIn(WorkspaceItemDAO items, String wsId) throws Exception {
        // Filters on both ITEMID and WSID, so rows of the same attachment in other workspaces are
        // not counted.
        return items.findAllByMultipleFields(new String[]{WorkspaceItemDAO.ITEMID, WorkspaceItemDAO.WSID},
                new String[]{mFileId, wsId}, null, "*");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A signed-in user with a Gmail account (mail and drive) whose inbox holds a mail with the
     * attachment budget.csv (and the others named), synced by the app; returns MainActivity.
     */
    private MainActivity signedInWithAMailAttachment(String... others) throws Exception {
        TestSupport.signUp("ann@example.com");
        String gmail = addDrive("ann@gmail.test", "gmail");
        // The id of budget.csv is kept in mFileId for the assertions.
        mFileId = serverFile(gmail, "budget.csv", "a,b\n1,2", "").getString("fileId");
        JSONArray attachments = new JSONArray().put(new JSONObject().put("fileId", mFileId));
        for (String other : others) {
            attachments.put(new JSONObject().put("fileId", serverFile(gmail, other, other, "").getString("fileId")));
        }
        // The mail is sent to the account's own address, so the sync brings it back as a received
        // mail with the attachments.
        FileBrowserTest.serverJson("/mail/sendwithresponse", new JSONObject().put("serviceAccountId", gmail)
                .put("to", "ann@gmail.test").put("subject", "Budget").put("body", "See attached")
                .put("attachments", attachments));
        syncFromService();
        // setup runs the activity through create, start and resume, so its views and drawers
        // exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The app's initial sync of what the service holds, as onboarding runs it. */
    private void syncFromService() throws Exception {
        SyncFlowMethods.startInitialFlowNew(mContext, false);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The wait ends when the AttachmentSync setting reads OK and two mail rows are
                // stored.
                SettingsModel setting = new SettingsDAO(mContext, mDb).findFirstByField(SettingsDAO.SETTINGS_KEYNAME, "AttachmentSync");
                return setting != null && "OK".equals(setting.getStatus()) && new MailDAO(mContext, mDb).findAll().size() == 2;
            }
        }, 15000);
    }

    /** Left drawer, Attachments; waits until the list is loaded. */
    private static AttachmentFragment openAttachments(final MainActivity main) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Advances the main looper one second so the drawer's opening work runs before the menu
        // action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_attachments, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        // A one-element array carries the fragment out of the anonymous Callable.
        final AttachmentFragment[] shown = new AttachmentFragment[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper 100 ms, so the fragment transaction and the
                // list load posted to the main thread can run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
                if (!(f instanceof AttachmentFragment) || f.getView() == null) return false;
                shown[0] = (AttachmentFragment) f;
                ListView rows = f.getView().findViewById(R.id.lv_mail_main);
                return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
            }
        }, 10000);
        return shown[0];
    }
}
