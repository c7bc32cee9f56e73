/*
 * Holds the app's shared values as static fields grouped in nested classes, plus a few mutable
 * static fields: IS_SERVICE_STARTED_BY_RECEIVER and two in Commons. Each nested class computes its
 * fields when it is first used, in declaration order, and from then on they are fixed. Web reads
 * the host property once, on its own first use, and any nested class that builds on BASE_URL
 * triggers that first. CommonValues instead needs App.getApp() at its first use, because its paths
 * are built from the app's files directory.
 */
package com.alsalix.android.Utils;

/**
 * Constants of the app: the service's addresses and request parameter names (Web), the keys of
 * its JSON replies, preference keys, folders, fonts and notification ids. Every URL derives from
 * the one server address setting, Web.HOST (JVM system property "alsalix.host").
 */
public class AlsalixValues {

    private static final String TAG = "AlsalixValues";

    public static final String ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";
    public static final String ROBOTO_MEDIUM = "fonts/Roboto-Medium.ttf";
    public static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";

    /** True while OnBoardService runs because MainActivity (not the login flow) started it. */
    public static boolean IS_SERVICE_STARTED_BY_RECEIVER = false;

    /**
     * Mixes string keys and codes with mutable static state that every caller in the process
     * shares: the cached network flag and the current workspace id.
     */
    public static class Commons {
        /**
         * Last result of IS_NETWORK_AVAILABLE(). Reading this field directly returns that cached
         * value, which is false until the method first runs, and does not check the network.
         */
        public static boolean _IS_NETWORK_AVAILABLE = false;
        /**
         * Null until some code assigns it, so a reader must handle null; an assignment changes it
         * for every reader at once.
         */
        public static String CURRENT_WORKSPACE_ID = null;

        /**
         * The string value, not the field name, is the key. Renaming the field is harmless, but
         * changing the value means data kept under the old string is no longer found.
         */
        public static final String IS_FIRST_TIME_INSTALLED = "isFirstTimeInstalled";
        public static final String IS_INITIALSYNC_DONE = "isInitialSyncDone";
        public static final String IS_USER_FREEZED = "isUserFreezed";
        public static final String IS_USING_APP_FIRST_TIME = "isUsingAppFirstTime";
        public static final int RESULT_CODE_USER_DISPLAY_NAME_UPDATE = 21;
        /**
         * Status words held as plain strings; a String.equals comparison against them is
         * case-sensitive, so "Read" and "read" would not match.
         */
        public static final String STATUS_UPLOADED = "Uploaded";
        public static final String STATUS_DELIVERED = "Delivered";
        public static final String STATUS_READ = "Read";
        public static final String SYNC_LOADING_UI = "syncLoadingUI";
        public static final String WS_ID = "wsId";

        /**
         * Queries NetworkHelper.isOnline with the App context on every call and stores the answer
         * in _IS_NETWORK_AVAILABLE before returning it. Each call therefore also refreshes the
         * cached field; despite its constant-like name, it is a method with that side effect.
         */
        public static boolean IS_NETWORK_AVAILABLE() {
            _IS_NETWORK_AVAILABLE = NetworkHelper.isOnline(App.getApp());
            return _IS_NETWORK_AVAILABLE;
        }
    }

    public static class CommonValues {
        /**
         * Computed once, when CommonValues is first used, from App.getApp().getFilesDir(), so
         * App.getApp() has to return the application by then. A later change of the files
         * directory is not reflected; with files directory D the value is D + "/SavedFiles".
         */
        public static final String FULLPATHSAVEDFILES = App.getApp().getFilesDir().getAbsolutePath() + "/SavedFiles";
        /**
         * Must stay declared below FULLPATHSAVEDFILES, since a static initializer can't read a
         * field declared after it; with files directory D this is D/SavedFiles/Offline.
         */
        public static final String FULLPATHSAVEDFILES_OFFLINE = FULLPATHSAVEDFILES + "/Offline";
        /**
         * Built the same way: D/SavedFiles/Thumbnails/Contacts for files directory D. Only the
         * path string is formed; no folder is created here.
         */
        public static final String FULLPATH_THUMBNAILS_CONTACT = FULLPATHSAVEDFILES + "/Thumbnails/Contacts";
    }

