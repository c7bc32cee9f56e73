package com.alsalix.android.AsyncTask.New;

import com.alsalix.android.Model.MailAttachmentModel;

import com.alsalix.android.DAO.MailAttachmentDAO;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alsalix.android.AzureFileUpload.Utils.FileUploadOperations;
import com.alsalix.android.DAO.AttachmentHolderDAO;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.CardDAO;
import com.alsalix.android.DAO.ChangeLogDAO;
import com.alsalix.android.DAO.ContactCardDAO;
import com.alsalix.android.DAO.FileDAO;
import com.alsalix.android.DAO.LabelDAO;
import com.alsalix.android.DAO.MailDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAO.ServiceAccountByUserDAO;
import com.alsalix.android.DAO.SettingsDAO;
import com.alsalix.android.DAO.TimeLineDAO;
import com.alsalix.android.DAO.UserCurrentStateDAO;
import com.alsalix.android.DAO.UserRegistrationDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.DAOUtils.BaseDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.DAOUtils.DbModel;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.AttachmentHolderModel;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.CardModel;
import com.alsalix.android.Model.ChangeLogModel;
import com.alsalix.android.Model.ContactCardModel;
import com.alsalix.android.Model.FileModel;
import com.alsalix.android.Model.GetNextChangesModel;
import com.alsalix.android.Model.LabelModel;
import com.alsalix.android.Model.MailModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.Model.ServiceAccountByUserModel;
import com.alsalix.android.Model.SettingsModel;
import com.alsalix.android.Model.TimeLineModel;
import com.alsalix.android.Model.UserCurrentStateModel;
import com.alsalix.android.Model.UserRegistrationModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.Receiver.UserFreezeAlarmReceiver;
import com.alsalix.android.Utils.AlsalixValues.Commons;
import com.alsalix.android.Utils.AlsalixValues.Web;
import com.alsalix.android.Utils.AlsalixValues.Web.ErrorResponses;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * The sync core. It turns the service's JSON into rows (through the DAOs), applies the change
 * stream, fetches what the initial sync needs, and starts the sockets and the operation queue.
 *
 * Changes come in two streams, the user's (mail, files, cards, contacts, accounts...) and the
 * workspace one. Each change is a GetNextChangesModel whose changeId is the next integer of its
 * stream; the CurrentState row keeps the last applied id of each (changeId, wsChangeId). A pushed
 * change that skips ids is not applied: saveChangesReceived returns false and the caller fetches
 * the stream with getNextChanges.
 */
public class SyncFlowMethods {

    private static final String TAG = SyncFlowMethods.class.getSimpleName();

    /** The action Receiver.OnBoardReceiver is registered for in the manifest. */
    private static final String ACTION_ONBOARD_PROGRESS = "com.alsalix.android.ONBOARD_PROGRESS";

    /** + "/" + userId + "/" + last changeId: the JSON array of the user's later changes. */
    private static final String URL_NEXT_CHANGES = Web.BASE_URL + "/user/getnextchanges";
    /** + "/" + userId + "/" + last wsChangeId: the JSON array of the later workspace changes. */
    private static final String URL_NEXT_WS_CHANGES = Web.BASE_URL + "/workspace/getnextchanges";
    /** + "/" + userId: the user's profile (UserRegistrationModel). */
    private static final String URL_USER_DETAILS = Web.BASE_URL + "/user/getuserinfo";
    /** + "/" + userId: the JSON array of the files of the user's drive accounts. */
    private static final String URL_ALL_FILES = Web.BASE_URL + "/file/getallfiles";

    /** Settings keys whose status "OK" marks a finished part of the initial sync. */
    private static final String[][] SYNC_SETTINGS = {{"FileSync", "update_file_list"},
            {"WSSync", "update_ws_list"}, {"CCSync", "update_contacts_list"}, {"AttachmentSync", "update_attachment_list"}};

    // Diagnostics (FragmentDiagnosticList); times are epoch millis, 0 = not yet.
    public static long currentChangeId = 0;
    public static long mailCallTimeDiff = 0;
    public static long contactSendTimeDiff = 0;
    public static long lastInitialProcessCalled = 0;
    public static long lastChangeReceived = 0;
    public static long lastNextChangesCalled = 0;
    public static long timeafterDataSavedInDB = 0;
    public static long timeStamp = 0;
    public static boolean runningInitialFlow = false;
    public static boolean runningNextChangesFlow = false;

    /** The thread fetching the change streams; interrupted when the user is frozen. */
    public static Thread tNextChangesProcess = new Thread();
    private static boolean pendingUserChanges, pendingWsChanges, pendingOnBoard;

    private static OkHttpClient mOkHttpClient;
    private static final Gson gson = new Gson();

    public static synchronized OkHttpClient getOkHttpInstance() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    // ------------------------------------------------------------------ login and start

