/*
 * Collects a new workspace's name, icon, type and type-specific attributes, saves them to
 * preferences and then opens WorkspaceAddPeopleFragment. onCreateView wires the views and starts
 * GetAllTypes, which fetches the workspace types over HTTP. It then adds one radio button per
 * type, plus a listener that rebuilds the attribute inputs through addLinearLayoutAttr whenever
 * the selection changes. Those inputs get ids of index+100 (EditText) or index+200 (Spinner), and
 * onClick finds them again by the same index in attrModelList and hands each to addAttrData. The
 * icon comes from onPickImage and onActivityResult, which show a centre-cropped bitmap and keep
 * its path in the static imgPathToBundle.
 */
package com.alsalix.android.Fragments.Workspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.alsalix.android.AsyncTask.New.SessionTokenExpiredAsyncTask;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.WorkspaceTypeModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.ImagePicker;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateWorkspaceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult recognise the result of the picker started in
     * onPickImage; any other code goes to the superclass.
     */
    private static final int PICK_IMAGE_ID = 234;
    View convertView;

    CircleImageView imgNewGroupIcon;
    ImageView iv_next;
    EditText et_workspace_name;
    private RadioGroup rgrpWSType;
    /**
     * Every workspace type parsed from the server, in response order; radio button ids and the
     * attribute lookup in the selection listener both depend on this list.
     */
    ArrayList<WorkspaceTypeModel.WorkspaceTypeSubModel> subModelList;
    /**
     * Attributes of the currently selected type; the position of an entry here is the offset
     * behind its input's view id, so the list and the built fields must stay in step.
     */
    ArrayList<WorkspaceTypeModel.WorkspaceTypeAttrModel> attrModelList;
    /**
     * Built fresh on each Next click from the filled-in fields, then serialised to JSON for
     * preferences.
     */
    ArrayList<WorkspaceTypeModel.WorkspaceTypeAttrModel> attrModelListToReq;
    /**
     * Static, so the values outlive this fragment instance; imgPathToBundle is what gets saved as
     * WorkspaceImage.
     */
    public static String imgPath, imgPathToBundle;
    /**
     * Outer instance needed only to create inner WorkspaceTypeAttrModel objects in addAttrData.
     */
    private WorkspaceTypeModel parentModel;
    private LinearLayout llCRMAttributes;
    /**
     * When set, passed on to the next screen under the WSID key; otherwise the next fragment gets
     * no arguments.
     */
    String workspaceId;
    private PreferenceHelper mPreferenceHelper;
    private TextView new_workspace_text;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The type fetch starts only after init, because GetAllTypes writes into subModelList and
        // rgrpWSType, which init sets up.
        convertView = inflater.inflate(R.layout.fragment_new_workspace, null);
        init(convertView);
        getAllWorkspaceTypes();

        imgNewGroupIcon.setOnClickListener(this);
        iv_next.setOnClickListener(this);

        return convertView;


    }


    /**
     * Initializing views
     *
     * @param convertView
     */
    public void init(View convertView) {
        imgNewGroupIcon = (CircleImageView) convertView.findViewById(R.id.imgNewGroupIcon);
        new_workspace_text = (TextView) convertView.findViewById(R.id.new_workspace_text);
        iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
        et_workspace_name = (EditText) convertView.findViewById(R.id.et_workspace_name);
        rgrpWSType = (RadioGroup) convertView.findViewById(R.id.rgrpWSType);
        subModelList = new ArrayList<>();
        llCRMAttributes	= (LinearLayout) convertView.findViewById(R.id.llCRMAttributes);

        Methods.setFont(getActivity(), new_workspace_text, AlsalixValues.ROBOTO_REGULAR);
        Methods.setFont(getActivity(), et_workspace_name, AlsalixValues.ROBOTO_REGULAR);
        Methods.setFont(getActivity(),llCRMAttributes, AlsalixValues.ROBOTO_REGULAR);

        // Starts empty so a Next click before any type is selected stores an empty attribute list.
        attrModelList = new ArrayList<>();
        mPreferenceHelper = new PreferenceHelper(getActivity());
        // The picked image is static; a new screen starts without the previous workspace's pick.
        imgPathToBundle = null;
    }


    /**
     * Pick image
     */
    public void onPickImage() {

        // The "WorkspaceCreate" tag is also passed to getImageFromResult in onActivityResult, so
        // the two calls must use the same string.
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(getActivity(), "WorkspaceCreate");
        startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
    }


    public String getImagePath() {
        // Returns the shared static path, not a value held by this instance.
        return imgPath;
    }




    /**
     * Result for image at image view
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_IMAGE_ID:
                Bitmap bitmap;
                // Read before the call so the current path can be passed to getImageFromResult,
                // and read again afterwards so the stored value is whatever imgPath holds once the
                // result has been handled.
                imgPathToBundle = getImagePath();
                bitmap = ImagePicker.getImageFromResult(getActivity(), resultCode, data, imgPathToBundle,"WorkspaceCreate");
                imgPathToBundle = getImagePath();

                 // On a cancelled pick the icon stays unchanged, but imgPathToBundle has already
                 // been refreshed from imgPath.
                 if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bitmap bitMapToSet = bitmap;
                        Bitmap mBitmapPicture;
                        // Crop the centre square of the picked image
                        if (bitMapToSet.getWidth() >= bitMapToSet.getHeight()) {
                            mBitmapPicture = Bitmap.createBitmap(bitMapToSet,
                                    bitMapToSet.getWidth() / 2 - bitMapToSet.getHeight() / 2, 0,
                                    bitMapToSet.getHeight(), bitMapToSet.getHeight());
                        } else {
                            mBitmapPicture = Bitmap.createBitmap(bitMapToSet, 0,
                                    bitMapToSet.getHeight() / 2 - bitMapToSet.getWidth() / 2,
                                    bitMapToSet.getWidth(), bitMapToSet.getWidth());
                        }
                        imgNewGroupIcon.setImageBitmap(mBitmapPicture);
                        // Bitmap.createBitmap can return the source itself when the crop covers
                        // the whole image, as with an already square picture, so the source is
                        // recycled only when a separate bitmap was made.
                        if (mBitmapPicture != bitMapToSet) {
                            bitMapToSet.recycle();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Get all workspace types
     */
    private void getAllWorkspaceTypes() {
        // With no network nothing is requested and no progress dialog appears, so the type radio
        // group stays empty and Next stores workspaceType as "Basic".
        if (AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            Methods.showProgressDialog(getActivity(), true);
            // Runs on the thread pool rather than the default serial executor, so it does not wait
            // behind other AsyncTasks.
            new GetAllTypes(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getResources().getString(R.string.create_workspace));

    }



    /**
     * Builds one vertical label-plus-input block for attribute pos and appends it to
     * llCRMAttributes. Keys Entity, Rating and Status get a fixed-choice Spinner with id pos+200,
     * and any other key gets an EditText with id pos+100. onClick relies on those offsets to find
     * the value again. The val argument is not used in building the block.
     */
    private void addLinearLayoutAttr(String key,String val,String dataType, int pos) {
        LinearLayout horLayout = new LinearLayout(getActivity());
        horLayout.setOrientation(LinearLayout.VERTICAL);
        horLayout.setGravity(Gravity.CENTER);
        horLayout.setPadding(0, 5, 0, 3);
        // The lp params are built here but never applied to any view.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 100);
        lp.weight = 1;

        LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params01.setMargins(0, 0, 0, 0);

        TextView txt = new TextView(getActivity());
        txt.setText(key);
        txt.setTextSize(17);
        txt.setLayoutParams(params01);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setPadding(20, 0, 2, 0);
        horLayout.addView(txt);


        // Key matching ignores case, so "entity" or "ENTITY" also produce the Lead/Opportunity
        // spinner; a null key throws out of this method to the caller's catch.
        if (key.equalsIgnoreCase("Entity")) {
            try {
                Spinner spn = new Spinner(getActivity());
                spn.setBackgroundResource(R.drawable.spinner_border);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final float scale = getResources().getDisplayMetrics().density;
                // dp-to-pixel conversion rounded to nearest: with density 2.0, 10 dp gives
                // (int)(20 + 0.5) = 20 px of bottom margin.
                int dpAsPixels = (int) (10 * scale + 0.5f);
                params.bottomMargin = dpAsPixels;
                spn.setLayoutParams(params);
                // The +200 offset separates spinner ids from the +100 EditText ids, so onClick can
                // tell which kind of input sits at index pos.
                spn.setId(pos + 200);
                ArrayList<String> mEntityList = new ArrayList<String>();
                mEntityList.add("Lead");
                mEntityList.add("Opportunity");
                ArrayAdapter<String> phoneAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.row_spinner, android.R.id.text1, mEntityList);
                phoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spn.setAdapter(phoneAdapter);
                horLayout.addView(spn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key.equalsIgnoreCase("Rating")) {
            try {
                Spinner spn = new Spinner(getActivity());
                spn.setBackgroundResource(R.drawable.spinner_border);
                spn.setId(pos + 200);
                ArrayList<String> mEntityList = new ArrayList<>();
                mEntityList.add("Hot");
                mEntityList.add("Cold");
                mEntityList.add("Warm");
                ArrayAdapter<String> phoneAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.row_spinner, android.R.id.text1, mEntityList);
                phoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spn.setAdapter(phoneAdapter);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final float scale = getResources().getDisplayMetrics().density;
                int dpAsPixels = (int) (10 * scale + 0.5f);
                params.bottomMargin = dpAsPixels;
                spn.setLayoutParams(params);
                horLayout.addView(spn);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (key.equalsIgnoreCase("Status")) {
            try {
                Spinner spn = new Spinner(getActivity());
                spn.setId(pos + 200);
                spn.setBackgroundResource(R.drawable.spinner_border);
                ArrayList<String> mEntityList = new ArrayList<>();
                mEntityList.add("New");
                mEntityList.add("Open");
                mEntityList.add("Close");
                ArrayAdapter<String> phoneAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.row_spinner, android.R.id.text1, mEntityList);
                phoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spn.setAdapter(phoneAdapter);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final float scale = getResources().getDisplayMetrics().density;
                int dpAsPixels = (int) (10 * scale + 0.5f);
                params.bottomMargin = dpAsPixels;
                spn.setLayoutParams(params);
                horLayout.addView(spn);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                EditText edt = new EditText(MainActivity.mContext);
                // onClick finds this field by i+100 and reads attrModelList at the same index for
                // its key and data type.
                edt.setId(pos + 100);
                // The data type doubles as the hint, so an empty field shows for example
                // "Currency".
                edt.setHint(dataType);
                edt.setLayoutParams(params01);
                edt.setHintTextColor(getResources().getColor(R.color.grayhint));

                final float scale = getResources().getDisplayMetrics().density;
                int dpAsPixels = (int) (10 * scale + 0.5f);
                // With density 2.0 these give 20 px side padding, 24 px bottom padding and 0 px
                // top padding; the padding is applied only on Lollipop and later.
                int dpasPixels = (int) (12 * scale + 0.5f);
                int dpAspixels = (int) (0 * scale + 0.5f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    edt.setPadding(dpAsPixels, dpAspixels, dpAsPixels, dpasPixels);
                }
                edt.setTextSize(14);
                edt.setMaxLines(1);
                // Only Text, Currency, Percentage and Date change the keyboard; any other data
                // type keeps the EditText's default input type.
                if (dataType.equalsIgnoreCase("Text")){
                    edt.setInputType(InputType.TYPE_CLASS_TEXT);
                }else  if ( dataType.equalsIgnoreCase("Currency")||dataType
                        .equalsIgnoreCase("Percentage")){
                    edt.setInputType(InputType.TYPE_CLASS_NUMBER);

                }else  if (dataType.equalsIgnoreCase("Date")){
                    edt.setInputType(InputType.TYPE_CLASS_DATETIME);

                }
                // If building the EditText throws, the catch skips it and only the label is added
                // for this attribute.
                horLayout.addView(edt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each call appends one more block, so callers clear llCRMAttributes first to avoid
        // stacking fields from an earlier type.
        llCRMAttributes.addView(horLayout);
    }
    /**
     * Adds one attribute, with its entered or selected value, to attrModelListToReq. The caller
     * must have created parentModel and attrModelListToReq first. Key and data type come from
     * attrModelList at pos, not from the key argument, so pos must be the index the field was
     * built with.
     */
    private void addAttrData(String key,Spinner strValSpn,EditText strValEdt,
                             int pos) {
        WorkspaceTypeModel.WorkspaceTypeAttrModel subModel = parentModel.new
                WorkspaceTypeAttrModel();

        subModel.setKey(String.valueOf(attrModelList.get(pos).getKey()));
        subModel.setDataType(String.valueOf(attrModelList.get(pos).getDataType

                ()));

        // The EditText is checked first; callers pass exactly one of the two inputs and null for
        // the other.
        if (strValEdt!=null){
            if (strValEdt.getText().toString().trim()!=null){

                subModel.setValue(String.valueOf(strValEdt.getText().toString
                        ().trim()));
            }
        }else if (strValSpn!=null){
            // A spinner always has an item selected once its adapter is set, so every spinner
            // attribute is sent, defaulting to its first choice.
            if (strValSpn.getSelectedItem().toString()!=null){

                subModel.setValue(String.valueOf
                        (strValSpn.getSelectedItem().toString().trim()));
            }
        }

        attrModelListToReq.add(subModel);
    }

    /**
     * Click handling
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgNewGroupIcon:
                onPickImage();
                break;

            case R.id.iv_next:
                // Clears any keyword list left over from an earlier workspace before the new flow
                // continues.
                mPreferenceHelper.addString("WorkspaceKeywordList", "");
                Bundle b = getActivity().getIntent().getExtras();
                if (b != null) {
                    // Only the "Home" value (ignoring case) continues here; other ActivityFromWS
                    // values do nothing on this click, and this branch does not write
                    // workspaceType.
                    if (b.getString("ActivityFromWS") != null && getActivity().getIntent().getExtras().getString("ActivityFromWS").equalsIgnoreCase( "Home")) {
                        // Nothing is saved and no navigation happens if the name is blank;
                        // validateFields has already shown the toast.
                        if(validateFields()){
                            mPreferenceHelper.addString("WorkspaceImage", imgPathToBundle);
                            mPreferenceHelper.addString("WorkspaceName", et_workspace_name
                                    .getText().toString());
                            parentModel = new WorkspaceTypeModel();
                            attrModelListToReq = new ArrayList<>();

                            // Walks attrModelList by index and finds each input by the id offsets
                            // from addLinearLayoutAttr. Non-empty text fields are added, empty
                            // ones are skipped, and spinners are always added.
                            for (int i = 0; i < attrModelList.size(); i++) {
                                EditText edt = (EditText) convertView.findViewById(i + 100);
                                Spinner spn = (Spinner) convertView.findViewById(i + 200);
                                if (edt != null) {

                                    if (edt.getText().toString().trim()!=null) {
                                        if (edt.getText().toString().trim()
                                                .length() > 0)
                                        addAttrData(attrModelList.get(i).getKey(),null,edt,i);
                                    }

                                } else if (spn != null) {
                                    addAttrData(attrModelList.get(i).getKey(),spn,null,i);

                                }
                            }
                            Gson gson = new Gson();
                            // Gson turns the list into a JSON array string; with no attributes
                            // this stores an empty array.
                            String jsonString = gson.toJson(attrModelListToReq);
                            mPreferenceHelper.addString("WorkspaceAttributesList", jsonString);
                        }else{
                            return;
                        }

                            Bundle mBundle = new Bundle();
                        // The next fragment gets a WSID argument only when workspaceId has a
                        // value.
                        if (workspaceId != null) {
                            mBundle.putString("WSID", workspaceId);
                            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new
                                    WorkspaceAddPeopleFragment(), true, 0, mBundle, "WorkSpaceAddPeople");
                        } else {
                            fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceAddPeopleFragment(), true, 0, null, "WorkSpaceAddPeople");
                        }
                    }
                } else {
                    // Same flow as the Home branch, but this one also stores the selected type
                    // name as workspaceType.
                    if(validateFields()){
                        mPreferenceHelper.addString("WorkspaceImage", imgPathToBundle);
                        mPreferenceHelper.addString("WorkspaceName", et_workspace_name
                                .getText().toString());
                        // Radio ids equal their position in subModelList. -1 means nothing is
                        // checked, as when the type fetch failed or was skipped, and then "Basic"
                        // is stored.
                        int id = rgrpWSType.getCheckedRadioButtonId();
                        if(-1 != id)   {
                            String radiovalue = ((RadioButton)convertView.findViewById(id)).getText().toString();
                            mPreferenceHelper.addString("workspaceType", radiovalue);
                        }else{
                            mPreferenceHelper.addString("workspaceType", "Basic");
                        }
                        parentModel = new WorkspaceTypeModel();
                        attrModelListToReq = new ArrayList<>();
                        // Same index-to-id lookup as above; the ids come from the attribute fields
                        // built for the current selection.
                        for (int i = 0; i < attrModelList.size(); i++) {
                            EditText edt = (EditText) convertView.findViewById(i + 100);
                            Spinner spn = (Spinner) convertView.findViewById(i + 200);
                            if (edt != null) {

                                if (edt.getText().toString().trim()!=null) {
                                    if (edt.getText().toString().trim()
                                            .length() > 0)
                                        addAttrData(attrModelList.get(i).getKey(),null,edt,i);
                                }

                            } else if (spn != null) {
                                addAttrData(attrModelList.get(i).getKey(),spn,null,i);

                            }
                        }
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(attrModelListToReq);
                        mPreferenceHelper.addString("WorkspaceAttributesList", jsonString);
                    }else{
                        return;
                    }

                    Bundle mBundle = new Bundle();
                    if (workspaceId != null) {
                        mBundle.putString("WSID", workspaceId);
                        fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new
                                WorkspaceAddPeopleFragment(), true, 0, mBundle,
                                "WorkSpaceAddPeople");
                    } else {
                        fragmentTransactionFragment(R.id.container, REPLACE_FRAGMENT, new WorkspaceAddPeopleFragment(), true, 0, null, "WorkSpaceAddPeople");
                    }
                }
                break;
            default:
                break;
        }
    }


    private boolean validateFields() {

        // Trimming means a name of only spaces counts as empty and blocks the Next step.
        if (et_workspace_name.getText().toString().trim().length() <= 0) {
            Methods.longToast(getResources().getString(R.string.workspace_name_cannot_be_empty), getActivity());
            return false;
        } else
            return true;
    }


    /**
     * Fetches all workspace types on a background thread and then fills the radio group on the
     * main thread. Uses the enclosing fragment's preferences, views and lists, so it runs only
     * while the fragment that started it is alive.
     */
    public class GetAllTypes extends AsyncTask<Void, Void, String> {

        private Context mContext;

        public GetAllTypes(Context c) {
            this.mContext = c;
        }


        @Override
        protected String doInBackground(Void... params) {
            // Stays empty unless the status is 200 or 500, so other statuses and I/O failures
            // leave onPostExecute with nothing to parse.
            String respText = "";
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpContext localContext = new BasicHttpContext();
                HttpGet httpPostLogin = new HttpGet(AlsalixValues.Web.WorkspaceGetAllTypesService.SERVICE_URL);
                // Sends the saved session token in a tokenId header; a stale token is answered
                // with statusCode 414, handled in onPostExecute.
                httpPostLogin.addHeader("tokenId", mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
                HttpResponse resp = httpClient.execute(httpPostLogin, localContext);
                if (resp.getStatusLine().getStatusCode() != 200) {
                    // A 500 body is still read because it carries the JSON error object that
                    // onPostExecute shows as a toast.
                    if (resp.getStatusLine().getStatusCode() == 500) {
                        HttpEntity entity = resp.getEntity();
                        respText = EntityUtils.toString(entity);
                    }
                } else {
                    HttpEntity entity = resp.getEntity();
                    respText = EntityUtils.toString(entity);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shuts the client down in finally so its connections are released on success and
                // on IOException alike.
                httpClient.getConnectionManager().shutdown();
            }
            return respText;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog from getAllWorkspaceTypes is closed before any parsing, so it goes away
            // even on empty or bad responses.
            Methods.closeProgressDialog();
            if (result != null && result.trim().length() > 0) {
                try {
                    // Gson's parser only decides whether the body is a JSON object (error) or not
                    // (type list); malformed text throws JsonParseException and is caught at the
                    // end.
                    JsonElement objParse = new JsonParser().parse(result);
                    if (objParse.isJsonObject()) {
                        final JSONObject obj = new JSONObject(result);
                        if (obj.has(AlsalixValues.Web.ErrorResponses.STATUSCODE)) {
                            // Status 414 starts the session-expired flow instead of showing the
                            // server's message.
                            if (obj.getInt(AlsalixValues.Web.ErrorResponses.STATUSCODE) == 414) {
                                new SessionTokenExpiredAsyncTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                Methods.longToast(obj.getString(AlsalixValues.Web.ErrorResponses.RESPONSETEXT), mContext);
                            }
                        }
                    } else if (isAdded()) {
                        // The types are shown only while the screen is still attached.
                        Gson gson = new Gson();
                        // Each array element is parsed separately into a WorkspaceTypeSubModel and
                        // appended to subModelList. A non-array body that is not an object throws
                        // JSONException here.
                        JSONArray array = new JSONArray(result);
                        // This list is created but never filled or read.
                        ArrayList<WorkspaceTypeModel.WorkspaceTypeAttrModel> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            subModelList.add(gson.fromJson(array.get(i).toString(), WorkspaceTypeModel.WorkspaceTypeSubModel.class));
                        }
                        for (int i = 0; i < subModelList.size(); i++) {
                            RadioButton radioButton = new RadioButton(getActivity());
                            radioButton.setText(subModelList.get(i).getType());
                            // The button id is its index in subModelList, which is what onClick's
                            // getCheckedRadioButtonId relies on.
                            radioButton.setId(i);
                            radioButton.setPadding(4,4,4,4);
                            // The first type is checked before the listener is attached, so this
                            // default selection does not build any attribute fields.
                            if (i == 0) {
                                radioButton.setChecked(true);

                            }
                            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup
                                    .LayoutParams.WRAP_CONTENT);
                            // Only the second button gets an 8 px left margin; others sit flush.
                            if (i ==1) {
                                rprms.setMargins(8,0,0,0);
                            }
                            rgrpWSType.addView(radioButton,rprms);
                        }

                        rgrpWSType.setOnCheckedChangeListener(new RadioGroup
                                .OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                                        for (int i = 0; i < rg.getChildCount(); i++) {
                                            RadioButton btn = (RadioButton) rg.getChildAt(i);
                                            if (btn.getId() == checkedId)
                                            {
                                                String selected_type = (String) btn.getText();
                                                // The old fields are removed before new ones are
                                                // built, because addLinearLayoutAttr only appends
                                                // and would otherwise mix inputs from two types.
                                                llCRMAttributes.setVisibility(View.GONE);
                                                llCRMAttributes.removeAllViews();
                                                // Replaced, not cleared, so onClick's index-based
                                                // lookup always matches the fields built just below.
                                                attrModelList = new ArrayList<>();
                                                for (i = 0; i < subModelList.size();i++){
                                                    if (selected_type.equalsIgnoreCase(subModelList
                                                            .get(i).getType())
                                                            ){
                                                        if(subModelList.get(i).getAttributes()!=null&&subModelList.get(i).getAttributes().size()>0)
                                                            attrModelList.addAll(subModelList.get(i).getAttributes());
                                                    }
                                           }
                                    // The attribute area stays hidden for types without
                                    // attributes.
                                    if (attrModelList.size()>0)
                                        llCRMAttributes.setVisibility(View.VISIBLE);
                                    // Index i becomes the field's id offset, tying each input to
                                    // the same position in attrModelList.
                                    for (i = 0; i < attrModelList.size(); i++) {
                                        // A failure on one attribute, such as a null key, is
                                        // caught here so the rest still get fields.
                                        try {
                                            addLinearLayoutAttr(attrModelList.get
                                                    (i).getKey(),attrModelList.
                                                    get(i).getValue(),
                                                    attrModelList
                                                    .get(i).getDataType(), i);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                    break;
                                    }
                                }
                            }

                        });
                    }
                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