    public static class NotificationConstants {
        public static final int WS_DETAIL_MODULE = 13;
        public static final int FILE_MODULE = 31;
    }

    /**
     * Using either field first initializes Web, so the host property has to be set before this
     * class is touched.
     */
    public static class AlsalixPrivateURL {
        /**
         * Both pages sit under BASE_URL; for example, the terms page is BASE_URL followed by
         * /legal/termsandconditions.
         */
        public static final String TERMS_AND_CONDTIONS = Web.BASE_URL + "/legal/termsandconditions";
        public static final String PRIVATE_POLICY = Web.BASE_URL + "/legal/privacypolicy";
    }

    public static class Web {
        /**
         * Read once, when Web is initialized, so a property set after that changes neither this
         * nor any URL built from it. When the property is unset, the host is localhost.
         */
        public static final String HOST = System.getProperty("alsalix.host", "localhost");
        /**
         * Scheme https, then HOST, then the /alsalix_client_api prefix. Every service class below
         * appends its own path to this; for example, the login URL is BASE_URL plus
         * /authentication/login.
         */
        public static final String BASE_URL = "https://" + HOST + "/alsalix_client_api";
        /**
         * The socket URLs repeat HOST and the prefix instead of using BASE_URL because they need
         * the wss scheme; both paths end in a slash.
         */
        public static final String SOCKET_URL = "wss://" + HOST + "/alsalix_client_api/socket/";
        public static final String WS_SOCKET_URL = "wss://" + HOST + "/alsalix_client_api/wssocket/";

        /** JSON keys of an error reply (and of a plain true/false reply). */
        public static class ErrorResponses {
            public static final String STATUSCODE = "statusCode";
            public static final String RESPONSETEXT = "responseText";
            public static final String RESPONSE = "response";
        }

        public static class FlagResponse {
            /**
             * Same string as ErrorResponses.RESPONSE, so either constant reads the same JSON
             * field.
             */
            public static final String RESPONSE = "response";
        }

        public static class GoogleApiKeys {
            /**
             * Read once, when GoogleApiKeys is first used, so a later change to the JVM property
             * does not reach it.
             */
            public static final String PLACES_API_KEY = System.getProperty("alsalix.placesApiKey", "");
        }

        // authentication
        public static class AuthenticationLoginService {
            /**
             * LOGIN_USERNAME and LOGIN_PASSWORD are parameter names to pair with this URL; they
             * hold names, never the credentials.
             */
            public static final String SERVICE_URL = BASE_URL + "/authentication/login";
            public static final String LOGIN_USERNAME = "userName";
            public static final String LOGIN_PASSWORD = "password";
        }

        public static class AuthenticationLoginByServiceService {
            /**
             * SERVICE and APPTYPE recur in the add-account-by-code and by-token classes, and
             * SERVICE also in the by-user-name one. Each class holds its own copy, so a renamed
             * parameter has to change in each of them.
             */
            public static final String SERVICE_URL = BASE_URL + "/authentication/loginbyservice";
            public static final String CODE = "code";
            public static final String SERVICE = "service";
            public static final String APPTYPE = "appType";
        }

        public static class AuthenticationAddAccountByCodeService {
            public static final String SERVICE_URL = BASE_URL + "/authentication/addaccountbycode";
            public static final String USERID = "userId";
            public static final String CODE = "code";
            public static final String SERVICE = "service";
            public static final String APPTYPE = "appType";
        }

