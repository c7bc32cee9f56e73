/*
 * Tests what a person does with the items of an open workspace: tapping them, the long-press menu,
 * item details, sharing and the type filter. Each test seeds the service with plain HTTP calls
 * borrowed from Ws1ConversationTest, puts the workspace JSON into the app's database, opens it
 * through the list and then acts on the conversation rows. openRichWorkspace adds three files, a
 * mail and a link; row() finds a row by its visible text, and tap() and choose() act on it the way
 * a finger would. setUp resets the service and the queue, then builds the item DAO the assertions
 * read.
 */
package com.alsalix.android.Workspace;

import static com.alsalix.android.Workspace.Ws1ConversationTest.ANN;
import static com.alsalix.android.Workspace.Ws1ConversationTest.BOB;
import static com.alsalix.android.Workspace.Ws1ConversationTest.children;
import static com.alsalix.android.Workspace.Ws1ConversationTest.form;
import static com.alsalix.android.Workspace.Ws1ConversationTest.itemList;
import static com.alsalix.android.Workspace.Ws1ConversationTest.json;
import static com.alsalix.android.Workspace.Ws1ConversationTest.openWorkspace;
import static com.alsalix.android.Workspace.Ws1ConversationTest.openWorkspaceWithBobsMessage;
import static com.alsalix.android.Workspace.Ws1ConversationTest.register;
import static com.alsalix.android.Workspace.Ws1ConversationTest.send;
import static com.alsalix.android.Workspace.Ws1ConversationTest.shown;
import static com.alsalix.android.Workspace.Ws1ConversationTest.texts;
import static com.alsalix.android.Workspace.Ws1ConversationTest.token;
import static com.alsalix.android.Workspace.Ws1ConversationTest.waitShown;
import static com.alsalix.android.Workspace.Ws1ConversationTest.workspacesSynced;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Workspace.WorkspaceItemInfoFragmentNew;
import com.alsalix.android.Fragments.Workspace.WorkspaceOpenMailFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceWebLinkFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * What a person does with the items of an open workspace: J5 open an item, J6 the long-press menu,
 * J7 item details, J8 share to another workspace, J12 filter by type.
 */
@RunWith(AlsalixTestRunner.class)
public class Ws1ItemActionsTest {

    /**
     * Uploaded as the content of all three files, so a downloaded file can be compared byte for
     * byte.
     */
    private static final byte[] PDF = "%PDF-1.4 plan".getBytes();
    private Context mContext;
    /**
     * Built in setUp over the app's database, after the context is known.
     */
    private WorkspaceItemDAO mItems;

    @Before
    public void setUp() throws Exception {
        AlsalixService.reset();
        TestSupport.freshQueue();
        mContext = RuntimeEnvironment.getApplication();
        mItems = new WorkspaceItemDAO(mContext, DbHelper.getInstance(mContext).getSQLiteDatabase());
    }

    @Test
    public void tappingFileMailAndLinkItemsOpensTheirViews() throws Exception {
        MainActivity activity = openRichWorkspace();

        // a file is downloaded from the service into the cache and handed to a viewer
        tap(activity, "plan.pdf");
        // The file must first be downloaded from the service, so the wait allows time before a
        // started activity is expected.
        Intent viewer = TestSupport.nextStartedActivity(15000);
        assertNotNull("no viewer started", viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer's data is a file path; reading it back must give exactly the bytes that were
        // uploaded.
        assertArrayEquals(PDF, Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));

        // A message whose text is a web address opens the link screen with that address passed as
        // its URL argument.
        tap(activity, "https://example.com/docs");
        waitShown(activity, WorkspaceWebLinkFragment.class);
        assertEquals("https://example.com/docs", shown(activity).getArguments().getString("URL"));

        // a mail opens in the workspace mail view (the conversation opened again, now from the app's store)
        activity = openWorkspace("Design", "https://example.com/docs");
        tap(activity, "Budget notes");
        waitShown(activity, WorkspaceOpenMailFragment.class);
        assertEquals("Budget notes", ((TextView) activity.findViewById(R.id.lblMailSubject)).getText().toString());
    }

