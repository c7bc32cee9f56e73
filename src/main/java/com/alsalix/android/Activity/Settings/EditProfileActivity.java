/*
 * Shows the locally stored user profile in editable fields, saves edits to the server, and
 * replaces the profile photo. onCreate runs init (views, login row, toolbar, image options), then
 * bindData (fills the fields from the first user registration row), then setDateTimeField (date
 * picker seeded from the stored birth date). Saving posts the fields as JSON on a background task
 * and replaces the local row with the server's reply. A new photo comes from the camera or a
 * picker, goes through onActivityResult to uploadWithSasUrl, which updates local rows and sends a
 * local broadcast that this activity's receiver, registered only while resumed, uses to redisplay
 * the image.
 */
package com.alsalix.android.Activity.Settings;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.AzureFileUpload.Utils.FileUploadOperations;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.UserRegistrationDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Model.AuthenticationLoginModel;
import com.alsalix.android.Model.UserRegistrationModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CustomViews.EditProfileHeaderView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    private static final String TAG = "EditProfileActivity";
    /**
     * Header in the toolbar; onOffsetChanged shows it only when the app bar is fully collapsed.
     * Like floatHeaderView, its title shows the user's email.
     */
    EditProfileHeaderView toolbarHeaderView;
    /**
     * Header in the expanded app bar area; its title gets the email in bindData.
     */
    EditProfileHeaderView floatHeaderView;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private ImageView imageView;
    private EditText txtDN;
    private EditText txtFN;
    private EditText txtLN;
    private EditText txtDOB;
    private EditText txtCE;
    private EditText txtMN;
    private EditText txtCA;
    private EditText txtCC;
    private EditText txtCS;
    private EditText txtCCountry;
    private Spinner txtGender;
    private UserRegistrationDAO userRegistrationDAO;
    private UserRegistrationModel userRegistrationModel;
    private AuthenticationLoginDAO mLoginDAO;
    private AuthenticationLoginModel mLoginModel;
    private int mYear;
    private int mMonth;
    private int mDay;
    private AppBarLayout mAppBarLayout;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog dobDatePickerDialog;
    /**
     * File the camera is told to write to; set in openFileChooserIntent before the camera starts
     * and read back in onActivityResult.
     */
    private File mCurrentPhotoPath;
    /**
     * Display options built at the end of init and shared by bindData and the broadcast receiver.
     */
    private DisplayImageOptions options;
    /**
     * Set only after a new photo's upload URL was received and the local rows were rewritten;
     * onBackPressed then returns RESULT_OK.
     */
    private boolean hasProfileImageUpdate = false;
    private PreferenceHelper mPreferenceHelper;
    /**
     * Display name as loaded in bindData; save and back press compare the current text with it to
     * detect a rename.
     */
    private String oldDisplayName = "";
    /**
     * True while toolbarHeaderView is hidden; it starts false, so the first offset event below
     * full collapse hides the header.
     */
    private boolean isHideToolbarView = false;
    public static final String EXTRA_PARAM_ID = "edit:detail:_id";
    /**
     * Shared element transition name for the header image; onOffsetChanged swaps it out when the
     * app bar is not fully expanded.
     */
    public static final String VIEW_NAME_HEADER_IMAGE = "edit:detail:header:image";

    /**
     * Request codes that let onActivityResult tell a picked image from a camera capture.
     */
    private static final int FILE_SELECT_CODE = 15;
    private static final int CAPTURE_PICTURE_SELECT_CODE = 16;
    /**
     * True only while the app bar offset is zero; decides whether back press uses the default
     * handling or a plain finish().
     */
    private boolean setTransition = true;
    /**
     * Content type of the profile edit request body.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Handles "user_profile_image_update" local broadcasts such as the one sent by
     * uploadWithSasUrl. Any failure, including a missing URL extra, is printed and ignored.
     */
    private BroadcastReceiver broadcastReceiverProfileImgUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    if (extras.containsKey("profileImageUrl")) {
                        String imageUrl = extras.getString("profileImageUrl");
                        ImageLoader.getInstance().displayImage(imageUrl.contains("file://") ? imageUrl : Methods.getPhotoUrl(imageUrl, "l"), imageView, options);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before bindData because bindData writes into the views init looks up and
        // uses its image options; setDateTimeField comes last because it reads the birth date of
        // the model bindData loads.
        setContentView(R.layout.activity_edit_profile);
        init();
        bindData();
        setDateTimeField();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so photo updates are only shown while the
        // screen is in the foreground.
        android.support.v4.content.LocalBroadcastManager.getInstance(App.getApp())
                .registerReceiver(broadcastReceiverProfileImgUpdate,
                        new IntentFilter("user_profile_image_update"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        android.support.v4.content.LocalBroadcastManager.getInstance(App.getApp())
                .unregisterReceiver(broadcastReceiverProfileImgUpdate);
    }

    /**
     * Loads the first user registration row and copies it into the views. Each field has its own
     * try block, so a failing getter blanks only that field and the rest are still filled.
     */
    private void bindData() {
        userRegistrationDAO = new UserRegistrationDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());

        try {
            // If the DAO throws, the catch at the end leaves every field as the layout defines it.
            userRegistrationModel = userRegistrationDAO.getFirstRowData();
            //set profile pic
            try {
                String imageUrl = userRegistrationModel.getImageUrls().get(0).contains("file://") ? userRegistrationModel.getImageUrls().get(0) : Methods.getPhotoUrl(userRegistrationModel.getImageUrls().get(0), "l");
                ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                txtDN.setText(userRegistrationModel.getDisplayName());
                // Baseline for later rename checks; stays "" if the getter throws.
                oldDisplayName = userRegistrationModel.getDisplayName();
            } catch (Exception e) {
                txtDN.setText("");
            }

            try {
                txtFN.setText(userRegistrationModel.getFirstName());
            } catch (Exception e) {
                txtFN.setText("");
            }

            try {
                txtLN.setText(userRegistrationModel.getLastName());
            } catch (Exception e) {
                txtLN.setText("");
            }

            try {
                txtDOB.setText(userRegistrationModel.getDob());
            } catch (Exception e) {
                txtDOB.setText("");
            }

            // The email fills the field and both header titles, but it is not part of the JSON
            // that saveEditProfile sends.
            try {
                txtCE.setText(userRegistrationModel.getEmailId());
                floatHeaderView.title.setText(userRegistrationModel.getEmailId());
                toolbarHeaderView.title.setText(userRegistrationModel.getEmailId());
            } catch (Exception e) {
                txtCE.setText("");
            }


            try {
                txtMN.setText(userRegistrationModel.getMobileNo());
            } catch (Exception e) {
                txtMN.setText("");
            }

            try {
                txtCA.setText(userRegistrationModel.getAddress());
            } catch (Exception e) {
                txtCA.setText("");
            }

            try {
                txtCC.setText(userRegistrationModel.getCity());
            } catch (Exception e) {
                txtCC.setText("");
            }

            try {
                txtCS.setText(userRegistrationModel.getState());
            } catch (Exception e) {
                txtCS.setText("");
            }

            try {
                txtCCountry.setText(userRegistrationModel.getCountry());
            } catch (Exception e) {
                txtCCountry.setText("");
            }

            try {
                // Maps the stored gender to a spinner position: "" gives 0, "Male" in any case
                // gives 1, any other text (e.g. "female") gives 2. A null gender throws inside the
                // try and also ends at 0.
                int genderPosition = 0;
                if (!"".equals(userRegistrationModel.getGender())) {
                    if (userRegistrationModel.getGender().equalsIgnoreCase("Male"))
                        genderPosition = 1;
                    else
                        genderPosition = 2;
                }
                txtGender.setSelection(genderPosition);
            } catch (Exception e) {
                txtGender.setSelection(0);
            }

        } catch (DAOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the edited fields if the network is up, otherwise only shows a toast. The AsyncTask
     * reads the views in onPreExecute on the UI thread, sends the request in doInBackground, and
     * reports the outcome in onPostExecute.
     */
    public void saveEditProfile() {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                private JSONObject jsonHtProperties;
                // Becomes true only after the server answered 200 and the local row was replaced;
                // anything else ends in the failure toast.
                private boolean saved = false;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Methods.showProgressDialog(EditProfileActivity.this, true);
                    jsonHtProperties = new JSONObject();
                    try {
                        jsonHtProperties.put("displayName", txtDN.getText().toString());
                        jsonHtProperties.put("firstName", txtFN.getText().toString());
                        jsonHtProperties.put("lastName", txtLN.getText().toString());
                        jsonHtProperties.put("dob", txtDOB.getText().toString());
                        String strGender = txtGender.getSelectedItem().toString();
                        // The spinner's placeholder text is sent as an empty gender.
                        jsonHtProperties.put("gender", strGender.equalsIgnoreCase("Select Gender") ? "" : strGender);
                        jsonHtProperties.put("mobileNo", txtMN.getText().toString());
                        jsonHtProperties.put("address", txtCA.getText().toString());
                        jsonHtProperties.put("city", txtCC.getText().toString());
                        jsonHtProperties.put("state", txtCS.getText().toString());
                        jsonHtProperties.put("country", txtCCountry.getText().toString());
                        Log.d(TAG, "doInBackground: jsonHtProperties " + jsonHtProperties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // The user id comes from the login row read in init.
                        String editProfileUrl = AlsalixValues.Web.BASE_URL + "/user/edituserinfo/" + mLoginModel.getUserId();
                        Log.d(TAG, "doInBackground: editProfileUrl " + editProfileUrl);
                        RequestBody body = RequestBody.create(JSON, jsonHtProperties.toString());
                        // The session token stored in preferences goes in the "tokenId" header.
                        Request request = new Request.Builder().url(editProfileUrl).addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN)).post(body).build();

                        Call call = SyncFlowMethods.getOkHttpInstance().newCall(request);
                        // A blocking call, which is acceptable here because doInBackground runs
                        // off the main thread.
                        Response response = call.execute();
                        // The body can only be read once, so it is kept in res for logging and
                        // parsing.
                        String res = response.body().string();
                        Log.d(TAG, "doInBackground: res " + res);
                        // Only status 200 counts as success; any other code leaves saved false.
                        if (response.code() == 200) {
                            Gson gson=new Gson();

                            UserRegistrationDAO userRegistrationDAO = new UserRegistrationDAO(App.getApp(), DbHelper.getInstance(App.getApp()).getSQLiteDatabase());
                            try {
                                // These locals shadow the activity fields, so the activity's
                                // userRegistrationModel still holds the row loaded in bindData.
                                UserRegistrationModel userRegistrationModel = userRegistrationDAO.getFirstRowData();
                                if(userRegistrationModel!=null){
                                    // The old row is deleted by user id before the server's reply,
                                    // parsed as a UserRegistrationModel, is stored in its place.
                                    userRegistrationDAO.deleteByField(UserRegistrationDAO.USERID, userRegistrationModel.getUserId());
                                }
                                userRegistrationModel=gson.fromJson(res,UserRegistrationModel.class);
                                userRegistrationDAO.createOrUpdate(userRegistrationModel);
                                // A null baseline counts as "". If the text differs, e.g. "abc"
                                // changed to "abcd", the new display name is also written to the
                                // login table row of the same user id.
                                if (!(oldDisplayName == null ? "" : oldDisplayName).equals(txtDN.getText().toString())) {
                                    mLoginDAO.updateColumnString(AuthenticationLoginDAO.LOGIN_RESPONSE_DISPLAYNAME, txtDN.getText().toString(), AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, userRegistrationModel.getUserId());
                                }
                                saved = true;
                            } catch (DAOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // The progress dialog is closed whether or not the save worked.
                    Methods.closeProgressDialog();
                    if (saved) {
                        Methods.longToast(getString(R.string.save_successfully), App.getApp());
                    } else {
                        Methods.longToast("Unable to save profile", App.getApp());
                    }
                }
            };
            task.execute();
        } else {
            Methods.longToast(getString(R.string.err_please_connect_to_internet), App.getApp());
        }
    }

    private void init() {

        // The login row must be loaded first, because saveEditProfile builds its URL from its user
        // id.
        mLoginDAO = new AuthenticationLoginDAO(getApplicationContext(), DbHelper.getInstance(getApplicationContext()).getSQLiteDatabase());
        try {
            mLoginModel = mLoginDAO.getFirstRowData();
        } catch (DAOException e) {
            e.printStackTrace();
        }

        // Supplies the session token for both server requests.
        mPreferenceHelper = new PreferenceHelper(App.getApp());

        txtDN = (EditText) findViewById(R.id.txtDN);
        txtFN = (EditText) findViewById(R.id.txtFN);
        txtLN = (EditText) findViewById(R.id.txtLN);
        txtDOB = (EditText) findViewById(R.id.txtDOB);
        txtCE = (EditText) findViewById(R.id.txtCE);
        txtMN = (EditText) findViewById(R.id.txtMN);
        txtCA = (EditText) findViewById(R.id.txtCA);
        txtCC = (EditText) findViewById(R.id.txtCC);
        txtCS = (EditText) findViewById(R.id.txtCS);
        txtCCountry = (EditText) findViewById(R.id.txtCCountry);
        txtGender = (Spinner) findViewById(R.id.txtGender);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.mainAppbar);
        // A single space keeps the collapsing layout from drawing a visible title; the header
        // views show the email instead.
        collapsingToolbarLayout.setTitle(" ");
        // Initializing the ToolBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarHeaderView = (EditProfileHeaderView) toolbar.findViewById(R.id.toolbar_header_view);
        floatHeaderView = (EditProfileHeaderView) findViewById(R.id.float_header_view);

        floatHeaderView.title.setTextSize(22);
        toolbarHeaderView.title.setTextSize(22);

        // Scroll changes of the app bar now reach onOffsetChanged.
        mAppBarLayout.addOnOffsetChangedListener(this);
        imageView = (ImageView) findViewById(R.id.imageView);
        Point size = new Point();
        Display display;
        WindowManager w = getWindowManager();
        int measuredwidth;
        // Reads the screen width, using getSize from API 11 on and the older getWidth before it.
        if (Build.VERSION.SDK_INT >= 11) {

            w.getDefaultDisplay().getSize(size);
            measuredwidth = size.x;
        } else {
            display = w.getDefaultDisplay();
            measuredwidth = display.getWidth();
        }
        // The image height is set to the screen width, so a 1080 px wide screen gives a 1080 px
        // tall square header.
        imageView.getLayoutParams().height = measuredwidth;

        // Shared Element
        ViewCompat.setTransitionName(imageView, VIEW_NAME_HEADER_IMAGE);

        txtDOB = (EditText) findViewById(R.id.txtDOB);
        // TYPE_NULL stops keyboard typing, so the birth date is changed only through the date
        // picker.
        txtDOB.setInputType(InputType.TYPE_NULL);
        txtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide keyboard
                View v = getCurrentFocus();
                // Hides the keyboard of whichever other view has focus before the picker opens.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The dialog is created in setDateTimeField, which onCreate calls after init, so
                // it exists before any click.
                dobDatePickerDialog.show();


            }
        });

        // Date format used for the date of birth field
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy");


        int currentapiVersion = Build.VERSION.SDK_INT;

        // Only the save_profile item triggers a save; every item is reported as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.save_profile) {
                    saveEditProfile();
                }
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_edit_profile);
        toolbar.setNavigationIcon(R.drawable.arrow_darkgrey_left);
        // Toolbar elevation is set only from API 21 on.
        if (currentapiVersion >= 21) {
            toolbar.setElevation(12);
        }
        toolbar.setTitle(getString(R.string.setting_update_profile));

        // profile_bg is shown while loading, for an empty URL and on failure. Images are cached on
        // disk but not in memory, and RGB_565 uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile_bg)
                .showImageForEmptyUri(R.drawable.profile_bg).showImageOnFail(R.drawable.profile_bg)
                .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
    }

    /**
     * Takes a View so it can act as a click handler; the view itself is not used. Offers camera
     * capture or picking an existing image.
     */
    public void openFileChooserIntent(View v) {
        final CharSequence[] options = {"Take Photo", "Choose Existing File"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is identified by comparing its label text.
                if (options[which].equals("Take Photo")) {
                    //Take Photo Code
                    Calendar cal = Calendar.getInstance();
                    // Camera photos go to an "Offline" folder below FULLPATHSAVEDFILES, created if
                    // missing.
                    File storageDir = new File(AlsalixValues.CommonValues.FULLPATHSAVEDFILES + "/Offline");
                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }

                    // Named after the current time in milliseconds, e.g. 12345.jpg; an existing
                    // file with that name is deleted and recreated so the camera writes to an
                    // empty file.
                    File file = new File(storageDir, (cal.getTimeInMillis() + ".jpg"));
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        file.delete();
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    Uri capturedImageUri = Uri.fromFile(file);
                    // Kept because onActivityResult does not read the camera's result intent to
                    // find the photo.
                    mCurrentPhotoPath = file;
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                    startActivityForResult(cameraIntent, CAPTURE_PICTURE_SELECT_CODE);
                } else if (options[which].equals("Choose Existing File")) {
                    // To open only file manager-file open location code
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Accepts any image type.
                    intent.setType("image/*");
                    startActivityForResult(intent, FILE_SELECT_CODE);
                }
            }
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures are ignored.
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
            // Get the Uri of the selected file
            try {
                Uri uri = data.getData();
                // The content URI is turned into a file path by Methods.getPath, and the file is
                // passed through copyFileToOfflineFolder before upload. Any exception, such as a
                // null path, is printed and nothing is uploaded.
                String path = Methods.getPath(this, uri);
                File inputFile = Methods.copyFileToOfflineFolder(new File(path));
                uploadWithSasUrl(inputFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == CAPTURE_PICTURE_SELECT_CODE && resultCode == RESULT_OK) {
            try {
                // Uses the file chosen before the camera was started.
                File inputFile = Methods.copyFileToOfflineFolder(mCurrentPhotoPath);
                uploadWithSasUrl(inputFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads a new profile photo in two stages: an asynchronous POST fetches an upload URL, then
     * the file is handed to FileUploadOperations. After that, cached copies of the old photo are
     * dropped, both local rows are pointed at the local file, and a broadcast lets open screens
     * redisplay it.
     */
    public void uploadWithSasUrl(final File inputFile) {
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            try {

                Methods.showProgressDialog(EditProfileActivity.this, true);

                String reqUrl = AlsalixValues.Web.BASE_URL + "/user/getsasurltouploadimage";
                FormBody.Builder paramsB = new FormBody.Builder();
                // The request carries no parameters, but a POST needs a body, so an empty form is
                // sent.
                RequestBody formBody = paramsB.build();

                Request request = new Request.Builder().addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN))
                        .url(reqUrl)
                        .post(formBody)
                        .build();

                // OkHttp runs these callbacks on a background thread, which is why the dialog is
                // closed through runOnUiThread.
                SyncFlowMethods.getOkHttpInstance().newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Methods.closeProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A non-success status closes the response and throws; the catch below
                            // swallows it and the finally block still closes the dialog.
                            if (!response.isSuccessful()) {
                                response.close();
                                throw new IOException("Unexpected code " + response);
                            }
                            // The whole response body is used as the upload URL.
                            String profileSasUrl = response.body().string();
                            // The upload is registered under "profileUpload" with the user's id,
                            // then backgroundFileUpload is called.
                            FileUploadOperations.getInstance().uploadFile(inputFile, profileSasUrl, "profileUpload", userRegistrationModel.getUserId(), null);
                            FileUploadOperations.getInstance().backgroundFileUpload();
                            // Both the large ("l") and small ("s") URLs of the old photo are
                            // removed from the memory and disk caches, so the loader won't serve
                            // the old image for them.
                            MemoryCacheUtils.removeFromCache(Methods.getPhotoUrl(userRegistrationModel.getImageUrls().get(0), "l"), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
                            DiskCacheUtils.removeFromCache(Methods.getPhotoUrl(userRegistrationModel.getImageUrls().get(0), "l"), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                            MemoryCacheUtils.removeFromCache(Methods.getPhotoUrl(userRegistrationModel.getImageUrls().get(0), "s"), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
                            DiskCacheUtils.removeFromCache(Methods.getPhotoUrl(userRegistrationModel.getImageUrls().get(0), "s"), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                            String profileImageUrl = "file://" + inputFile.getAbsolutePath();
                            List<String> imageUrls = new ArrayList<>();
                            imageUrls.add(profileImageUrl);
                            // The image URL column is replaced by a single entry, so the join adds
                            // no comma.
                            userRegistrationDAO.updateColumnString(UserRegistrationDAO.IMAGEURLS, TextUtils.join(",", imageUrls), UserRegistrationDAO.USERID, userRegistrationModel.getUserId());
                            // The login row gets the same local photo URL, keyed by the user id.
                            mLoginDAO.updateColumnString(AuthenticationLoginDAO.LOGIN_RESPONSE_PHOTOURL, profileImageUrl, AuthenticationLoginDAO.LOGIN_RESPONSE_USERID, userRegistrationModel.getUserId());
                            hasProfileImageUpdate = true;
                            Intent itemUpdate = new Intent("user_profile_image_update");
                            itemUpdate.putExtra("profileImageUrl", profileImageUrl);
                            // Reaches this activity's receiver only while it is resumed, and also
                            // any other receiver registered for this action.
                            android.support.v4.content.LocalBroadcastManager.getInstance(App.getApp()).sendBroadcast(itemUpdate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every path through onResponse, so the dialog opened before
                            // the request always closes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Methods.closeProgressDialog();
                                }
                            });
                        }

                    }

                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Methods.longToast(getString(R.string.err_please_connect_to_internet), App.getApp());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menu resource that init also inflates directly into the toolbar.
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        return true;
    }

    /**
     * Creates the birth date picker, opening on today's date by default. A picked date is written
     * in the MM/dd/yyyy form; monthOfYear is zero-based, so 0 is printed as "01".
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        dobDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                txtDOB.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Set the date for default value of dobDatePickerDialog
        try {
            // Moves the picker to the stored birth date. A null or unparsable value throws, is
            // printed, and leaves the picker on today.
            Calendar defaultCalendar = Calendar.getInstance();
            defaultCalendar.setTime(dateFormatter.parse(userRegistrationModel.getDob()));
            dobDatePickerDialog.updateDate(defaultCalendar.get(Calendar.YEAR),defaultCalendar.get(Calendar.MONTH),defaultCalendar.get(Calendar.DAY_OF_MONTH));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The home/up item behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Picks the result code in priority order: a new photo gives RESULT_OK even if the name
        // also changed, then a display name that differs from the loaded one, then
        // RESULT_CANCELED. The name check uses the current text, whether or not it was saved.
        if (hasProfileImageUpdate) {
            setResult(RESULT_OK);
        } else if (!(oldDisplayName == null ? "" : oldDisplayName).equals(txtDN.getText().toString())) {
            setResult(AlsalixValues.Commons.RESULT_CODE_USER_DISPLAY_NAME_UPDATE);
        } else {
            setResult(RESULT_CANCELED);
        }
        // While the app bar is fully expanded the default handling runs, which can play the shared
        // element return; otherwise finish() closes the screen directly.
        if (setTransition) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // percentage is how far the bar is collapsed, e.g. offset -300 in a range of 600 gives
        // 0.5; 1 means fully collapsed.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float absVerticalOffset = Math.abs(verticalOffset);
        float percentage = (float) absVerticalOffset / (float) maxScroll;
        // The toolbar header is toggled only when the collapse state differs from
        // isHideToolbarView, so each transition changes visibility once.
        if (percentage == 1f && isHideToolbarView) {
            toolbarHeaderView.setVisibility(View.VISIBLE);
            isHideToolbarView = !isHideToolbarView;

        } else if (percentage < 1f && !isHideToolbarView) {
            toolbarHeaderView.setVisibility(View.GONE);
            isHideToolbarView = !isHideToolbarView;
        } else {
            // Reached when visibility already matches. At offset 0 the image keeps its shared
            // element name; at any other offset it is renamed "delete", so it no longer matches
            // VIEW_NAME_HEADER_IMAGE.
            setTransition = absVerticalOffset != 0 ? false : true;
            if (setTransition) {
                ViewCompat.setTransitionName(imageView, VIEW_NAME_HEADER_IMAGE);
            } else {
                ViewCompat.setTransitionName(imageView, "delete");
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