        public static class AuthenticationAddAccountByTokenService {
            public static final String SERVICE_URL = BASE_URL + "/authentication/addaccountbytoken";
            public static final String USERID = "userId";
            public static final String ACCESSTOKEN = "accessToken";
            public static final String REFRESHTOKEN = "refreshToken";
            public static final String SERVICE = "service";
            public static final String APPTYPE = "appType";
        }

        public static class AuthenticationAddAccountByUserNameService {
            public static final String SERVICE_URL = BASE_URL + "/authentication/addaccountbyusername";
            public static final String USERID = "userId";
            public static final String USERNAME = "userName";
            public static final String PASSWORD = "password";
            /**
             * SERVER, PORT and SITEURL appear only in this add-account variant, next to the user
             * name and password.
             */
            public static final String SERVER = "server";
            public static final String PORT = "port";
            public static final String SITEURL = "siteUrl";
            public static final String SERVICE = "service";
        }

        /** The service account id is appended. */
        public static class AuthenticationRemoveAccountService {
            /**
             * Ends in a slash, so the id is appended with no separator: BASE_URL +
             * /authentication/removeaccount/ + id. Classes without the trailing slash, such as
             * those noted + "/" + id, need the separator added.
             */
            public static final String SERVICE_URL = BASE_URL + "/authentication/removeaccount/";
        }

        // user
        public static class UserRegistrationService {
            /**
             * Parameter names only; this class defines no URL.
             */
            public static final String REGISTRATION_FIRSTNAME = "firstName";
            public static final String REGISTRATION_LASTNAME = "lastName";
            public static final String REGISTRATION_USERNAME = "userName";
            public static final String REGISTRATION_PASSWORD = "password";
        }

        public static class UserRegistrationWithSessionTokenService {
            /**
             * Only a URL; no parameter names are declared in this class.
             */
            public static final String SERVICE_URL = BASE_URL + "/user/register";
        }

        public static class UserForgetPasswordService {
            public static final String SERVICE_URL = BASE_URL + "/user/forgetpassword";
            public static final String USERNAME = "userName";
        }

        public static class UserChangePasswordService {
            public static final String SERVICE_URL = BASE_URL + "/user/changepassword";
            public static final String USERID = "userId";
            public static final String OLD_PASSWORD = "oldPassword";
            public static final String NEW_PASSWORD = "newPassword";
        }

        public static class UserFreezeService {
            public static final String SERVICE_URL = BASE_URL + "/user/freeze";
            public static final String USERID = "userId";
        }

        public static class UserFreezeStatusService {
            /**
             * Unlike UserFreezeService, no USERID name sits beside this URL.
             */
            public static final String SERVICE_URL = BASE_URL + "/user/freezestatus";
        }

        /** + "/" + userId */
        public static class UserCurrentMailStateService {
            /**
             * No trailing slash, so with user id 42 the URL is SERVICE_URL + "/" + "42".
             */
            public static final String SERVICE_URL = BASE_URL + "/user/currentstate";
        }

        /** + "/" + userId + "/" + changeId + "/" + wsChangeId */
        public static class GetUserGetCountService {
            public static final String SERVICE_URL = BASE_URL + "/user/getcount";
        }

        // push notifications
        public static class PushNotificationRegister {
            /**
             * Four parameter names for the register call. The unregister class declares none, as
             * its device id goes in the path.
             */
            public static final String SERVICE_URL = BASE_URL + "/pushnotification/register";
            public static final String USERID = "userId";
            public static final String DEVICEID = "deviceId";
            public static final String PNSHANDLE = "pnsHandle";
            public static final String ENOTIFICATIONPLATFORM = "eNotificationPlatform";
        }

        /** + "/" + deviceId */
        public static class PushNotificationUnregister {
            public static final String SERVICE_URL = BASE_URL + "/pushnotification/unregister";
        }

