/*
 * Tests DbHelper's single shared SQLiteDatabase and the DAO operations the sync code relies on.
 * Covered are creating rows with assigned ids, finding by one or several fields with an optional
 * sort and column list, updating one column by a key, counting, deleting and a bulk status update.
 * Other tests store models with nested objects and lists, then read them back to check that every
 * field survives storage. Further tests check that long timestamps and string ids come back under
 * the same getters. All tests use the handle fetched in setUp.
 */
package com.alsalix.android.DAOUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsalix.android.DAO.AttachmentHolderDAO;
import com.alsalix.android.DAO.CardDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.UserCurrentStateDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.Model.AttachmentHolderModel;
import com.alsalix.android.Model.CardModel;
import com.alsalix.android.Model.CreatedBy;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.UserCurrentStateModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.Utils.AlsalixValues;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shared database and the DAO rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context mContext;
    private SQLiteDatabase mDb;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mDb = DbHelper.getInstance(mContext).getSQLiteDatabase();
    }

    @Test
    public void freshDatabaseHoldsEveryTableOnOneSharedHandle() {
        // getInstance must hand back the same database object each time, since jobs and screens
        // share one connection.
        assertSame(mDb, DbHelper.getInstance(mContext).getSQLiteDatabase());
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table in the database, so the set holds what was actually
        // created.
        Cursor c = mDb.rawQuery("select name from sqlite_master where type = 'table'", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        for (DbModel model : DbHelper.tables()) {
            // The table name is the failure message, so a failed run names the missing table.
            assertTrue(model.getTableName(), tables.contains(model.getTableName()));
        }
        // Pins the count, so adding or removing a table model means updating this number.
        assertEquals(25, DbHelper.tables().length);
    }

    @Test
    public void queueRowsAreFoundCountedAndRemovedByField() throws Exception {
        OperationQueueDAO dao = new OperationQueueDAO(mContext, mDb);
        // The queue must start empty, otherwise the counts below would be off.
        assertFalse(dao.isNotEmpty());
        OperationQueueModel first = queued("WorkspaceItemAdd", "m1");
        OperationQueueModel second = queued("FileTrash", "m2");
        dao.create(first);
        dao.create(second);
        // create sets the row id on the model, and later rows get larger ids.
        assertTrue(first.getId() > 0 && second.getId() > first.getId());
        // callers pass the sort order bare ("column DESC")
        assertEquals("m2", dao.findAll(OperationQueueDAO.TABLEID + " DESC ").get(0).getMainId());

        // a failed try is counted on the row that carries the main id
        dao.updateColumnInt(OperationQueueDAO.EXECUTION_COUNTER, 2, OperationQueueDAO.MAIN_ID, "m2");
        assertEquals(2, dao.findFirstByField(OperationQueueDAO.MAIN_ID, "m2").getExecutionCounter());
        assertEquals(0, dao.findFirstByField(OperationQueueDAO.MAIN_ID, "m1").getExecutionCounter());

        // A null sort and the column list "*" read every column, so the JSON payload is loaded
        // too.
        List<OperationQueueModel> adds = dao.findAllByField(OperationQueueDAO.OPERATION_NAME, "WorkspaceItemAdd",
                null, "*");
        assertEquals(1, adds.size());
        assertEquals("m1", adds.get(0).getMainId());
        assertEquals("{\"wsId\":\"w1\"}", adds.get(0).getJsonString());

        dao.delete(first.getId());
        assertFalse(dao.existsString(OperationQueueDAO.MAIN_ID, "m1"));
        // deleteByField returns the number of rows removed: one for m2.
        assertEquals(1, dao.deleteByField(OperationQueueDAO.MAIN_ID, "m2"));
        assertEquals(0, dao.allRowCount());
    }

    @Test
    public void receiverStatusIsSetForManyItemsInChunks() throws Exception {
        WorkspaceItemDAO dao = new WorkspaceItemDAO(mContext, mDb);
        // 1000 ids is more than the 999 bound parameters older SQLite builds allow in one
        // statement, so a single statement listing every id would fail there.
        String[] ids = new String[1000];
        for (int i = 0; i < ids.length; i++) {
            WorkspaceItemModel item = new WorkspaceItemModel();
            item.setWsItemId("i" + i);
            item.setWsId("w1");
            item.setGetByChange(1);
            item.setReceiverStatus(AlsalixValues.Commons.STATUS_UPLOADED);
            dao.create(item);
            ids[i] = "i" + i;
        }
        // The returned count is the total of updated rows, 1000, so every chunk must be applied.
        assertEquals(1000, dao.setMultipleWorkspaceItemRead(ids, AlsalixValues.Commons.STATUS_READ));
        // All 1000 items in w1 are now read, so none counts as unread.
        assertEquals(0, dao.getUnreadCountWSItemTable("w1"));
    }

    @Test
    public void rowsWithJsonColumnsReadBackAsWritten() throws Exception {
        MailModel mail = new MailModel();
        mail.setMailId("mail1");
        mail.setSubject("Hello");
        mail.setUnread(true);
        // The lists are wrapped in ArrayList to give the model mutable lists.
        mail.setLstLabelId(new ArrayList<>(Arrays.asList("INBOX", "L2")));
        mail.setFromUser(user("ann@example.org"));
        mail.setToUsers(new ArrayList<>(Arrays.asList(user("bob@example.org"), user("cy@example.org"))));
        AttachmentHolderModel attachment = new AttachmentHolderModel();
        attachment.setFileId("f1");
        attachment.setLength(2048);
        mail.setAttachments(new ArrayList<>(Arrays.asList(attachment)));
        MailDAO mailDAO = new MailDAO(mContext, mDb);
        // The labels, the sender, the recipients and the attachments are nested values that must
        // come back intact after storage.
        mailDAO.create(mail);
        MailModel readMail = mailDAO.findFirstByField(MailDAO.MAILID, "mail1");
        assertTrue(readMail.isUnread());
        assertEquals(Arrays.asList("INBOX", "L2"), readMail.getLstLabelId());
        assertEquals("ann@example.org", readMail.getFromUser().getEmailId());
        assertEquals("cy@example.org", readMail.getToUsers().get(1).getEmailId());
        assertEquals(2048, readMail.getAttachments().get(0).getLength());

        CardModel card = new CardModel();
        card.setCardId("c1");
        card.setOrder(2.5);
        // CardUsers and RelatedItem are inner classes, so they are created through a card
        // instance.
        CardModel.CardUsers sender = card.new CardUsers();
        sender.setDisplayName("Ann");
        card.setSender(sender);
        CardModel.RelatedItem related = card.new RelatedItem();
        related.setTitle("Budget");
        card.setLstRelatedItem(new ArrayList<>(Arrays.asList(related)));
        // The first bullet contains a comma, and the assertion below requires it to come back as
        // one element.
        card.setBullets(new ArrayList<>(Arrays.asList("Call Ann, then Bob", "two")));
        CardDAO cardDAO = new CardDAO(mContext, mDb);
        cardDAO.create(card);
        card.setStatus("Ignored");
        // Rewrites the stored card whose CARD_ID is c1 with the model's values, including the new
        // status.
        cardDAO.updateWithStringKey(card, CardDAO.CARD_ID, "c1");
        CardModel readCard = cardDAO.findFirstByField(CardDAO.CARD_ID, "c1");
        assertEquals("Ignored", readCard.getStatus());
        // The order 2.5 must come back exactly, with a delta of 0, so a fractional order is not
        // rounded.
        assertEquals(2.5, readCard.getOrder(), 0);
        assertEquals("Ann", readCard.getSender().getDisplayName());
        assertEquals("Budget", readCard.getLstRelatedItem().get(0).getTitle());
        assertEquals(Arrays.asList("Call Ann, then Bob", "two"), readCard.getBullets());

        // an outgoing attachment is read with only the columns the mail send needs
        AttachmentHolderDAO holderDAO = new AttachmentHolderDAO(mContext, mDb);
        // The same attachment object is reused with a mail id and an action, then stored in the
        // holder table.
        attachment.setMailId("mail1");
        attachment.seteAction("DriveFileAttc");
        holderDAO.create(attachment);
        // Only the named columns are read; the assertions check just fileId and eAction among
        // them.
        List<AttachmentHolderModel> holders = holderDAO.findAllByField(AttachmentHolderDAO.MAILID, "mail1", null,
                AttachmentHolderDAO.EACTION + "," + AttachmentHolderDAO.FILEID + "," + AttachmentHolderDAO.CHANGEID
                        + "," + AttachmentHolderDAO.LENGTH + "," + AttachmentHolderDAO.DOWNLOAD_COUNT);
        assertEquals("f1", holders.get(0).getFileId());
        assertEquals("DriveFileAttc", holders.get(0).geteAction());
    }

    @Test
    public void mailWithNoLabelsReadsBackWithAnEmptyLabelList() throws Exception {
        // as the service sends a mail filed under no label
        MailModel mail = new Gson().fromJson("{\"mailId\":\"mail2\",\"subject\":\"Hi\",\"lstLabelId\":[]}", MailModel.class);
        MailDAO mailDAO = new MailDAO(mContext, mDb);
        mailDAO.create(mail);
        MailModel readMail = mailDAO.findFirstByField(MailDAO.MAILID, "mail2");
        assertEquals("Hi", readMail.getSubject());
        // The labels must come back as an empty list, not null, or isEmpty would throw.
        assertTrue(readMail.getLstLabelId().isEmpty());
    }

    @Test
    public void valuesAreReadBackUnderTheNamesTheyWereWritten() throws Exception {
        // The value is larger than an int can hold, so truncation on the way in or out would fail
        // the check.
        long now = 1700000000123L;
        WorkspaceModel workspace = new WorkspaceModel();
        workspace.setWsId("w1");
        workspace.setName("Team");
        workspace.setTimestamp(now);
        // The last seen time differs from the timestamp by 1, so swapped columns would be caught.
        workspace.setLastSeenTime(now + 1);
        WorkspaceDAO workspaceDAO = new WorkspaceDAO(mContext, mDb);
        workspaceDAO.create(workspace);
        WorkspaceModel readWorkspace = workspaceDAO.findFirstByField(WorkspaceDAO.WSID, "w1");
        assertEquals(now, readWorkspace.getTimestamp());
        assertEquals(now + 1, readWorkspace.getLastSeenTime());

        WorkspaceItemModel item = new WorkspaceItemModel();
        item.setWsItemId("local1");
        item.setActionCompletedStatus("Pending");
        WorkspaceItemDAO itemDAO = new WorkspaceItemDAO(mContext, mDb);
        itemDAO.create(item);
        assertEquals("Pending", itemDAO.findFirstByField(WorkspaceItemDAO.WSITEMID, "local1").getActionCompletedStatus());

        UserCurrentStateModel state = new UserCurrentStateModel();
        // The string id and the change id 41 must come back through getFirstRowData, which reads
        // the first stored state row.
        state.set_id("state-7");
        state.setChangeId(41);
        UserCurrentStateDAO stateDAO = new UserCurrentStateDAO(mContext, mDb);
        stateDAO.create(state);
        UserCurrentStateModel readState = stateDAO.getFirstRowData();
        assertEquals("state-7", readState.get_id());
        assertEquals(41, readState.getChangeId());
    }

    private static OperationQueueModel queued(String operation, String mainId) {
        OperationQueueModel op = new OperationQueueModel();
        op.setOperationName(operation);
        op.setMainId(mainId);
        // Each row gets the same payload, which the lookup test compares as written.
        op.setJsonString("{\"wsId\":\"w1\"}");
        return op;
    }

    private static CreatedBy user(String email) {
        CreatedBy user = new CreatedBy();
        user.setEmailId(email);
        // Only the email is set; the other fields keep their defaults.
        return user;
    }
}
