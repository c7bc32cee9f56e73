package com.alsalix.android.Fragments.Workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.CustomViews.StickyHeaderAdapter;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.Interfaces.FragmentConnect;
import com.alsalix.android.Model.CreatedBy1;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.squareup.picasso.Picasso;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lists a workspace's items. It also handles clicks, emoji picking and backspace,
 * list item clicks and RecyclerView touches.
 */
public class WorkspaceDetailsFragmentNew extends BaseFragment implements FragmentConnect, View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        AdapterView.OnItemClickListener, RecyclerView.OnItemTouchListener {
    private static final String TAG = WorkspaceDetailsFragmentNew.class.getSimpleName();
    private WorkspaceModel mWorkspaceModel;
    private String workspaceName;
    private PreferenceHelper mPreferenceHelper;
    private String mQueryString, mWorkspaceItemId;
    private String mFromActivity = "";
    /**
     * Shown by the unread count row, view type 3.
     */
    private int unReadCount = 0;
    DisplayImageOptions options;

    /**
     * Holder for the section header and the welcome block. The constructor applies the medium font
     * to the header text.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        private LinearLayout ll_header_root;
        private LinearLayout ll_welcome_to_workspace;
        TextView lblWlcWs;
        TextView lblCreateWsDetails;

        public HeaderViewHolder(View itemView, Context mContext) {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.text1);
            this.ll_header_root = (LinearLayout) itemView.findViewById(R.id.ll_header_root);
            this.ll_welcome_to_workspace = (LinearLayout) itemView.findViewById(R.id.ll_welcome_to_workspace);
            this.lblWlcWs = (TextView) itemView.findViewById(R.id.lblWlcWs);
            this.lblCreateWsDetails = (TextView) itemView.findViewById(R.id.lblCreateWsDetails);
            Methods.setFont(mContext, text, AlsalixValues.ROBOTO_MEDIUM);
        }

    }

    /**
     * Adapter for the workspace item list that also supplies sticky section headers. The item
     * list, context and display options are its own fields, separate from the fragment's.
     */
    public class StickyTestAdapter extends RecyclerView.Adapter<Holder> implements StickyHeaderAdapter<WorkspaceDetailsFragmentNew.HeaderViewHolder> {
        private List<WorkspaceItemModel> listWorkspaceItemDetails;
        private Context mContext;
        private DisplayImageOptions options, options_profile;
        private EmojiconTextView selectedUserMsg;

        /**
         * Binds one row according to its view type. Every visibility, color and icon that differs
         * between items is set on each bind, because holders are recycled.
         */
        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            // View types are 0 for the welcome header, 1 for an item row, 2 for a type info row
            // and 3 for the unread count row. Each case uses only the holder views of its own
            // type.
            final int type = holder.getItemViewType();
            // The adapter position is stored on view1 so it can be read back later from the view.
            holder.view1.setTag(position);

            switch (type) {
                //Welcome header
                case 0:
                    // The welcome text is filled only once the workspace model is set. Without it
                    // the welcome layout's visibility is left unchanged.
                    if (mWorkspaceModel != null) {
                        String word = "<font color=" + getResources().getColor(R.color.ws_name) + ">" + workspaceName + "</font>";
                        holder.lblWlcWs.setText(Html.fromHtml("Welcome to the " + word + " workspace"));

                        String word1 = "<font color=" + getResources().getColor(R.color.orange) + ">" + mWorkspaceModel.getCreatedBy().getDisplayName() + "</font>";
                        // The date text from getDispalyDateworkspace is appended straight after
                        // the closing font tag, so it is not colored.
                        holder.lblCreateWsDetails.setText(Html.fromHtml("Created by " + word1 + Methods.getDispalyDateworkspace(mWorkspaceModel.getAddedOn())));

                        Methods.setFont(getActivity(), holder.lblWlcWs, AlsalixValues.ROBOTO_REGULAR);
                        holder.ll_welcome_to_workspace.setVisibility(View.VISIBLE);
                    }

                    break;
                //Item row
                case 1:
                    //Search result display
                    if (mFromActivity != null && mFromActivity.equals("SearchActivity") && mWorkspaceItemId != null && listWorkspaceItemDetails.get(position).getWsItemId().equals(mWorkspaceItemId)) {
                        holder.ll_main.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.row_highlight));
                    } else {
                        holder.ll_main.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                    }