        // mail
        /** SERVICE_URL + "/" + mailId + "/" + read flag */
        public static class MailReadService {
            public static final String SERVICE_URL = BASE_URL + "/mail/read";
            /**
             * The body-download URLs are kept in the read-service class; WS_DOWNLOAD_MAIL_BODY
             * uses the /workspace path, not /mail, though it sits here.
             */
            public static final String DOWNLOAD_MAIL_BODY = BASE_URL + "/mail/downloadmailbody";
            public static final String WS_DOWNLOAD_MAIL_BODY = BASE_URL + "/workspace/downloadmailbody";
        }

        /** + "/" + mailId + "/" + sourceLabelId + "/" + destLabelId ... */
        public static class MailMoveActionService {
            public static final String SERVICE_URL = BASE_URL + "/mail/move";
        }

        public static class MailSendWithResponseService {
            public static final String SERVICE_URL = BASE_URL + "/mail/sendwithresponse";
        }

        /** URL_SEARCH_MAIL is the host: callers build https://HOST/... themselves. */
        public static class MailsService {
            public static final String URL_INITIAL = BASE_URL + "/mail/getinitial";
            public static final String URL_NEXT_BATCH = BASE_URL + "/mail/getnextbatch";
            /**
             * Equals Web.HOST, so it has no scheme or path; with the property unset it is
             * localhost.
             */
            public static final String URL_SEARCH_MAIL = HOST;
            public static final String SERVICE_ACCOUNT_ID = "serviceAccountId";
            public static final String SERVICE_LABEL_ID = "serviceLabelId";
            public static final String COUNT = "count";
            /**
             * FETCH_DOWN and LAST_DATE are names only; their values and format are decided by the
             * caller.
             */
            public static final String FETCH_DOWN = "fetchDown";
            public static final String LAST_DATE = "lastDate";
            public static final String MAIL_ID = "mailId";
            public static final String FOLDER_NAME = "folderName";
            public static final String USER_ID = "userId";
            public static final String INDEX_NAME = "indexName";
            public static final String QUERY = "query";
            public static final String FROM = "from";
            public static final String SIZE = "size";
            public static final String ALL_SEARCH_TYPE = "allSearchType";
        }

        /** + mailId + "/" + fileId */
        public static class DownloadAttachmentService {
            /**
             * Trailing slash, so the mail id is appended directly, then "/" and the file id, for
             * example SERVICE_URL + "m1" + "/" + "f1".
             */
            public static final String SERVICE_URL = BASE_URL + "/mail/downloadattachment/";
        }

        // file
        public static class UploadFileService {
            public static final String SERVICE_URL = BASE_URL + "/file/upload";
            public static final String USERID = "userId";
            public static final String SERVICE_ACCOUNTID = "serviceAccountId";
            public static final String SERVICE_PARENT_FOLDERID = "serviceParentFolderId";
            /**
             * MULTIPART_FILE names the multipart part that holds the file; the other three are
             * plain parameter names.
             */
            public static final String MULTIPART_FILE = "file";
        }

        public static class CreateFolderService {
            public static final String SERVICE_URL = BASE_URL + "/file/createfolder";
            public static final String NAME = "name";
            public static final String PARENTFOLDERID = "parentFolderId";
            public static final String SERVICEACCOUNTID = "serviceAccountId";
        }

        public static class FileCopyInOtherDriveService {
            /**
             * Declares no parameter names, unlike FileMoveInDriveService, which has FILEID,
             * SOURCEID and DESTID.
             */
            public static final String SERVICE_URL = BASE_URL + "/file/copyinotherdrive";
        }

        public static class FileMoveInDriveService {
            public static final String SERVICE_URL = BASE_URL + "/file/moveindrive";
            public static final String FILEID = "fileId";
            public static final String SOURCEID = "sourceId";
            public static final String DESTID = "destId";
        }

        public static class FileMoveInOtherDriveService {
            public static final String SERVICE_URL = BASE_URL + "/file/moveinotherdrive";
        }

        /** + "/" + fileId */
        public static class FileTrashService {
            /**
             * No trailing slash, so the trash, delete, retry and get-by-id URLs each need "/"
             * before the file id.
             */
            public static final String SERVICE_URL = BASE_URL + "/file/trash";
        }