    @Test
    public void longPressMenuTrashesTheItemHereAndOnTheService() throws Exception {
        MainActivity activity = openWorkspaceWithBobsMessage(mContext, "Hello from Bob");
        // Id and workspace are read before the trash, because the local row is gone afterwards.
        String wsItemId = mItems.findFirstByField(WorkspaceItemDAO.MESSAGE, "Hello from Bob").getWsItemId();
        String wsId = mItems.findFirstByField(WorkspaceItemDAO.MESSAGE, "Hello from Bob").getWsId();
        // the opening's delivery and read reports are sent, so no pass of the queue is under way
        TestSupport.waitForQueue();

        // The menu offers Details, Share and Trash in that order, and Trash is chosen.
        assertEquals(Arrays.asList("Details", "Share", "Trash"), choose(row(activity, "Hello from Bob"), "Trash"));

        // The row leaves the screen and the local store at once, before the service is told.
        assertFalse(texts(itemList(activity), R.id.tv_user_msg).contains("Hello from Bob"));
        assertEquals(null, mItems.findFirstByField(WorkspaceItemDAO.WSITEMID, wsItemId));
        // the delete is queued and the screen sends the queue at once: the service drops the item
        final String id = wsId;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !form(token(mContext), "/workspace/getitems", "wsId", id).contains("Hello from Bob");
            }
        }, 15000);
    }

    @Test
    public void detailsOfOwnItemShowWhoHasSeenAndWhoHasItDelivered() throws Exception {
        String annId = TestSupport.signUp(ANN);
        JSONObject bob = register(BOB);
        // A third user, whose first name comes out as car from register().
        JSONObject carl = register("ws1carl@example.com");
        JSONObject ws = json(token(mContext), "/workspace/add", new JSONObject().put("name", "Design").put("users",
                new JSONArray().put(new JSONObject().put("emailId", BOB)).put(new JSONObject().put("emailId", "ws1carl@example.com"))));
        JSONObject item = json(token(mContext), "/workspace/additem", new JSONObject().put("wsId", ws.getString("wsId"))
                .put("itemType", "Message").put("message", "Plan is ready").put("createdBy", new JSONObject().put("userId", annId)));
        String itemId = item.getString("wsItemId");
        // Bob marks the item read through the readitems path with his userId and a JSON array of
        // item ids.
        send(bob.getString("sessionToken"), "/workspace/readitems/" + bob.getString("userId"),
                RequestBody.create(MediaType.parse("application/json"), new JSONArray().put(itemId).toString()));
        // Carl only reports the item as delivered, so he should appear in the delivered section
        // and not in the seen one.
        form(carl.getString("sessionToken"), "/workspace/deliveritem", "wsItemId", itemId);
        SyncFlowMethods.saveWorkspaceToDB(ws.toString(), mContext, false);
        workspacesSynced(mContext);
        final MainActivity activity = openWorkspace("Design", "Plan is ready");

        choose(row(activity, "Plan is ready"), "Details");
        waitShown(activity, WorkspaceItemInfoFragmentNew.class);
        // The details screen fills its sections after its own request, so the test waits until the
        // delivered section has a child.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) activity.findViewById(R.id.llDeliveredDetails)).getChildCount() > 0;
            }
        }, 15000);
        // The seen section lists Bob by name, then a label counting those who have not yet seen
        // it.
        assertEquals(Arrays.asList("bob Test", "1 remaining"), labels(activity.findViewById(R.id.llSeenDetails)));
        assertEquals(Arrays.asList("car Test"), labels(activity.findViewById(R.id.llDeliveredDetails)));
    }

    @Test
    public void sharedItemIsCopiedIntoTheChosenWorkspace() throws Exception {
        MainActivity activity = openWorkspaceWithBobsMessage(mContext, "Hello from Bob");
        // A second workspace with no members listed, stored locally in the next line so it can be
        // chosen as the target.
        final JSONObject budget = json(token(mContext), "/workspace/add", new JSONObject().put("name", "Budget"));
        SyncFlowMethods.saveWorkspaceToDB(budget.toString(), mContext, false);

        choose(row(activity, "Hello from Bob"), "Share");
        Ws1ConversationTest.idle();
        // The share sheet is the latest dialog; its workspace entry opens the list of workspaces
        // to copy into.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_workspace).performClick();
        Ws1ConversationTest.idle();
        // The list of target workspaces is a dialog fragment found by the tag ForMessage.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ForMessage");
        ListView workspaces = dialog.getDialog().findViewById(R.id.lstAccounts);
        // Only one entry, although two workspaces are stored locally.
        assertEquals(1, workspaces.getAdapter().getCount());
        // A null view is accepted here; position 0 is the one listed workspace.
        workspaces.performItemClick(null, 0, 0);

        final String budgetId = budget.getString("wsId");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Looks for a copy in Budget with the same text and passes only once that copy
                // carries a 32-character id, meaning the service's answer was saved.
                for (WorkspaceItemModel copy : mItems.findAll()) {
                    // saved with the id the service gave the copy
                    if (budgetId.equals(copy.getWsId()) && "Hello from Bob".equals(copy.getMessage())) return copy.getWsItemId().length() == 32;
                }
                return false;
            }
        }, 15000);
        assertTrue(form(token(mContext), "/workspace/getitems", "wsId", budgetId).contains("Hello from Bob"));
    }

    @Test
    public void filterDrawerShowsOnlyTheChosenTypes() throws Exception {
        final MainActivity activity = openRichWorkspace();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // The same menu item is clicked again after the toggle, in the same order the filter is
        // opened and closed on screen.
        shadowOf(activity).clickMenuItem(R.id.menuOption2);
        // Opened without animation and then idled, because Robolectric draws no frames of the
        // slide.
        drawer.openDrawer(GravityCompat.END, false);     // Robolectric draws no frames of the slide
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView types = activity.findViewById(R.id.menuList);
        // Measuring and laying out the ListView at 800 by 4000 pixels makes it create its rows so
        // the toggles can be clicked.
        types.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 800, 4000);
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            // Only the row labelled Other has its toggle clicked; every other type keeps its
            // state.
            if ("Other".equals(((TextView) row.findViewById(R.id.fileType)).getText().toString())) {
                row.findViewById(R.id.imgFilterStatusToggle).performClick();
            }
        }
        shadowOf(activity).clickMenuItem(R.id.menuOption2);
        drawer.closeDrawer(GravityCompat.END, false);

        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list refreshes after the drawer closes, so the wait is on the PDF row
                // disappearing.
                return !texts(itemList(activity), R.id.tv_ws_item_file_name).contains("plan.pdf");
            }
        }, 10000);
        // notes.txt is the only file row left, and the only message label still visible is its
        // upload notice.
        assertEquals(Arrays.asList("notes.txt"), texts(itemList(activity), R.id.tv_ws_item_file_name));
        assertEquals(Arrays.asList("Uploaded a new file"), texts(itemList(activity), R.id.tv_user_msg));
    }

    // ------------------------------------------------------------------ steps

    /**
     * Ann connects a mail and drive account on the service, shares three files and a mail in
     * "Design" with Bob, who posts a link; the app holds the workspace and Ann opens it.
     */
    private MainActivity openRichWorkspace() throws Exception {
        String annId = TestSupport.signUp(ANN);
        String token = token(mContext);
        JSONObject bob = register(BOB);
        // Adds a mail and drive account on the service using Ann's address as the code; its
        // account id is then used for the uploads and the mail.
        String account = new JSONObject(form(token, "/authentication/addaccountbycode", "service", "gmail", "code", ANN))
                .getString("serviceAccountId");
        JSONObject ws = json(token, "/workspace/add", new JSONObject().put("name", "Design")
                .put("users", new JSONArray().put(new JSONObject().put("emailId", BOB))));
        JSONObject me = new JSONObject().put("userId", annId);
        // Each name is uploaded as a multipart form with its own MIME type but the same bytes,
        // then posted to Design as a File item pointing at the returned file id.
        for (String[] file : new String[][]{{"plan.pdf", "application/pdf"}, {"deck.pptx", "application/vnd.ms-powerpoint"}, {"notes.txt", "text/plain"}}) {
            String fileId = new JSONObject(send(token, "/file/upload", new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("serviceAccountId", account)
                    .addFormDataPart("file", file[0], RequestBody.create(MediaType.parse(file[1]), PDF)).build())).getString("fileId");
            json(token, "/workspace/additem", new JSONObject().put("wsId", ws.getString("wsId")).put("itemType", "File")
                    .put("itemId", fileId).put("createdBy", me));
        }
        // The mail is sent through the account, and the returned mail id becomes a Mail item in
        // Design.
        String mailId = json(token, "/mail/sendwithresponse", new JSONObject().put("serviceAccountId", account)
                .put("to", BOB).put("subject", "Budget notes").put("body", "<p>Numbers</p>")).getString("mailId");
        json(token, "/workspace/additem", new JSONObject().put("wsId", ws.getString("wsId")).put("itemType", "Mail")
                .put("itemId", mailId).put("createdBy", me));
        // Bob's link message is posted last, and the opening waits on it.
        json(bob.getString("sessionToken"), "/workspace/additem", new JSONObject().put("wsId", ws.getString("wsId"))
                .put("itemType", "Message").put("message", "https://example.com/docs")
                .put("createdBy", new JSONObject().put("userId", bob.getString("userId"))));
        SyncFlowMethods.saveWorkspaceToDB(ws.toString(), mContext, false);
        workspacesSynced(mContext);
        MainActivity activity = openWorkspace("Design", "https://example.com/docs");
        // File rows may show later than the link message, so the helper also waits for the PDF
        // row.
        waitFor(activity, "plan.pdf");
        return activity;
    }

    /** The texts of the name and remaining-count labels in a details section. */
    private static List<String> labels(View section) {
        List<String> labels = new ArrayList<>();
        // Each child of the section holds either a user name label or the remaining-count label;
        // the name is taken when present.
        ViewGroup group = (ViewGroup) section;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView name = group.getChildAt(i).findViewById(R.id.lblUserName);
            TextView remaining = group.getChildAt(i).findViewById(R.id.txtRemaning);
            labels.add((name != null ? name : remaining).getText().toString());
        }
        return labels;
    }

    private static void waitFor(final MainActivity activity, final String text) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until a row with the text is visible, since the items arrive after the
                // screen opens.
                return row(activity, text) != null;
            }
        }, 15000);
    }

    /** The conversation row showing text as its message or its file/mail name. */
    private static View row(MainActivity activity, String text) {
        for (View row : children(itemList(activity))) {
            // Message label first, then the file or mail name label; the first visible match wins,
            // and null means no row shows the text.
            for (int id : new int[]{R.id.tv_user_msg, R.id.tv_ws_item_file_name}) {
                View v = row.findViewById(id);
                if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return row;
            }
        }
        return null;
    }

    /** A finger tap on the row, as the conversation list's touch listener sees it. */
    private static void tap(MainActivity activity, String text) {
        RecyclerView list = itemList(activity);
        View row = row(activity, text);
        assertNotNull("no row " + text, row);
        // The centre of the row in the list's own coordinates, since a child's left and top are
        // measured from its parent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 40 ms apart at the same point, sent to the list rather than the row so its
        // touch listener sees a tap and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Lets whatever the tap posted, such as a download or a fragment change, start before the
        // caller checks.
        Ws1ConversationTest.idle();
    }

    /** Long-presses the row and picks title from its menu; returns the menu's titles. */
    private static List<String> choose(View row, String title) {
        assertNotNull(row);
        // The long press shows an AlertDialog; idling the looper lets it appear before it is
        // fetched as the latest dialog.
        row.performLongClick();
        Ws1ConversationTest.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView entries = ((android.app.AlertDialog) menu).getListView();
        List<String> titles = new ArrayList<>();
        int chosen = -1;
        // Collects every entry's title in order and remembers the position of the one to pick.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            titles.add(entries.getAdapter().getItem(i).toString());
            if (title.equals(titles.get(i))) chosen = i;
        }
        // Clicking the entry by position runs the dialog's item handler; the idle after it lets
        // the action's posted work run.
        entries.performItemClick(null, chosen, chosen);
        Ws1ConversationTest.idle();
        return titles;
    }
}
