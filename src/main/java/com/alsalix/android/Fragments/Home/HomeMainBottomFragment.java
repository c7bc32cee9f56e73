/*
 * Shows one related-item card. onCreate reads the arguments and a JSON-encoded sender into fields.
 * onCreateView then inflates the card layout, fills the text views, picks a type icon and wires a
 * tap handler. The lifecycle runs onCreate before onCreateView, so the fields are ready when init
 * reads them. The icon depends on the item type, and for files or workspace items also on the file
 * or sub-item type. Tapping the card swaps the shared container for a workspace-details or mail
 * screen and adds that change to the back stack.
 */
package com.alsalix.android.Fragments.Home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.Fragments.Mail.MailFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceDetailsFragmentNew;
import com.alsalix.android.Model.CardModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

public class HomeMainBottomFragment extends BaseFragment {
    private static final String TAG = "HomeMainBottom";
    /**
     * The arguments bundle is kept after onCreate, and init checks it before writing title,
     * snippet and sender.
     */
    private Bundle data;
    private String mTitle;
    private String mSnippet;
    private String mTime;
    private String mFileType;
    private String mItemId;
    private String mSubItemType;
    private String mItemType;
    /**
     * Parsed from the "SenderFrom" argument. It stays null when that argument is missing or its
     * JSON is malformed, and init then skips the name.
     */
    CardModel.CardUsers objSenderFrom;
    LinearLayout ll_main_parent;
    CircleImageView imgCardProfilePic;
    TextView tv_CardProfilePic;
    TextView tv_date_time;
    TextView tv_name;
    TextView tv_card_title;
    TextView tv_card_body;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.root_related_card_layout, null);
        // init must run before setOnClickListeners, because it assigns ll_main_parent, which the
        // listener setup dereferences.
        init(convertView);
        setOnClickListeners();
        return convertView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All the card fields are read here, before onCreateView, and a missing key leaves its
        // field null.
        data = getArguments();
        Log.d(TAG, "onCreate: ");
        if (data != null) {
            mTitle = data.getString("Title");
            mSnippet = data.getString("Snippet");
            mTime = data.getString("Time");
            mItemType = data.getString("ItemType");
            Log.d(TAG, "mItemTypemItemType " + mItemType);
            mFileType = data.getString("FileType");
            mItemId = data.getString("ItemId");
            mSubItemType = data.getString("SubItemType");
            Gson gson = new Gson();
            try {
                // JsonSyntaxException is only printed, so a bad payload costs the sender name but
                // still lets the card show.
                objSenderFrom = gson.fromJson(data.getString("SenderFrom"),
                            CardModel.CardUsers.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "onCreate: " + mTitle + " " + mSnippet + " " + mTime + " " + mItemType + "  ");
        } else {
            Log.e(TAG, "onCreate: data is null ");
        }
    }

    /**
     * Makes the whole card clickable. The destination depends on mItemType, compared without case
     * against string resources. Any other type, or a null type, does nothing on tap.
     */
    private void setOnClickListeners() {
        ll_main_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemType != null) {
                    // For a workspace, the sub-item type is passed as the workspace name and the
                    // item id as the workspace ID, with MainActivity recorded as the origin.
                    if (mItemType.equalsIgnoreCase(getString(R.string.item_type_workspace))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("WorkspaceName", mSubItemType);
                        bundle.putString("WorkspaceID", mItemId);
                        bundle.putString("FromActivity", "MainActivity");
                        WorkspaceDetailsFragmentNew workspaceDetailsFragment = new WorkspaceDetailsFragmentNew();
                        workspaceDetailsFragment.setArguments(bundle);
                        // Uses the fragment manager held statically on HomeFragment and replaces
                        // whatever is in R.id.container. addToBackStack lets Back return to the
                        // previous content.
                        HomeFragment.fragmentManager.beginTransaction()
                                .replace(R.id.container, workspaceDetailsFragment).addToBackStack("WorkSpaceDetails")
                                .commit();
                    } else if (mItemType.equalsIgnoreCase(getString(R.string.item_type_mail))) {
                        // The mail screen gets no arguments, so it opens with nothing from this
                        // card's item.
                        MailFragment mailFragment = new MailFragment();
                        HomeFragment.fragmentManager.beginTransaction()
                                .replace(R.id.container, mailFragment).addToBackStack("MailFragment")
                                .commit();
                    }
                }

            }
        });
    }

    /**
     * Binds the card views and applies fonts, then fills the text and icon from the fields set in
     * onCreate.
     */
    private void init(View view) {
        ll_main_parent = view.findViewById(R.id.ll_main_parent);
        tv_CardProfilePic = view.findViewById(R.id.tv_CardProfilePic);
        imgCardProfilePic = view.findViewById(R.id.imgCardProfilePic);
        tv_name = view.findViewById(R.id.tv_name);
        tv_date_time = view.findViewById(R.id.tv_date_time);
        tv_card_title = view.findViewById(R.id.tv_card_title);
        tv_card_body = view.findViewById(R.id.tv_card_body);
        Methods.setFont(App.getApp(),tv_name,AlsalixValues.ROBOTO_REGULAR);
        Methods.setFont(App.getApp(),tv_date_time,AlsalixValues.ROBOTO_MEDIUM);
        Methods.setFont(App.getApp(),tv_card_title,AlsalixValues.ROBOTO_REGULAR);
        Methods.setFont(App.getApp(),tv_card_body,AlsalixValues.ROBOTO_LIGHT);
        Methods.setFont(App.getApp(),tv_date_time,AlsalixValues.ROBOTO_LIGHT);
        // Title, snippet and sender are written only when arguments existed; otherwise the
        // layout's own content stays.
        if(data!=null) {
            tv_card_title.setText(mTitle);
            tv_card_body.setText(mSnippet);
            if(objSenderFrom!=null){
                tv_name.setText(objSenderFrom.getDisplayName());
            }
        }
        if (mTime != null) {
            tv_date_time.setText(Methods.convertDatetoMMMDDHHss(mTime));
        }


        if (mItemType != null) {
            // Clears the background to transparent (colour 0) before a type icon is drawn on the
            // view.
            tv_CardProfilePic.setBackgroundColor(0);

            // Item types are matched without case. The chosen drawable goes in the top slot of
            // setCompoundDrawablesWithIntrinsicBounds, whose order is left, top, right, bottom.
            if (mItemType.equalsIgnoreCase("File")) {
                // A File card with no file type gets no icon at all.
                if (mFileType != null) {
                    if (mFileType.equalsIgnoreCase("doc")) {
                        tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_word, 0, 0);
                    } else if (mFileType.equalsIgnoreCase("sheet")) {
                        tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_xls, 0, 0);
                    } else if (mFileType.equalsIgnoreCase("ppt")) {
                        tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_ppt, 0, 0);
                    } else if (mFileType.equalsIgnoreCase("pdf")) {
                        tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_pdf, 0, 0);
                    } else if (mFileType.equalsIgnoreCase("audio")) {
                        tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_small_border_audio, 0, 0);
                    } else if (mFileType.equalsIgnoreCase("image")) {
                        tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_image, 0, 0);
                    } else {
                        // Any other file type falls back to the text icon. For example, ItemType
                        // "file" with FileType "xlsx" matches the File branch, misses all six
                        // names and lands here.
                        tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_txt, 0, 0);
                    }
                }
            } else if (mItemType.equalsIgnoreCase("Mail")) {
                tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_email, 0, 0);

            } else if (mItemType.equalsIgnoreCase("Message")) {
                tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_message, 0, 0);

            } else if (mItemType.equalsIgnoreCase("WorkspaceItem")) {
                // Workspace items repeat the top-level mapping using mSubItemType, choosing among
                // file, mail, message and URL icons. URLs reuse the message icon.
                if (mSubItemType.equalsIgnoreCase("File")) {
                    if (mFileType != null) {
                        if (mFileType.equalsIgnoreCase("doc")) {
                            tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_word, 0, 0);
                        } else if (mFileType.equalsIgnoreCase("sheet")) {
                            tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_xls, 0, 0);
                        } else if (mFileType.equalsIgnoreCase("ppt")) {
                            tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_ppt, 0, 0);
                        } else if (mFileType.equalsIgnoreCase("pdf")) {
                            tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_pdf, 0, 0);
                        } else if (mFileType.equalsIgnoreCase("audio")) {
                            tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_small_border_audio, 0, 0);
                        } else if (mFileType.equalsIgnoreCase("image")) {
                            tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_image, 0, 0);
                        } else {
                            tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_txt, 0, 0);
                        }
                    }
                } else if (mSubItemType.equalsIgnoreCase("Mail")) {
                    tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_email, 0, 0);

                } else if (mSubItemType.equalsIgnoreCase("Message")) {
                    tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_message, 0, 0);

                } else if (mSubItemType.equalsIgnoreCase("Url")) {
                    tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.type_medium_border_message, 0, 0);

                }

            } else if (mItemType.equalsIgnoreCase("Workspace")) {
                tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_new_workspace_icon, 0, 0);

            } else if (mItemType.equalsIgnoreCase("Default_File")) {
                // Each Default_ type maps to its own small default-card drawable.
                tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_card_files_small, 0, 0);

            } else if (mItemType.equalsIgnoreCase("Default_Search")) {
                tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_card_search_small, 0, 0);

            } else if (mItemType.equalsIgnoreCase("Default_Sync")) {
                tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_card_sync_small, 0, 0);

            } else if (mItemType.equalsIgnoreCase("Default_Workspace")) {
                tv_CardProfilePic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_card_workspace_small, 0, 0);

            }


        }

    }
}