        /** + "/" + fileId */
        public static class FilePermanentDeleteService {
            public static final String SERVICE_URL = BASE_URL + "/file/permanentdelete";
        }

        /** + "/" + fileId */
        public static class FileRetryService {
            public static final String SERVICE_URL = BASE_URL + "/file/retry";
        }

        /** + "/" + fileId */
        public static class FileGetByIdService {
            public static final String SERVICE_URL = BASE_URL + "/file/getbyid";
        }

        /** + fileId + "/" + sessionToken */
        public static class FileGetFileService {
            public static final String SERVICE_URL = BASE_URL + "/file/getfile/";
        }

        /** + "/" + ("User"|"Workspace"|...) + "/" + id + "/" + size + "/" + sessionToken */
        public static class ShowThumbnailService {
            /**
             * With "User" as owner type, id 7 and size 100, the path continues /User/7/100/ and
             * then the session token.
             */
            public static final String SERVICE_URL = BASE_URL + "/file/showthumbnail";
        }

        // card
        public static class CardIgnoreService {
            /**
             * Only a URL: no parameter names are declared for ignore, while the read and dismiss
             * classes name CARD_ID.
             */
            public static final String SERVICE_URL = BASE_URL + "/card/ignore";
        }

        public static class CardReadService {
            public static final String SERVICE_URL = BASE_URL + "/card/read";
            public static final String CARD_ID = "cardId";
        }

        public static class CardDismissService {
            public static final String SERVICE_URL = BASE_URL + "/card/dismiss";
            public static final String CARD_ID = "cardId";
        }

        public static class CardReminderService {
            /**
             * REMINDER_TYPE and OFFSET go with this URL; CardReminderDateService names REMINDER
             * instead.
             */
            public static final String SERVICE_URL = BASE_URL + "/card/reminder";
            public static final String CARD_ID = "cardId";
            public static final String REMINDER_TYPE = "reminderType";
            public static final String OFFSET = "offset";
        }

        public static class CardReminderDateService {
            public static final String SERVICE_URL = BASE_URL + "/card/reminderdate";
            public static final String CARD_ID = "cardId";
            public static final String REMINDER = "reminder";
        }

        /** + cardId + "/" + status */
        public static class CardStatusUpdateService {
            /**
             * Trailing slash, so the card id follows directly, then "/" and the status.
             */
            public static final String SERVICE_URL = BASE_URL + "/card/statusupdate/";
        }

        // search
        /** The query string follows: SERVICE_URL + USER_ID + "=" + ... */
        public static class SearchQueryService {
            /**
             * Ends in "?", so the first pair follows directly and later ones need "&": SERVICE_URL
             * + USER_ID + "=" + u + "&" + QUERY + "=" + q. AUTOCOMPLETE_URL ends the same way.
             */
            public static final String SERVICE_URL = BASE_URL + "/search/query?";
            public static final String AUTOCOMPLETE_URL = BASE_URL + "/search/autocomplete?";
            public static final String USER_ID = "userId";
            public static final String INDEX_NAME = "indexName";
            /**
             * A value, not a name: pair it with INDEX_NAME, as in INDEX_NAME + "=" +
             * INDEX_NAME_VAL.
             */
            public static final String INDEX_NAME_VAL = "alsalix";
            public static final String QUERY = "query";
            public static final String SIZE = "size";
            public static final String FROM = "from";
        }

        // workspace
        public static class WorkspaceAddService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/add";
        }

        public static class WorkspaceAddImageService {
            /**
             * WSID and MULTIPART_FILE sit beside both URLs of this class.
             */
            public static final String SERVICE_URL = BASE_URL + "/workspace/addimage";
            public static final String SET_BLOB_SERVICE_URL = BASE_URL + "/workspace/setbloburl";
            public static final String WSID = "wsId";
            public static final String MULTIPART_FILE = "file";
        }