    /**
     * Checks, after a login was stored, that the Login row belongs to the user in the preferences,
     * and readies the sync state for that user: a device last used by another user (or with no
     * state) starts over, the other user's rows are removed and the initial sync runs again.
     */
    public static boolean userExistCheck(Context context) {
        try {
            SQLiteDatabase db = db(context);
            PreferenceHelper prefs = new PreferenceHelper(context);
            String userId = prefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID);
            AuthenticationLoginModel login = new AuthenticationLoginDAO(context, db).getFirstRowData();
            if (login == null || userId == null || !userId.equals(login.getUserId())) {
                return false;
            }
            UserCurrentStateDAO stateDAO = new UserCurrentStateDAO(context, db);
            UserCurrentStateModel state = stateDAO.getFirstRowData();
            if (state == null || !userId.equals(state.getUserId())) {
                if (state != null) {
                    // Every table but Login holds the other user's data.
                    Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name not in (?, ?, ?)",
                            new String[]{AuthenticationLoginDAO.TABLE_NAME, "android_metadata", "sqlite_sequence"});
                    List<String> names = new ArrayList<>();
                    while (tables.moveToNext()) names.add(tables.getString(0));
                    tables.close();
                    for (String table : names) {
                        db.delete(table, null, null);
                    }
                }
                prefs.addBoolean(Commons.IS_INITIALSYNC_DONE, false);
                currentChangeId = 0;
                currentState(context);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts what runs beside the screens: both websockets, a pass over the operation queue and the
     * pending blob uploads. Nothing starts while the user is frozen (an account is being added).
     */
    public static void startOtherThreads(Context context) {
        Context app = context.getApplicationContext();
        if (new PreferenceHelper(app).getBoolean(Commons.IS_USER_FREEZED)) {
            return;
        }
        WebSocketClass.connectWebSocket(app);
        WebSocketWSClass.connectWebSocket(app);
        new CallOperationQueueAsyncTask(app).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        FileUploadOperations.getInstance().backgroundFileUpload();
    }

    /**
     * The service has synced the account just added: the freeze ends, its status alarm is
     * cancelled, the sync threads start again and the app returns to MainActivity.
     */
    public static void stopFreezeStatus() {
        Context app = App.getApp();
        new PreferenceHelper(app).addBoolean(Commons.IS_USER_FREEZED, false);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 12345, new Intent(app, UserFreezeAlarmReceiver.class), 0);
        alarmManager.cancel(pendingIntent);
        startOtherThreads(app);
        getNextChanges(app, true, false);
        getNextChanges(app, false, false);
        Intent home = new Intent(app, MainActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(home);
    }

    /**
     * Reports onboarding progress to Receiver.OnBoardReceiver: -1 changes being fetched / sync done
     * (code 200), -2 initial sync started (300), -3 no network (400), anything else one more change
     * applied (100).
     */
    public static void sendProgressUpdate(int progress) {
        int code = progress == -1 ? 200 : progress == -2 ? 300 : progress == -3 ? 400 : 100;
        Bundle bundle = new Bundle();
        bundle.putInt("Value", code);
        Intent intent = new Intent(ACTION_ONBOARD_PROGRESS);
        intent.setPackage(App.getApp().getPackageName());
        intent.putExtra("Bundle", bundle);
        App.getApp().sendBroadcast(intent);
    }

    // ------------------------------------------------------------------ change streams

    /**
     * Initial sync of a user: both change streams from their stored ids, then the files. The
     * Settings rows WSSync, CCSync, AttachmentSync (the streams) and FileSync (the files) turn "OK"
     * as the parts finish; OnBoardService marks the initial sync done once they all are.
     */
    public static void startInitialFlowNew(Context context, final boolean isOnBoard) {
        synchronized (SyncFlowMethods.class) {
            if (runningInitialFlow) {
                return;
            }
            runningInitialFlow = true;
        }
        lastInitialProcessCalled = System.currentTimeMillis();
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!Commons.IS_NETWORK_AVAILABLE()) {
                        if (isOnBoard) sendProgressUpdate(-3);
                        return;
                    }
                    if (fetchNextChanges(app, true, isOnBoard) && fetchNextChanges(app, false, isOnBoard)) {
                        saveSetting(app, "WSSync");
                        saveSetting(app, "CCSync");
                        saveSetting(app, "AttachmentSync");
                    }
                    fetchFilesWithOkHttp(app, true);
                    if (isOnBoard) sendProgressUpdate(-1);
                } finally {
                    runningInitialFlow = false;
                }
            }
        }, "InitialFlow").start();
    }

    /**
     * Fetches the changes of one stream that came after the stored id, on tNextChangesProcess.
     * Calls made while it runs are folded into its next round.
     */
    public static void getNextChanges(Context context, boolean isUserChange, boolean isOnBoard) {
        final Context app = context.getApplicationContext();
        synchronized (SyncFlowMethods.class) {
            lastNextChangesCalled = System.currentTimeMillis();
            if (isUserChange) pendingUserChanges = true;
            else pendingWsChanges = true;
            pendingOnBoard |= isOnBoard;
            if (runningNextChangesFlow) {
                return;
            }
            runningNextChangesFlow = true;
            tNextChangesProcess = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            boolean user, ws, onBoard;
                            synchronized (SyncFlowMethods.class) {
                                user = pendingUserChanges;
                                ws = pendingWsChanges;
                                onBoard = pendingOnBoard;
                                pendingUserChanges = pendingWsChanges = pendingOnBoard = false;
                                if (!user && !ws) {
                                    runningNextChangesFlow = false;
                                    return;
                                }
                            }
                            if (user) fetchNextChanges(app, true, onBoard);
                            if (ws) fetchNextChanges(app, false, onBoard);
                        }
                    } finally {
                        synchronized (SyncFlowMethods.class) {
                            runningNextChangesFlow = false;
                        }
                    }
                }
            }, "NextChanges");
        }
        tNextChangesProcess.start();
    }

    /** Pages through one stream until the service has no later change; false if it stopped early. */
    private static boolean fetchNextChanges(Context context, boolean isUserChange, boolean isOnBoard) {
        if (!Commons.IS_NETWORK_AVAILABLE()) {
            if (isOnBoard) sendProgressUpdate(-3);
            return false;
        }
        PreferenceHelper prefs = new PreferenceHelper(context);
        try {
            while (!Thread.currentThread().isInterrupted()) {
                UserCurrentStateModel state = currentState(context);
                long from = isUserChange ? state.getChangeId() : state.getWsChangeId();
                String body = getForUser(context, (isUserChange ? URL_NEXT_CHANGES : URL_NEXT_WS_CHANGES) + "/"
                        + prefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID) + "/" + from);
                if (body == null) {
                    return false;
                }
                JsonElement changes = JsonParser.parseString(body);
                if (!changes.isJsonArray() || changes.getAsJsonArray().size() == 0) {
                    return true;
                }
                if (!saveChangesReceived(context, body, false, isUserChange, isOnBoard)) {
                    return false;
                }
                UserCurrentStateModel after = currentState(context);
                if ((isUserChange ? after.getChangeId() : after.getWsChangeId()) == from) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies a change (a JSON object, from a socket) or a list of them (a JSON array, from
     * getNextChanges) of the user stream (isUserChange) or the workspace stream. Changes already
     * applied are skipped. Returns false when the JSON cannot be read or a change id is missing
     * before a new one; the caller then fetches the stream.
     */
    public static synchronized boolean saveChangesReceived(Context context, String json, boolean isPush,
                                                           boolean isUserChange, boolean isOnBoard) {
        try {
            JsonElement root = JsonParser.parseString(json);
            JsonArray list = new JsonArray();
            if (root.isJsonArray()) list = root.getAsJsonArray();
            else list.add(root);
            SQLiteDatabase db = db(context);
            UserCurrentStateDAO stateDAO = new UserCurrentStateDAO(context, db);
            ChangeLogDAO changeLogDAO = new ChangeLogDAO(context, db);
            UserCurrentStateModel state = currentState(context);
            long last = isUserChange ? state.getChangeId() : state.getWsChangeId();
            boolean queued = false;
            for (JsonElement element : list) {
                // A socket message without a change id (a typing or status notice) is no change.
                if (!element.isJsonObject() || !element.getAsJsonObject().has("changeId")) {
                    continue;
                }
                GetNextChangesModel change = gson.fromJson(element, GetNextChangesModel.class);
                long changeId = Long.parseLong(change.getChangeId());
                if (changeId <= last) {
                    continue;
                }
                if (changeId > last + 1) {
                    PreferenceHelper prefs = new PreferenceHelper(context);
                    String lost = prefs.getString("change_loss_string");
                    prefs.addString("change_loss_string", (lost == null ? "" : lost) + (last + 1) + "-" + (changeId - 1) + ",");
                    return false;
                }
                queued |= applyChange(context, change);
                last = changeId;
                if (isUserChange) state.setChangeId(last);
                else state.setWsChangeId(last);
                stateDAO.updateWithNoKey(state);

                ChangeLogModel log = new ChangeLogModel();
                log.setItemId(change.getItemId());
                log.setMokId(change.getMokId());
                log.seteAction(change.geteAction());
                log.setChangeId(changeId);
                log.setIsPush(isPush ? 1 : 0);
                log.setAddedOn(change.getAddedOn());
                log.setDeviceDate(String.valueOf(System.currentTimeMillis()));
                changeLogDAO.create(log);
                if (isOnBoard) sendProgressUpdate(1);
            }
            if (isUserChange) currentChangeId = last;
            lastChangeReceived = timeafterDataSavedInDB = timeStamp = System.currentTimeMillis();
            if (queued) {
                new CallOperationQueueAsyncTask(context.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes one change into its table. The kind is the eAction's part before "_" (WorkspaceItem,
     * Workspace, File, Mail, Label, ServiceAccount, Card, ContactCard, TimeLine) or the object the
     * change carries. The object is saved, or the row it (or itemId) names is deleted when the
     * eAction names a delete. Without an object, htParameter updates the row itemId names: status a
     * workspace item's receiver status, imageUrl a workspace image, thumbnailUrl a file thumbnail,
     * read a mail's read flag. Returns true when an operation was queued.
     */
    private static boolean applyChange(Context context, GetNextChangesModel change) throws DAOException {
        SQLiteDatabase db = db(context);
        String action = change.geteAction() == null ? "" : change.geteAction();
        String kind = action.indexOf('_') > 0 ? action.substring(0, action.indexOf('_')) : action;
        boolean delete = action.toLowerCase(Locale.US).contains("delete");
        String id = change.getItemId();
        GetNextChangesModel.HtParameter ht = change.getHtParameter();
        if (change.getObjWorkspaceItem() != null || kind.equals("WorkspaceItem")) {
            WorkspaceItemModel item = change.getObjWorkspaceItem();
            WorkspaceItemDAO dao = new WorkspaceItemDAO(context, db);
            if (item != null) id = item.getWsItemId();
            if (delete) {
                WorkspaceItemModel old = dao.findFirstByField(WorkspaceItemDAO.WSITEMID, id);
                dao.deleteByField(WorkspaceItemDAO.WSITEMID, id);
                broadcast(context, "WorkspaceItemUpdate", "ACTION_NAME", "DeleteWorkspaceItem", "ITEMID", id,
                        Commons.WS_ID, old == null ? null : old.getWsId());
            } else if (item != null) {
                return saveWorkspaceItem(context, item, gson.toJson(item), item.getDeviceRndId(), true);
            } else if (ht != null && ht.getStatus() != null) {
                dao.updateColumnString(WorkspaceItemDAO.RECEIVERSTATUS, ht.getStatus(), WorkspaceItemDAO.WSITEMID, id);
                broadcast(context, "WorkspaceItemUpdate", "ACTION_NAME", "UpdateWorkspaceItem", "ITEMID", id);
            }
        } else if (change.getObjWorkspace() != null || kind.equals("Workspace")) {
            WorkspaceModel workspace = change.getObjWorkspace();
            if (workspace != null) id = workspace.getWsId();
            if (delete) {
                new WorkspaceDAO(context, db).deleteByField(WorkspaceDAO.WSID, id);
                new WorkspaceItemDAO(context, db).deleteByField(WorkspaceItemDAO.WSID, id);
                broadcast(context, "WorkspaceItemUpdate", "ACTION_NAME", "DeleteWorkspace", Commons.WS_ID, id);
            } else if (workspace != null) {
                saveWorkspace(context, workspace, gson.toJson(workspace));
            } else if (ht != null && ht.getImageUrl() != null) {
                new WorkspaceDAO(context, db).updateColumnString(WorkspaceDAO.IMAGEURL, ht.getImageUrl(), WorkspaceDAO.WSID, id);
            }
        } else if (change.getObjFile() != null || kind.equals("File")) {
            FileModel file = change.getObjFile();
            if (file != null) id = file.getFileId();
            if (delete) new FileDAO(context, db).deleteByField(FileDAO.FILEID, id);
            else if (file != null) saveFile(context, file, gson.toJson(file), null, true);
            else if (ht != null && ht.getThumbnailUrl() != null) {
                new FileDAO(context, db).updateColumnString(FileDAO.THUMBNAIL_URL, ht.getThumbnailUrl(), FileDAO.FILEID, id);
            }
        } else if (change.getObjMail() != null || kind.equals("Mail")) {
            MailModel mail = change.getObjMail();
            if (mail != null) id = mail.getMailId();
            if (delete) new MailDAO(context, db).deleteByField(MailDAO.MAILID, id);
            else if (mail != null) saveMail(context, mail, gson.toJson(mail), null);
            else if (ht != null && ht.getRead() != null) {
                new MailDAO(context, db).updateColumnString(MailDAO.UNREAD, Boolean.parseBoolean(ht.getRead()) ? "0" : "1", MailDAO.MAILID, id);
            }
        } else if (change.getObjLabel() != null || kind.equals("Label")) {
            LabelModel label = change.getObjLabel();
            saveOrDelete(new LabelDAO(context, db), LabelDAO.LABELID, label, label == null ? id : label.getLabelId(), delete);
        } else if (change.getObjServiceAccount() != null || kind.equals("ServiceAccount")) {
            ServiceAccountByUserModel account = change.getObjServiceAccount();
            saveOrDelete(new ServiceAccountByUserDAO(context, db), ServiceAccountByUserDAO.SERVICE_ACCOUNTID, account,
                    account == null ? id : account.getServiceAccountId(), delete);
        } else if (change.getObjCard() != null || kind.equals("Card")) {
            CardModel card = change.getObjCard();
            if (card != null) card.setJsonResponseString(gson.toJson(card));
            saveOrDelete(new CardDAO(context, db), CardDAO.CARD_ID, card, card == null ? id : card.getCardId(), delete);
            broadcast(context, "CardUpdate");
        } else if (change.getObjContactCard() != null || kind.equals("ContactCard")) {
            ContactCardModel contact = change.getObjContactCard();
            saveOrDelete(new ContactCardDAO(context, db), ContactCardDAO.CONTACT_CARD_ID, contact,
                    contact == null ? id : contact.getContactCardId(), delete);
        } else if (change.getObjTimeline() != null || kind.equals("TimeLine")) {
            TimeLineModel timeline = change.getObjTimeline();
            saveOrDelete(new TimeLineDAO(context, db), TimeLineDAO.TIMELINEID, timeline,
                    timeline == null ? id : timeline.getTimelineId(), delete);
        }
        return false;
    }

    /** Deletes the row whose keyColumn is key, or saves model (when the change carries one). */
    private static <T extends DbModel> void saveOrDelete(BaseDAO<T> dao, String keyColumn, T model, String key,
                                                         boolean delete) throws DAOException {
        if (delete) dao.deleteByField(keyColumn, key);
        else if (model != null) saveRow(dao, model, keyColumn, key);
    }

    // ------------------------------------------------------------------ fetches

    /** The user's profile into RegisteredUser; with updateLogin also the Login row's name and photo. */
    public static void fetchUserDetailsWithOkHttp(Context context, boolean updateLogin) {
        PreferenceHelper prefs = new PreferenceHelper(context);
        try {
            if (!Commons.IS_NETWORK_AVAILABLE()) return;
            String body = getForUser(context, URL_USER_DETAILS + "/" + prefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
            if (body == null) return;
            UserRegistrationModel user = gson.fromJson(body, UserRegistrationModel.class);
            user.setJsonResponseString(body);
            UserRegistrationDAO userDAO = new UserRegistrationDAO(context, db(context));
            userDAO.truncateTableDate();
            userDAO.create(user);
            if (updateLogin) {
                AuthenticationLoginDAO loginDAO = new AuthenticationLoginDAO(context, db(context));
                AuthenticationLoginModel login = loginDAO.getFirstRowData();
                if (login != null) {
                    login.setDisplayName(user.getDisplayName());
                    if (user.getImageUrls() != null && user.getImageUrls().size() > 0) {
                        login.setPhotoUrl(user.getImageUrls().get(0));
                    }
                    loginDAO.updateWithNoKey(login);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** All files of the user's drive accounts; isInitial marks the FileSync part of the initial sync. */
    public static void fetchFilesWithOkHttp(Context context, boolean isInitial) {
        PreferenceHelper prefs = new PreferenceHelper(context);
        try {
            if (!Commons.IS_NETWORK_AVAILABLE()) return;
            String body = getForUser(context, URL_ALL_FILES + "/" + prefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
            if (body == null) return;
            saveFiles(body, context, null, true);
            if (isInitial) saveSetting(context, "FileSync");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The latest items of a workspace (for one whose list is empty), through the app's Volley
     * queue; each saved item is announced to the open workspace screens.
     */
    public static void fetchWorkspaceItemWithVolley(final Context context, final String wsId, boolean selectLast) {
        if (!Commons.IS_NETWORK_AVAILABLE()) return;
        final PreferenceHelper prefs = new PreferenceHelper(context);
        StringRequest request = new StringRequest(Method.POST, Web.GetWorkspaceItemsService.SERVICE_URL_NEW,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respText) {
                        ArrayList<WorkspaceItemModel> items = gson.fromJson(respText, new TypeToken<ArrayList<WorkspaceItemModel>>() {
                        }.getType());
                        if (items == null) return;
                        saveWorkspaceItemsToDBMultiInsert(items, wsId);
                        for (WorkspaceItemModel item : items) {
                            broadcast(context, "WorkspaceItemUpdate", "ACTION_NAME", "SaveWorkspaceItem",
                                    "ITEMID", item.getWsItemId(), Commons.WS_ID, wsId);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    handleErrorBody(context, new String(error.networkResponse.data));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("tokenId", prefs.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Web.GetWorkspaceItemsService.WSID, wsId);
                params.put(Web.GetWorkspaceItemsService.ADDEDON, Methods.GetUTCdatetimeMilliAsString(String.valueOf(System.currentTimeMillis())));
                params.put(Web.GetWorkspaceItemsService.COUNT, String.valueOf(200));
                params.put(Web.GetWorkspaceItemsService.ORDER, String.valueOf(0));
                return params;
            }
        };
        App.getApp().addToRequestQueue(request, "fetchWorkspaceItem");
    }

    /** 414: the session expired; 419: the service lost this device's sync state. */
    /** GET with the session token; the body on 200, else null after the error body is handled. */
    private static String getForUser(Context context, String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("tokenId", new PreferenceHelper(context).getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                .build();
        okhttp3.Response response = getOkHttpInstance().newCall(request).execute();
        String body = response.body().string();
        if (response.code() != 200) {
            handleErrorBody(context, body);
            return null;
        }
        return body;
    }

    private static void handleErrorBody(Context context, String body) {
        try {
            int code = new JSONObject(body).getInt(ErrorResponses.STATUSCODE);
            if (code == 414) new SessionTokenExpiredAsyncTask(context).execute();
            else if (code == 419) new StateLost419AsyncTask(context).execute();
        } catch (Exception e) {
            Log.d(TAG, "handleErrorBody: " + body);
        }
    }

    // ------------------------------------------------------------------ save...ToDB

    public static void saveWorkspaceToDB(String json, Context context, boolean isFromSync) {
        try {
            for (JsonElement element : asList(json)) {
                saveWorkspace(context, gson.fromJson(element, WorkspaceModel.class), element.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the reply to an item this device sent (mainId: the id of its local placeholder, which
     * the saved item replaces) or an item from the sync flow (isFromSync: another user's item
     * counts as delivered and unread). workspace, when given, is the item's workspace.
     */
    public static void saveWorkspaceItemToDB(String json, Context context, WorkspaceModel workspace, String mainId, boolean isFromSync) {
        try {
            WorkspaceItemModel item = gson.fromJson(json, WorkspaceItemModel.class);
            if (item.getWsId() == null && workspace != null) item.setWsId(workspace.getWsId());
            if (saveWorkspaceItem(context, item, json, mainId, isFromSync)) {
                new CallOperationQueueAsyncTask(context.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores fetched items of workspace wsId that are not stored yet, in one transaction. */
    public static void saveWorkspaceItemsToDBMultiInsert(ArrayList<WorkspaceItemModel> items, String wsId) {
        SQLiteDatabase db = db(App.getApp());
        WorkspaceItemDAO dao = new WorkspaceItemDAO(App.getApp(), db);
        db.beginTransaction();
        try {
            for (WorkspaceItemModel item : items) {
                if (item.getWsId() == null) item.setWsId(wsId);
                if (!dao.existsString(WorkspaceItemDAO.WSITEMID, item.getWsItemId())) {
                    item.setJsonResponseString(gson.toJson(item));
                    dao.create(item);
                }
            }
            db.setTransactionSuccessful();
        } catch (DAOException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /** A file, or a list of them; isBulk (a whole fetch) saves without announcing each file. */
    public static void saveFilesToDB(String json, Context context, String mainId, boolean isBulk) {
        try {
            saveFiles(json, context, mainId, isBulk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** As saveFilesToDB, but a list that cannot be read or a row that cannot be saved throws. */
    private static void saveFiles(String json, Context context, String mainId, boolean isBulk) throws DAOException {
        for (JsonElement element : asList(json)) {
            saveFile(context, gson.fromJson(element, FileModel.class), element.toString(), mainId, !isBulk);
        }
        if (isBulk) timeafterDataSavedInDB = System.currentTimeMillis();
    }

    /** A mail (or list); mainId is the id of the local mail the reply replaces. */
    public static void saveMailsToDB(String json, Context context, String mainId, boolean isFromSync) {
        try {
            for (JsonElement element : asList(json)) {
                saveMail(context, gson.fromJson(element, MailModel.class), element.toString(), mainId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The service's copy of a mail attachment that was uploaded or copied, in place of the holder row
     * of the local file oldFileId. It now lives on the service, so a later send of the mail uses
     * its file id as it is (DriveFileAttc).
     */
    public static void saveAttachmentHoder(String json, Context context, String oldFileId) {
        try {
            AttachmentHolderDAO dao = new AttachmentHolderDAO(context, db(context));
            AttachmentHolderModel holder = gson.fromJson(json, AttachmentHolderModel.class);
            AttachmentHolderModel old = dao.findFirstByField(AttachmentHolderDAO.FILEID, oldFileId);
            if (old != null && holder.getMailId() == null) holder.setMailId(old.getMailId());
            holder.seteAction("DriveFileAttc");
            holder.setJsonResponseString(json);
            if (old != null) dao.updateWithStringKey(holder, AttachmentHolderDAO.FILEID, oldFileId);
            else dao.create(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveCardToDB(String json, Context context) {
        try {
            CardDAO dao = new CardDAO(context, db(context));
            for (JsonElement element : asList(json)) {
                CardModel card = gson.fromJson(element, CardModel.class);
                card.setJsonResponseString(element.toString());
                saveRow(dao, card, CardDAO.CARD_ID, card.getCardId());
            }
            broadcast(context, "CardUpdate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveServiceAccountToDB(String json, Context context, boolean isFromSync) {
        try {
            ServiceAccountByUserDAO dao = new ServiceAccountByUserDAO(context, db(context));
            for (JsonElement element : asList(json)) {
                ServiceAccountByUserModel account = gson.fromJson(element, ServiceAccountByUserModel.class);
                account.setJsonResponseString(element.toString());
                saveRow(dao, account, ServiceAccountByUserDAO.SERVICE_ACCOUNTID, account.getServiceAccountId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ rows

    private static void saveWorkspace(Context context, WorkspaceModel workspace, String json) throws DAOException {
        WorkspaceDAO dao = new WorkspaceDAO(context, db(context));
        workspace.setJsonResponseString(json);
        WorkspaceModel old = dao.findFirstByField(WorkspaceDAO.WSID, workspace.getWsId());
        if (old != null) {
            // Kept from the stored row: the last activity, which orders the list, and the read state.
            workspace.setAddedOn(old.getAddedOn());
            workspace.setLastItemDate(old.getLastItemDate());
            workspace.setLastMsgJson(old.getLastMsgJson());
            workspace.setUnReadCount(old.getUnReadCount());
            workspace.setLastSeenTime(old.getLastSeenTime());
        }
        boolean created = saveRow(dao, workspace, WorkspaceDAO.WSID, workspace.getWsId());
        broadcast(context, "WorkspaceUpdate", "ACTION_NAME", created ? "SaveWorkspace" : "WorkspaceUpdate",
                "WORKSPACEID", workspace.getWsId());
    }

    /** Returns true when a delivery report for another user's item was queued. */
    private static boolean saveWorkspaceItem(Context context, WorkspaceItemModel item, String json, String mainId,
                                             boolean isFromSync) throws DAOException {
        SQLiteDatabase db = db(context);
        WorkspaceItemDAO dao = new WorkspaceItemDAO(context, db);
        String me = new PreferenceHelper(context).getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID);
        boolean mine = item.getCreatedBy() != null && me != null && me.equals(item.getCreatedBy().getUserId());
        boolean received = isFromSync && !mine;
        item.setJsonResponseString(json);
        if (received) {
            item.setGetByChange(1);
            if (!Commons.STATUS_READ.equalsIgnoreCase(item.getReceiverStatus())) item.setReceiverStatus(Commons.STATUS_DELIVERED);
        }
        String id = item.getWsItemId();
        boolean replaced = mainId != null && !mainId.equals(id) && dao.existsString(WorkspaceItemDAO.WSITEMID, mainId);
        if (replaced) {
            if (dao.existsString(WorkspaceItemDAO.WSITEMID, id)) dao.deleteByField(WorkspaceItemDAO.WSITEMID, mainId);
            else dao.updateWithStringKey(item, WorkspaceItemDAO.WSITEMID, mainId);
        }
        boolean created = saveRow(dao, item, WorkspaceItemDAO.WSITEMID, id);
        if (created || replaced) {
            // The workspace moves up to its newest item, as the workspace screen does for its own.
            Cursor c = db.rawQuery("select count(*) from " + WorkspaceItemDAO.TABLE_NAME + " where " + WorkspaceItemDAO.WSID
                    + " = ? AND " + WorkspaceItemDAO.RECEIVERSTATUS + " != ? AND " + WorkspaceItemDAO.GETBYCHANGE + " = 1",
                    new String[]{item.getWsId(), Commons.STATUS_READ});
            int unread = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
            new WorkspaceDAO(context, db).updateAddedOnAndLastMsgJson(item.getWsId(), item.getAddedOn(), json, item.getAddedOn(), unread);
        }
        broadcast(context, "WorkspaceItemUpdate", "ACTION_NAME", created ? "SaveWorkspaceItem" : "UpdateWorkspaceItem",
                "ITEMID", id, "RANDOMNOID", mainId, Commons.WS_ID, item.getWsId());
        if (received && created) {
            OperationQueueModel deliver = new OperationQueueModel();
            deliver.setOperationName("WorkspaceItemDeliver");
            deliver.setMainId(id);
            deliver.setJsonString(json);
            new OperationQueueDAO(context, db).create(deliver);
            return true;
        }
        return false;
    }

    private static void saveFile(Context context, FileModel file, String json, String mainId, boolean announce) throws DAOException {
        FileDAO dao = new FileDAO(context, db(context));
        file.setJsonResponseString(json);
        String id = file.getFileId();
        if (mainId != null && !mainId.equals(id)) {
            if (dao.existsString(FileDAO.FILEID, id)) dao.deleteByField(FileDAO.FILEID, mainId);
            else dao.updateWithStringKey(file, FileDAO.FILEID, mainId);
        }
        boolean created = saveRow(dao, file, FileDAO.FILEID, id);
        if (announce) {
            broadcast(context, "FilesUpdate", "ACTION_NAME", created || mainId != null ? "SaveFile" : "UpdateFile",
                    "FileId", id, "SER_PARAENT_FOLDER_ID", file.getServiceParentFolderId(),
                    "SERVICE_ACCOUNT_ID", file.getServiceAccountId(), "RANDAMID", mainId);
        }
    }

    private static void saveMail(Context context, MailModel mail, String json, String mainId) throws DAOException {
        MailDAO dao = new MailDAO(context, db(context));
        mail.setJsonResponseString(json);
        String id = mail.getMailId();
        if (mainId != null && !mainId.equals(id)) {
            if (dao.existsString(MailDAO.MAILID, id)) dao.deleteByField(MailDAO.MAILID, mainId);
            else dao.updateWithStringKey(mail, MailDAO.MAILID, mainId);
        }
        saveRow(dao, mail, MailDAO.MAILID, id);
        // The attachments screen reads the mail's attachments from the MailAttachment table.
        if (mail.getAttachments() != null) {
            MailAttachmentDAO attachmentDAO = new MailAttachmentDAO(context, db(context));
            for (AttachmentHolderModel attachment : mail.getAttachments()) {
                MailAttachmentModel row = gson.fromJson(gson.toJson(attachment), MailAttachmentModel.class);
                row.setMailId(id);
                row.setMailSubject(mail.getSubject());
                row.setServiceAccountId(mail.getServiceAccountId());
                row.setTo(mail.getTo());
                row.setFrom(mail.getFrom());
                row.setService(mail.getService());
                if (row.getAddedOn() == null) row.setAddedOn(mail.getAddedOn());
                if (row.getServiceCreatedDate() == null) row.setServiceCreatedDate(mail.getDtDateTime());
                if (row.getTimestamp() == null) row.setTimestamp(mail.getDtDateTime());
                if (row.getServiceParentFolderId() == null) row.setServiceParentFolderId("");
                saveRow(attachmentDAO, row, MailAttachmentDAO.FILE_ID, row.getFileId());
            }
        }
        broadcast(context, "MailUpdate", "ACTION_NAME", "SaveMail", "ITEMID", id, "RANDOMNOID", mainId,
                "SERVICE_ACCOUNT_ID", mail.getServiceAccountId(),
                "LABEL", labelPaths(context, mail),
                "ADDEDON", mail.getAddedOn());
    }

    /** The paths of the mail's labels (the mail screens match on paths), comma separated. */
    private static String labelPaths(Context context, MailModel mail) {
        if (mail.getLstLabelId() == null) return null;
        List<String> paths = new ArrayList<String>();
        for (String serviceLabelId : mail.getLstLabelId()) {
            Cursor c = db(context).rawQuery("select " + LabelDAO.LABELPATH + " from " + LabelDAO.TABLE_NAME + " where "
                    + LabelDAO.SERVICELABELID + " = ? AND " + LabelDAO.SERVICE_ACCOUNTID + " = ?",
                    new String[]{serviceLabelId, mail.getServiceAccountId()});
            paths.add(c.moveToFirst() ? c.getString(0) : serviceLabelId);
            c.close();
        }
        return TextUtils.join(",", paths);
    }

    /** Marks a part of the initial sync done; the screens waiting on it are told once. */
    private static void saveSetting(Context context, String keyName) {
        try {
            SettingsDAO dao = new SettingsDAO(context, db(context));
            SettingsModel old = dao.findFirstByField(SettingsDAO.SETTINGS_KEYNAME, keyName);
            SettingsModel setting = new SettingsModel();
            setting.setKeyName(keyName);
            setting.setKeyValue(String.valueOf(System.currentTimeMillis()));
            setting.setStatus("OK");
            saveRow(dao, setting, SettingsDAO.SETTINGS_KEYNAME, keyName);
            if (old == null || !"OK".equalsIgnoreCase(old.getStatus())) {
                for (String[] pair : SYNC_SETTINGS) {
                    if (pair[0].equals(keyName)) broadcast(context, pair[1]);
                }
            }
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /** Updates the row whose keyColumn is key, or creates it; true when created. */
    private static <T extends DbModel> boolean saveRow(BaseDAO<T> dao, T model, String keyColumn, String key) throws DAOException {
        if (key != null && dao.existsString(keyColumn, key)) {
            dao.updateWithStringKey(model, keyColumn, key);
            return false;
        }
        dao.create(model);
        return true;
    }

    /** The one CurrentState row, created (at change ids 0) for the logged-in user when missing. */
    private static UserCurrentStateModel currentState(Context context) throws DAOException {
        UserCurrentStateDAO dao = new UserCurrentStateDAO(context, db(context));
        UserCurrentStateModel state = dao.getFirstRowData();
        if (state == null) {
            state = new UserCurrentStateModel();
            state.setUserId(new PreferenceHelper(context).getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID));
            state.setAddedOnDate(String.valueOf(System.currentTimeMillis()));
            dao.create(state);
        }
        return state;
    }

    private static List<JsonElement> asList(String json) {
        List<JsonElement> list = new ArrayList<>();
        JsonElement root = JsonParser.parseString(json);
        if (root.isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray()) list.add(element);
        } else if (root.isJsonObject()) {
            list.add(root);
        }
        return list;
    }

    private static SQLiteDatabase db(Context context) {
        return DbHelper.getInstance(context).getSQLiteDatabase();
    }

    /** A local broadcast with string extras given as name, value pairs. */
    private static void broadcast(Context context, String action, String... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