                    //Highlight search text
                    if (mQueryString != null) {
                        // unescapeJava turns stored escape sequences back into characters before
                        // display. For example a stored backslash-n becomes a real line break.
                        holder.tv_user_msg.setText(Methods.highlight(mQueryString, StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage())));
                    } else {
                        holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                    }

                    holder.tv_user_msg.setTextIsSelectable(false);

                    //getCreatedBy is null: parse it from the raw string
                    if (listWorkspaceItemDetails.get(position).getCreatedBy() == null) {
                        CreatedBy1 createdBy1 = new CreatedBy1();
                        JSONObject jsonCreatedBy = null;
                        try {
                            jsonCreatedBy = new JSONObject(listWorkspaceItemDetails.get(position).getCreateByString());
                            createdBy1.setDisplayName(jsonCreatedBy.getString("displayName"));
                            createdBy1.setEmailId(jsonCreatedBy.getString("emailId"));
                            createdBy1.setUserId(jsonCreatedBy.getString("userId"));
                            listWorkspaceItemDetails.get(position).setCreatedBy(createdBy1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Items whose creator ID matches the logged-in user's ID, compared ignoring
                    // case, are labelled "You". All others show a short name.
                    if (!listWorkspaceItemDetails.get(position).getCreatedBy().getUserId().equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                        String Fname;
                        // Only the first word of the display name is shown. For example "ann lee"
                        // becomes "ann" before firstLetterCap.
                        Fname = listWorkspaceItemDetails.get(position).getCreatedBy().getDisplayName().trim();
                        if (Fname != null && Fname.trim().length() > 0) {
                            if (Fname.contains(" ")) {
                                holder.tv_user_name.setText(Methods.firstLetterCap(Fname.substring(0, Fname.indexOf(" "))));
                            } else {
                                holder.tv_user_name.setText(Methods.firstLetterCap(Fname));
                            }
                        } else {
                            Fname = listWorkspaceItemDetails.get(position).getCreatedBy().getEmailId();
                            if (Fname.contains("@")) {
                                holder.tv_user_name.setText(Methods.firstLetterCap(Fname.trim().substring(0, Fname.trim().indexOf("@"))));
                            } else {
                                holder.tv_user_name.setText(Methods.firstLetterCap(Fname.trim()));
                            }
                        }
                    } else {
                        holder.tv_user_name.setText("You");
                    }

                    //Image Profile
                    String strProfileImageUrl;

                    // The thumbnail URL is the service base, then "/User/", the creator's user ID,
                    // "/large/", and the session token as the last segment.
                    strProfileImageUrl = AlsalixValues.Web.ShowThumbnailService.SERVICE_URL + "/User/" + listWorkspaceItemDetails.get(position).getCreatedBy().getUserId() + "/large/" +
                            mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
                    holder.imgProfPic.setVisibility(View.VISIBLE);
                    holder.txtProfPic.setVisibility(View.GONE);
                    // This reduces to "tag is non-null and equals the URL". When it holds, the
                    // recycled view already shows this user's picture and the load is skipped.
                    // Otherwise the tag is set before loading, so the next bind can recognise the
                    // same URL.
                    if (holder.imgProfPic.getTag() != null && (holder.imgProfPic.getTag() == null || ((String) holder.imgProfPic.getTag()).equals(strProfileImageUrl))) {
                        com.alsalix.android.Utils.Log.i(TAG, "getTag() has tag: ");
                    } else {
                        com.alsalix.android.Utils.Log.i(TAG, "getTag() has No tag: ");
                        holder.imgProfPic.setTag(strProfileImageUrl);
                        ImageLoader.getInstance().displayImage(strProfileImageUrl, holder.imgProfPic, options_profile, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                try {
                                    // The fade-in runs when the picture finishes loading. Any
                                    // exception from loading or starting the animation is caught
                                    // so it cannot break binding.
                                    Animation myFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.profile_image_anim);
                                    view.setAnimation(myFadeInAnimation);
                                    myFadeInAnimation.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                    // The separator is hidden when hasHeader is true for the next position, so no
                    // divider is drawn just above a new header.
                    if (hasHeader(position + 1)) {
                        holder.ll_sptr.setVisibility(View.GONE);
                    } else {
                        holder.ll_sptr.setVisibility(View.VISIBLE);
                    }

                    //Message type content
                    if (listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Message")) {
                        if (!Methods.isUrl(listWorkspaceItemDetails.get(position).getMessage().trim().toLowerCase())) {
                            holder.tv_user_msg.setTextIsSelectable(true);
                            // The view is stored as its own tag so the touch listener can read it
                            // back from the view it receives.
                            holder.tv_user_msg.setTag(holder.tv_user_msg);
                            // The action mode callback is not given the view, so this listener
                            // records which message view was touched last. Returning false lets
                            // the touch go on to the normal selection handling.
                            holder.tv_user_msg.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    selectedUserMsg = (EmojiconTextView) v.getTag();
                                    return false;
                                }
                            });
                            // This replaces the text selection menu with share_menu.
                            // onCreateActionMode returns true so the mode starts.
                            // onPrepareActionMode returns false because the menu never changes
                            // after creation.
                            holder.tv_user_msg.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                                @Override
                                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                    getActivity().getMenuInflater().inflate(R.menu.share_menu, menu);
                                    return true;
                                }

                                @Override
                                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                    return false;
                                }

                                @Override
                                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                                    switch (item.getItemId()) {
                                        case R.id.menu_item_share:
                                            // This shares the text selected in the view recorded
                                            // by the touch listener. escapeJava reverses the
                                            // unescapeJava applied for display, so shared text is
                                            // in the stored escaped form.
                                            String selectedText = getSelectedText(selectedUserMsg);
                                            selectedText = StringEscapeUtils.escapeJava(selectedText);
                                            shareIntent(selectedText);
                                            return true;

                                        default:
                                            break;
                                    }
                                    return false;
                                }

                                @Override
                                public void onDestroyActionMode(ActionMode mode) {

                                }
                            });
                        }

                        // Defaults for a message row: the card and image area are hidden and the
                        // row is shown. The URL branch below turns the card back on.
                        holder.ll_ws_item_file.setVisibility(View.GONE);
                        holder.ll_item_row.setVisibility(View.VISIBLE);
                        holder.ll_ws_item_image.setVisibility(View.GONE);

                        //Message is a url: show it as a link preview
                        if (Methods.isUrl(listWorkspaceItemDetails.get(position).getMessage().trim().toLowerCase())) {
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            // The link text is shown underlined in blue, and the file card is
                            // reused as a link preview.
                            holder.tv_user_msg.setText(Html.fromHtml("<font color='#007AFF'><u>" + StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()) + "</u></font>"));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_drawer_link);

                            // With a non-empty image URL, the background icon is cleared so it
                            // does not show around the 96 by 96 pixel Picasso thumbnail. The link
                            // icon is used as placeholder and on error.
                            if ((listWorkspaceItemDetails.get(position).getImageUrl() != null) && (listWorkspaceItemDetails.get(position).getImageUrl().length() > 0)) {
                                holder.iv_file_image.setBackgroundResource(android.R.color.transparent);
                                Picasso.with(mContext)
                                        .load(listWorkspaceItemDetails.get(position).getImageUrl())
                                        .placeholder(R.drawable.ic_drawer_link)
                                        .error(R.drawable.ic_drawer_link)
                                        .resize(96, 96)
                                        .into(holder.iv_file_image);
                            } else {
                                // The bitmap is cleared so a recycled holder does not keep a
                                // previous item's preview image.
                                holder.iv_file_image.setImageBitmap(null);
                                holder.iv_file_image.setBackgroundResource(R.drawable.ic_drawer_link);
                            }
                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getSnippet()));

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());

                            // && binds tighter than ||, so the card shows when the snippet is
                            // non-empty or the title is non-empty. It is hidden only when both are
                            // missing or empty.
                            if (StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getSnippet()) != null &&
                                    !StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getSnippet()).isEmpty() ||
                                    listWorkspaceItemDetails.get(position).getTitle() != null && !listWorkspaceItemDetails.get(position).getTitle().isEmpty()) {

                                holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            } else {
                                holder.ll_ws_item_file.setVisibility(View.GONE);
                            }

                        } else {
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                        }

                        //File type content
                    } else if (listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("File")) {
                        // Image files show the picture area and hide the card. Every other file
                        // type shows the card with a type icon, and unknown types get the generic
                        // files icon.
                        if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("image")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.VISIBLE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.GONE);

                            String imgUrlLocal = "";

                            if ((listWorkspaceItemDetails.get(position).getImageUrl() != null) && (listWorkspaceItemDetails.get(position).getImageUrl().contains("file://"))) {
                                imgUrlLocal = listWorkspaceItemDetails.get(position).getImageUrl();
                            } else {
                                imgUrlLocal = Methods.getThumbnailFilePath(getActivity(), "WorkspaceItem", listWorkspaceItemDetails.get(position).getWsItemId(), "medium");
                            }

                            com.alsalix.android.Utils.Log.d(TAG, "getView: imgUrllocal " + imgUrlLocal);

                            // Inside this adapter, options names the adapter's own field, which
                            // shadows the fragment field of the same name.
                            ImageLoader.getInstance().displayImage(imgUrlLocal, holder.iv_img, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                }
                            });

                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("pdf")) {
                            // Every non-image file branch first sets the message and then
                            // overwrites it with "Uploaded a new file". The message text ends up
                            // in the file size line and the title in the file name line.
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_pdf);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());

                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("video")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_video);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("text")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_text);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("ppt")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_ppt);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("sheet")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_excel);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());


                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("doc")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_word);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("zip")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_zip);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else if (listWorkspaceItemDetails.get(position).getFileType().equalsIgnoreCase("audio")) {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_audio);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        } else {
                            holder.tv_user_msg.setText(StringEscapeUtils.unescapeJava(listWorkspaceItemDetails.get(position).getMessage()));
                            holder.ll_ws_item_image.setVisibility(View.GONE);
                            holder.ll_item_row.setVisibility(View.VISIBLE);
                            holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                            holder.iv_file_image.setBackgroundResource(R.drawable.ic_files);
                            holder.tv_user_msg.setText("Uploaded a new file");

                            //message snippet to file size view
                            holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                            //title to file name view
                            holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        }
                        //Mail type
                    } else if (listWorkspaceItemDetails.get(position).getItemType().equalsIgnoreCase("Mail")) {
                        // Mail items show the title both as the message line and in the file name
                        // line, with the message in the size line.
                        holder.tv_user_msg.setText(listWorkspaceItemDetails.get(position).getTitle());
                        holder.ll_ws_item_image.setVisibility(View.GONE);
                        holder.ll_item_row.setVisibility(View.VISIBLE);
                        holder.ll_ws_item_file.setVisibility(View.VISIBLE);
                        holder.iv_file_image.setBackgroundResource(R.drawable.ic_ws_item_mail);

                        //message snippet to file size view
                        holder.tv_ws_item_file_size.setText(listWorkspaceItemDetails.get(position).getMessage());

                        //title to file name view
                        holder.tv_ws_item_file_name.setText(listWorkspaceItemDetails.get(position).getTitle());
                        //Other type
                    } else {
                        // Items of any other type show the raw message without unescaping. The
                        // file card's visibility is left unchanged here.
                        holder.tv_user_msg.setText(listWorkspaceItemDetails.get(position).getMessage());
                        holder.ll_ws_item_image.setVisibility(View.GONE);
                    }

                    // Delivery status icons appear only on the user's own items. Uploading or
                    // Pending shows a clock, Uploaded a single tick, Delivered a gray double tick
                    // and Read an orange double tick. Empty or unknown statuses clear the icon.
                    if (listWorkspaceItemDetails.get(position).getCreatedBy().getUserId().equalsIgnoreCase(mPreferenceHelper.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID))) {
                        if (listWorkspaceItemDetails.get(position).getActionCompletedStatus() != null && listWorkspaceItemDetails.get(position).getActionCompletedStatus().trim().length() > 0) {
                            if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Uploading") || listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Pending")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_time_clock, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                // Every branch sets the same right gravity and a 38 pixel right
                                // padding, not dp, so a recycled holder always ends up with one
                                // consistent layout. Only the drawable differs.
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            } else if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Uploaded")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_single_tick, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            } else if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Delivered")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_double_tick_gray, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            } else if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("Read")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_double_tick_orange, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            } else if (listWorkspaceItemDetails.get(position).getActionCompletedStatus().equalsIgnoreCase("  ")) {
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_double_tick_orange, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());

                            } else {
                                // A drawable ID of 0 removes any icon left on a recycled view.
                                holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                                holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                                holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                            }
                        } else {
                            holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                            holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                            holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                        }
                    } else {
                        holder.tv_msg_date_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.tv_msg_date_time.setCompoundDrawablePadding(5);
                        holder.tv_msg_date_time.setGravity(Gravity.RIGHT);
                        holder.tv_msg_date_time.setPadding(holder.tv_msg_date_time.getPaddingLeft(), holder.tv_msg_date_time.getPaddingTop(), 38, holder.tv_msg_date_time.getPaddingBottom());
                    }

                    // The time text is set after the icon and padding so it always shows this
                    // item's added time.
                    holder.tv_msg_date_time.setText(Methods.getDispalyTimeworkspaceItem(listWorkspaceItemDetails.get(position).getAddedOn()));
                    break;

                //Type info row
                case 2:
                    // Type info rows show the item's message as it is, without unescaping.
                    holder.tv_ws_item_type_info.setText(listWorkspaceItemDetails.get(position).getMessage());
                    break;

                //Unread count row
                case 3:

                    // Singular only for exactly one, as in "1 UNREAD MESSAGE". Zero and larger
                    // counts use the plural, as in "0 UNREAD MESSAGES" or "3 UNREAD MESSAGES".
                    if (unReadCount == 1) {
                        holder.tv_ws_item_type_info.setText(unReadCount + " UNREAD MESSAGE");
                    } else {
                        holder.tv_ws_item_type_info.setText(unReadCount + " UNREAD MESSAGES");
                    }
                    break;
            }
        }
    }
}