        /** + "/" + wsId */
        public static class WorkspaceDeleteUserService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/deleteuser";
        }

        public static class WorkspaceGetAllTypesService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/getalltypes";
        }

        /** + wsItemId + "/" + fileId */
        public static class WorkspaceGetFileService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/getfile/";
        }

        public static class WorkspaceItemAddService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/additem";
        }

        /** + wsItemId */
        public static class WorkspaceItemDeleteService {
            /**
             * Trailing slash, unlike the other item URLs, so the item id is appended with no
             * separator.
             */
            public static final String SERVICE_URL = BASE_URL + "/workspace/deleteitem/";
        }

        public static class WorkspaceItemDeliverService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/deliveritem";
            public static final String USERID = "userId";
            public static final String WSITEMID = "wsItemId";
        }

        /** + "/" + userId */
        public static class WorkspaceItemRead {
            /**
             * Not the same as WorkspaceItemReadService below: this path is readitems and takes the
             * user id in the path, while that one is readitem with the USERID and WSID names.
             */
            public static final String SERVICE_URL = BASE_URL + "/workspace/readitems";
        }

        public static class WorkspaceItemReadService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/readitem";
            public static final String USERID = "userId";
            public static final String WSID = "wsId";
        }

        public static class WorkspaceItemShareContactService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/shareitemwithcontact";
        }

        public static class WorkspaceMakeAsAdminService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/makeadmin";
            public static final String WSID = "wsId";
            public static final String NEWADMINUSERID = "newAdminUserId";
        }

        public static class WorkspaceNameRenameService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/rename";
            public static final String WSID = "wsId";
            public static final String NEW_NAME = "newName";
        }

        /** SERVICE_URL + "/" + wsId; SERVICE_DELETE_URL + "/" + wsId */
        public static class WorkspaceUpdatePeopleService {
            /**
             * Holds three URLs; HAS_MUTE is the only name tied to muting, beside USERID and WSID.
             */
            public static final String SERVICE_URL = BASE_URL + "/workspace/updatepeople";
            public static final String SERVICE_MUTE_URL = BASE_URL + "/workspace/mute";
            public static final String SERVICE_DELETE_URL = BASE_URL + "/workspace/delete";
            public static final String USERID = "userId";
            public static final String WSID = "wsId";
            public static final String HAS_MUTE = "hasMute";
        }

        public static class GetWorkspaceItemsService {
            /**
             * Named SERVICE_URL_NEW rather than SERVICE_URL, unlike the other classes; WSID,
             * ADDEDON, COUNT and ORDER are its parameter names.
             */
            public static final String SERVICE_URL_NEW = BASE_URL + "/workspace/getitems";
            public static final String WSID = "wsId";
            public static final String ADDEDON = "addedOn";
            public static final String COUNT = "count";
            public static final String ORDER = "order";
        }

        public static class GetSearchedWorkspaceItems {
            public static final String SERVICE_URL = BASE_URL + "/workspace/getsearcheditems";
            public static final String WS_ITEM_ID = "wsItemId";
            public static final String VERY_FIRST_LOCAL_DB_ITEM_ADDEDON = "veryFirstLocalDbItemAddedOn";
        }

        public static class ShareAttachmentWorkspaceService {
            public static final String SERVICE_URL = BASE_URL + "/workspace/shareattachment";
            public static final String USERID = "userId";
            public static final String WSID = "wsId";
            public static final String MAILID = "mailId";
            public static final String FILEID = "fileId";
        }

        /** URL_LOGS is the host: callers build https://HOST/alsalix_client_api/workspace/getwsitemlogs/<id>. */
        public static class WsItemLogs {
            /**
             * Same value as MailsService.URL_SEARCH_MAIL, so changing HOST changes both.
             */
            public static final String URL_LOGS = HOST;
            public static final String WS_ITEM_ID = "wsItemId";
        }
    }
}
