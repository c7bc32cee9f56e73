/*
 * Binds a list of CardModel entries to swipeable card views, and picks for each card one of three
 * layouts: a plain message, a single attachment, or a summary of several attachments. getView
 * inflates the card layout only when no view is recycled. It caches the child views in a
 * ViewHolder kept as the view's tag, then fills the sender avatar, name, date, title and body from
 * the model. The attachment layout is chosen by parsing the model's raw JSON response string and
 * counting the entries of its "attachments" array. The action buttons work through static members
 * of HomeFragment: its card stack for ignore and remind, and its fragment manager for sharing or
 * opening a workspace.
 */
package com.alsalix.android.Adapter.Home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alsalix.android.Dialogs.ShareCardToWSDialog;
import com.alsalix.android.Fragments.Home.HomeFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceDetailsFragmentNew;
import com.alsalix.android.Model.CardModel;
import com.alsalix.android.R;
import com.alsalix.android.Utils.CircleImageView;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row this adapter returns is one card built from root_swipe_card_layout; the ignore and
 * remind buttons discard the top card of HomeFragment.cardStack, so the adapter and that stack
 * must describe the same list.
 */
public class CardStackAdapter extends ArrayAdapter<CardModel> {

    private String TAG = CardStackAdapter.class.getSimpleName();
    /**
     * Used for the inflater, fonts, Picasso loads, toasts and string resources, so it must stay
     * valid for as long as views are bound.
     */
    Context mContext;
    /**
     * Holds the caller's list by reference, with no copy, so later changes to that list show
     * through getCount, getItem and the click handlers.
     */
    List<CardModel> mCardList;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call to the holder of the view being bound; it only ever refers
     * to the most recent bind.
     */
    private ViewHolder viewHolder;

    public CardStackAdapter(Context context, List<CardModel> cardModel) {
        // Passing 0 as the resource and no list leaves ArrayAdapter's own storage empty, which is
        // why getCount, getItem and getItemId are overridden to read mCardList directly.
        super(context, 0);
        mContext = context;
        mCardList = cardModel;
    }

    @Override
    public int getCount() {
        // The stack's size comes from mCardList alone; an empty list gives 0 and getView is then
        // not asked for any card.
        return mCardList.size();
    }

    @Override
    public CardModel getItem(int position) {
        // Indexes mCardList directly, so a position outside 0 to size-1 throws
        // IndexOutOfBoundsException rather than returning null.
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable: after an insert or removal, the same
        // id belongs to a different card.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is looked up again on every bind and kept in a field, although it is only
        // needed when convertView is null.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The model is read before the recycle check because every later step, avatar,
        // attachments, text and listeners, binds from it regardless of whether the view is new.
        final CardModel cardModel = mCardList.get(position);
        // New views get their children looked up and their fonts applied once here; recycled views
        // skip all of this and reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.root_swipe_card_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            viewHolder.imgCardProfilePic = (CircleImageView) convertView.findViewById(R.id.imgCardProfilePic);
            viewHolder.tv_CardProfilePic = (TextView) convertView.findViewById(R.id.tv_CardProfilePic);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
            viewHolder.ll_card_msg = (LinearLayout) convertView.findViewById(R.id.ll_card_msg);
            viewHolder.tv_card_title = (TextView) convertView.findViewById(R.id.tv_card_title);
            viewHolder.tv_card_body = (TextView) convertView.findViewById(R.id.tv_card_body);
            viewHolder.ll_card_single_file = (LinearLayout) convertView.findViewById(R.id.ll_card_single_file);
            viewHolder.tv_card_single_file_msg = (TextView) convertView.findViewById(R.id.tv_card_single_file_msg);
            viewHolder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            viewHolder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
            viewHolder.tv_card_modified = (TextView) convertView.findViewById(R.id.tv_card_modified);
            viewHolder.iv_card_single_file = (ImageView) convertView.findViewById(R.id.iv_card_single_file);
            viewHolder.ll_card_multiple_files = (LinearLayout) convertView.findViewById(R.id.ll_card_multiple_files);
            viewHolder.tv_card_multiple_file_msg = (TextView) convertView.findViewById(R.id.tv_card_multiple_file_msg);
            viewHolder.tv_card_multiple_file_name1 = (TextView) convertView.findViewById(R.id.tv_card_multiple_file_name1);
            viewHolder.tv_card_multiple_file_name2 = (TextView) convertView.findViewById(R.id.tv_card_multiple_file_name2);
            viewHolder.tv_card_multiple_file_name3 = (TextView) convertView.findViewById(R.id.tv_card_multiple_file_name3);
            viewHolder.ll_multiple_card_file1 = (LinearLayout) convertView.findViewById(R.id.ll_multiple_card_file1);
            viewHolder.ll_multiple_card_file2 = (LinearLayout) convertView.findViewById(R.id.ll_multiple_card_file2);
            viewHolder.ll_multiple_card_file3 = (LinearLayout) convertView.findViewById(R.id.ll_multiple_card_file3);
            viewHolder.ll_main_root_file1 = (LinearLayout) convertView.findViewById(R.id.ll_main_root_file1);
            viewHolder.ll_main_root_file2 = (LinearLayout) convertView.findViewById(R.id.ll_main_root_file2);
            viewHolder.ll_main_root_file3 = (LinearLayout) convertView.findViewById(R.id.ll_main_root_file3);
            viewHolder.tv_ignore = (TextView) convertView.findViewById(R.id.tv_ignore);
            viewHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            viewHolder.tv_remind = (TextView) convertView.findViewById(R.id.tv_remind);
            // Fonts are set only at inflation because a recycled view keeps the typefaces it was
            // given; ll_main is passed as a whole layout with the medium face, and the text views
            // after it are then set one by one.
            Methods.setFont(mContext, viewHolder.ll_main, AlsalixValues.ROBOTO_MEDIUM);
            Methods.setFont(mContext, viewHolder.tv_name, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, viewHolder.tv_card_title, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, viewHolder.tv_card_body, AlsalixValues.ROBOTO_LIGHT);
            Methods.setFont(mContext, viewHolder.tv_date_time, AlsalixValues.ROBOTO_LIGHT);
            Methods.setFont(mContext, viewHolder.tv_card_single_file_msg, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, viewHolder.tv_file_name, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, viewHolder.tv_file_size, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, viewHolder.tv_card_modified, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, viewHolder.tv_card_multiple_file_msg, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, viewHolder.tv_card_multiple_file_name1, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, viewHolder.tv_card_multiple_file_name2, AlsalixValues.ROBOTO_REGULAR);
            Methods.setFont(mContext, viewHolder.tv_card_multiple_file_name3, AlsalixValues.ROBOTO_REGULAR);
            // Storing the holder as the tag is what lets the else branch below recover the cached
            // child views without calling findViewById again.
            convertView.setTag(viewHolder);
            // The id is set only when the view is first inflated, so a recycled view keeps the
            // position it was created for, not the one it is now showing.
            convertView.setId(position);
        } else {
            // On recycle, every widget still holds the text, visibility and backgrounds from the
            // card it showed before; any field this bind does not set keeps that old value.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no sender, neither the avatar nor, further down, the name is touched, so both keep
        // whatever a recycled view showed.
        if (cardModel.getSender() != null) {
            // A photo URL takes priority: the image view is shown and the letter avatar hidden.
            // Without one, a coloured circle with one capital letter is shown instead.
            if (cardModel.getSender().getPhotoUrl() != null) {
                viewHolder.imgCardProfilePic.setVisibility(View.VISIBLE);
                // Picasso loads asynchronously and shows ic_person both while loading and on
                // failure. The image is resized to 100 by 100 pixels before it is set into the
                // circular view.
                Picasso.with(mContext)
                        .load(cardModel.getSender().getPhotoUrl())
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .resize(100, 100)
                        .into(viewHolder.imgCardProfilePic);
                viewHolder.tv_CardProfilePic.setVisibility(View.GONE);
            } else {
                viewHolder.tv_CardProfilePic.setVisibility(View.VISIBLE);
                viewHolder.imgCardProfilePic.setVisibility(View.GONE);
                // The display name is used only if it has at least one non-blank character. For
                // example " alice " trims to "alice" and shows "A".
                if (cardModel.getSender().getDisplayName() != null && cardModel.getSender().getDisplayName().trim().length() > 0) {
                    viewHolder.tv_CardProfilePic.setText(cardModel.getSender().getDisplayName().trim().substring(0, 1).toUpperCase());
                    // The circle colour is derived by Methods.setCircleColor from the untrimmed
                    // display name, while the letter comes from the trimmed one.
                    viewHolder.tv_CardProfilePic.setBackground(Methods.setCircleColor(mContext, cardModel.getSender().getDisplayName()));
                } else {
                    // Falls back to the first character of the trimmed email; an empty or
                    // all-blank emailId would make substring(0, 1) throw
                    // StringIndexOutOfBoundsException.
                    viewHolder.tv_CardProfilePic.setText(cardModel.getSender().getEmailId().trim().substring(0, 1).toUpperCase());
                    viewHolder.tv_CardProfilePic.setBackground(Methods.setCircleColor(mContext, cardModel.getSender().getEmailId()));
                }
            }
        }

        // Stays null unless a non-null "attachments" array is read, and a null value sends the
        // bind to the plain message layout.
        JSONArray jarr = null;
        try {
            // The whole attachment section works on the raw JSON kept in the model, not on typed
            // fields; a string that is not a JSON object throws JSONException, caught at the end,
            // and the layout visibilities are then left unchanged.
            JSONObject jobj = new JSONObject(cardModel.getJsonResponseString().toString());
            if (jobj.has("attachments")) {
                try {
                    // A key that is present but set to JSON null leaves jarr null, which is
                    // handled the same way as an empty array.
                    if (!jobj.isNull("attachments")) {
                        // If "attachments" holds something other than an array, getJSONArray
                        // throws. The inner catch only logs it, so jarr stays null and the message
                        // layout is shown.
                        jarr = jobj.getJSONArray("attachments");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jarr != null && jarr.length() > 0) {

                    // Each array element is turned back into a JSON string and mapped onto
                    // CardModel.Attachments by Gson, so field names in the response must match
                    // that class.
                    Gson gson = new Gson();
                    ArrayList<CardModel.Attachments> arrList = new ArrayList<>();
                    for (int i = 0; i < jarr.length(); i++) {
                        CardModel.Attachments mAttachments = new CardModel.Attachments();
                        // The object created on the line above is replaced here by the one Gson
                        // returns.
                        mAttachments = gson.fromJson(jarr.get(i).toString(), CardModel.Attachments.class);
                        arrList.add(mAttachments);
                    }

                    /**
                     * Single file
                     */
                    if (arrList != null && arrList.size() > 0 && arrList.size() == 1) {
                        // Exactly one attachment shows the single-file layout and hides the other
                        // two card bodies, so only one of the three is visible.
                        CardModel.Attachments mAttachments = arrList.get(0);
                        // Reads "snippet" from the JSON rather than from the model; a missing key
                        // throws JSONException and ends the attachment binding early. unescapeJava
                        // turns escape sequences such as a backslash-n into real characters.
                        viewHolder.tv_card_single_file_msg.setText(StringEscapeUtils.unescapeJava(jobj.getString("snippet")));
                        viewHolder.ll_card_msg.setVisibility(View.GONE);
                        viewHolder.ll_card_single_file.setVisibility(View.VISIBLE);
                        viewHolder.ll_card_multiple_files.setVisibility(View.GONE);
                        viewHolder.tv_file_name.setText(mAttachments.getName());
                        // Matches by substring anywhere in the name, not by extension, so
                        // "report.docx" matches "doc". Every branch sets the same ic_card_img
                        // drawable, and a name matching none of the listed strings keeps whatever
                        // background the recycled view had.
                        if (mAttachments.getName().contains("png")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        } else if (mAttachments.getName().contains("jpg")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        } else if (mAttachments.getName().contains("gif")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        } else if (mAttachments.getName().contains("jpeg")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        } else if (mAttachments.getName().contains("xlsx")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        } else if (mAttachments.getName().contains("pdf")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        } else if (mAttachments.getName().contains("ppt")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        } else if (mAttachments.getName().contains("doc")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        } else if (mAttachments.getName().contains("text")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        } else if (mAttachments.getName().contains("zip")) {
                            viewHolder.iv_card_single_file.setBackgroundResource(R.drawable.ic_card_img);
                        }
                        // The length arrives as a string and is divided by 1000 using whole-number
                        // division. For example, "153600" shows "153 kb", and anything under 1000
                        // shows "0 kb". A missing or non-numeric length leaves the size
                        // blank.
                        try {
                            viewHolder.tv_file_size.setText(String.valueOf(Long.parseLong(mAttachments.getLength()) / 1000) + " kb");
                        } catch (NumberFormatException e) {
                            viewHolder.tv_file_size.setText("");
                        }

                        // The modified line is built by joining "Modified", the text from
                        // Methods.differenceInDateTime and "ago" with no spaces added, so any
                        // spacing must come from that helper's result. A missing or null eventDate
                        // shows "Modified Today".
                        if (jobj.has("eventDate") && !jobj.isNull("eventDate")) {
                            String modifiedtime = Methods.differenceInDateTime(jobj.getString("eventDate"));
                            viewHolder.tv_card_modified.setText("Modified" + modifiedtime + "ago");
                        } else {
                            viewHolder.tv_card_modified.setText("Modified Today");
                        }
                    }

                    /**
                     * Two files
                     */
                    if (arrList != null && arrList.size() > 0 && arrList.size() == 2) {
                        // Two attachments use the multi-file layout with its third slot hidden, so
                        // only the two named files are listed.
                        viewHolder.ll_card_msg.setVisibility(View.GONE);
                        viewHolder.ll_card_single_file.setVisibility(View.GONE);
                        viewHolder.ll_main_root_file3.setVisibility(View.GONE);
                        viewHolder.ll_card_multiple_files.setVisibility(View.VISIBLE);
                        viewHolder.tv_card_multiple_file_msg.setText(StringEscapeUtils.unescapeJava(jobj.getString("snippet")));

                        // Both entries are looked up before the null checks because Gson can yield
                        // a null element when the array holds a JSON null.
                        CardModel.Attachments mAttachments1 = arrList.get(0);
                        CardModel.Attachments mAttachments2 = arrList.get(1);

                        if (mAttachments1 != null) {
                            viewHolder.tv_card_multiple_file_name1.setText(mAttachments1.getName());
                            // Uses the same substring matching as the single-file case, but it
                            // sets the background of the slot's layout, not an image view.
                            if (mAttachments1.getName().contains("png")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("jpg")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("gif")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("jpeg")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("xlsx")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("pdf")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("ppt")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("doc")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("text")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("zip")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            }
                        }
                        if (mAttachments2 != null) {
                            viewHolder.tv_card_multiple_file_name2.setText(mAttachments2.getName());
                            if (mAttachments2.getName().contains("png")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("jpg")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("gif")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("jpeg")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("xlsx")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("pdf")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("ppt")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("doc")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("text")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("zip")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            }
                        }
                    }

                    /**
                     * Three or more files
                     */
                    if (arrList != null && arrList.size() > 0 && arrList.size() == 3 || (arrList.size() > 3)) {
                        viewHolder.ll_card_msg.setVisibility(View.GONE);
                        viewHolder.ll_card_single_file.setVisibility(View.GONE);
                        // The third slot is made visible again here because a recycled view may
                        // have hidden it while it was showing a two-file card.
                        viewHolder.ll_main_root_file3.setVisibility(View.VISIBLE);
                        viewHolder.ll_card_multiple_files.setVisibility(View.VISIBLE);
                        viewHolder.tv_card_multiple_file_msg.setText(StringEscapeUtils.unescapeJava(jobj.getString("snippet")));

                        CardModel.Attachments mAttachments1 = arrList.get(0);
                        CardModel.Attachments mAttachments2 = arrList.get(1);
                        // Only the first three entries are read; any attachments after the third
                        // are counted in the summary text but never bound individually.
                        CardModel.Attachments mAttachments3 = arrList.get(2);

                        if (mAttachments1 != null) {
                            viewHolder.tv_card_multiple_file_name1.setText(mAttachments1.getName());
                            if (mAttachments1.getName().contains("png")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("jpg")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("gif")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("jpeg")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("xlsx")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("pdf")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("ppt")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("doc")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("text")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments1.getName().contains("zip")) {
                                viewHolder.ll_multiple_card_file1.setBackgroundResource(R.drawable.ic_card_img);
                            }
                        }
                        if (mAttachments2 != null) {
                            viewHolder.tv_card_multiple_file_name2.setText(mAttachments2.getName());
                            if (mAttachments2.getName().contains("png")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("jpg")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("gif")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("jpeg")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("xlsx")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("pdf")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("ppt")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("doc")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("text")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            } else if (mAttachments2.getName().contains("zip")) {
                                viewHolder.ll_multiple_card_file2.setBackgroundResource(R.drawable.ic_card_img);
                            }
                        }
                        if (mAttachments3 != null) {

                            // The count leaves out the two named files. For example, 3 attachments
                            // give "1 more file" and 5 attachments give "3 more files".
                            if ((arrList.size() - 2) == 1) {
                                viewHolder.tv_card_multiple_file_name3.setText(String.valueOf((arrList.size() - 2)) + " more file");
                            } else {
                                viewHolder.tv_card_multiple_file_name3.setText(String.valueOf((arrList.size() - 2)) + " more files");
                            }
                            // The third attachment's name only decides whether the more-files icon
                            // is set; every branch uses ic_card_more_files, and a name matching
                            // none of them keeps the slot's previous background.
                            if (mAttachments3.getName().contains("png")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            } else if (mAttachments3.getName().contains("jpg")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            } else if (mAttachments3.getName().contains("gif")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            } else if (mAttachments3.getName().contains("jpeg")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            } else if (mAttachments3.getName().contains("xlsx")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            } else if (mAttachments3.getName().contains("pdf")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            } else if (mAttachments3.getName().contains("ppt")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            } else if (mAttachments3.getName().contains("doc")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            } else if (mAttachments3.getName().contains("text")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            } else if (mAttachments3.getName().contains("zip")) {
                                viewHolder.ll_multiple_card_file3.setBackgroundResource(R.drawable.ic_card_more_files);
                            }
                        }
                    }
                } else {
                    // An "attachments" key that is null, unreadable or empty shows the plain
                    // message layout with both file layouts hidden.
                    viewHolder.ll_card_msg.setVisibility(View.VISIBLE);
                    viewHolder.ll_card_single_file.setVisibility(View.GONE);
                    viewHolder.ll_card_multiple_files.setVisibility(View.GONE);
                }
            } else {
                // With no "attachments" key at all, the card is shown as a plain message.
                viewHolder.ll_card_msg.setVisibility(View.VISIBLE);
                viewHolder.ll_card_single_file.setVisibility(View.GONE);
                viewHolder.ll_card_multiple_files.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // addedOn is optional. When it is absent the date text is cleared during this bind.
        if (cardModel.getAddedOn() != null) {
            viewHolder.tv_date_time.setText(Methods.convertDatetoMMMDDHHss(cardModel.getAddedOn()));
        } else {
            viewHolder.tv_date_time.setText("");
        }


        // The name takes the display name as given, untrimmed, when it has any non-blank
        // character; otherwise the text of the trimmed email before its first "@" is used.
        if (cardModel.getSender() != null && cardModel.getSender().getDisplayName() != null && cardModel.getSender().getDisplayName().trim().length() > 0) {
            viewHolder.tv_name.setText(cardModel.getSender().getDisplayName());
        } else if (cardModel.getSender() != null) {
            // An emailId without "@" makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            viewHolder.tv_name.setText(cardModel.getSender().getEmailId().trim().substring(0, cardModel.getSender().getEmailId().trim().indexOf("@")));
        }
        // The body comes from the model's snippet field, while the attachment layouts read
        // "snippet" from the JSON; both are unescaped the same way.
        viewHolder.tv_card_body.setText(StringEscapeUtils.unescapeJava(cardModel.getSnippet()));
        viewHolder.tv_card_title.setText(cardModel.getTitle());
        // New listeners are set on every bind so that the captured position always matches the
        // card now shown in this recycled view.
        viewHolder.tv_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "ignore click " + position, Toast.LENGTH_SHORT).show();
                // Ignore discards the top card of the shared static stack in direction 0, no
                // matter which position this view was bound for.
                HomeFragment.cardStack.discardTop(0);
            }
        });
        // Workspace items compare their item type, ignoring case, with a string resource and show
        // an "open" label and icon; every other item shows "share" on the same button. The click
        // handler below still decides its action by card type.
        if (cardModel.getItemType().equalsIgnoreCase(mContext.getString(R.string.item_type_workspace))) {
            viewHolder.tv_share.setText(mContext.getString(R.string.card_open));
            viewHolder.tv_share.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_open_in_new, 0, 0);

        } else {
            viewHolder.tv_share.setText(mContext.getString(R.string.card_share));
            viewHolder.tv_share.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_share, 0, 0);
        }
        viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is read again at click time by the captured position, so the action
                // follows whatever mCardList holds at that index when the user taps.
                CardModel cardModel1 = mCardList.get(position);
                // Mail and file card types open the share dialog with the card id; the dialog is
                // shown through HomeFragment's static fragment manager.
                if (cardModel1.getCardType().equalsIgnoreCase("NEW_MAIL") ||
                        cardModel1.getCardType().equalsIgnoreCase("EDIT_MAIL") ||
                        cardModel1.getCardType().equalsIgnoreCase("NEW_FILE") ||
                        cardModel1.getCardType().equalsIgnoreCase("EDIT_FILE")) {
                    ShareCardToWSDialog drivesFragmentShare = new ShareCardToWSDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("ShareCardIDtoWS", cardModel1.getCardId());
                    drivesFragmentShare.setArguments(bundle);
                    drivesFragmentShare.show(HomeFragment.fragmentManager, "ShareCardItemDialog");
                } else if (cardModel1.getCardType().equalsIgnoreCase("NEW_WS_ITEM") ||
                        cardModel1.getCardType().equalsIgnoreCase("EDIT_WS_ITEM")) {
                    Bundle bundle = new Bundle();
                    // The sender's display name is passed as the workspace name, so this branch
                    // expects the sender to be set.
                    bundle.putString("WorkspaceName", cardModel1.getSender().getDisplayName());
                    bundle.putString("WorkspaceID", cardModel1.getItemId());
                    bundle.putString("FromActivity", "MainActivity");
                    WorkspaceDetailsFragmentNew workspaceDetailsFragment = new WorkspaceDetailsFragmentNew();
                    workspaceDetailsFragment.setArguments(bundle);
                    HomeFragment.fragmentManager.beginTransaction()
                            .replace(R.id.container, workspaceDetailsFragment)
                            .addToBackStack("WorkSpaceDetails").commit();
                } else {
                    // Of the remaining card types only "Dummy_Card" gives feedback, a long toast;
                    // any other type does nothing when tapped.
                    if (mCardList.get(position).getCardType().equalsIgnoreCase("Dummy_Card")) {
                        Methods.longToast(mContext.getResources().getString(R.string.you_can_share_your_cards_in_your_workspaces), mContext);
                    }
                }
            }
        });
        viewHolder.tv_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "remind click " + position, Toast.LENGTH_SHORT).show();
                // Remind discards the top card in direction 1, the same shared stack as ignore but
                // with a different direction value.
                HomeFragment.cardStack.discardTop(1);
            }
        });

        // The same view instance is returned whether it was inflated or recycled; its tag still
        // holds the ViewHolder for the next bind.
        return convertView;
    }


    /**
     * Caches the card layout's child views so that binding a recycled view needs no findViewById
     * calls. Only the six file-slot layouts are public; the rest are package-private.
     */
    public static class ViewHolder {
        LinearLayout ll_main, ll_card_msg, ll_card_single_file, ll_card_multiple_files;
        TextView tv_card_title;
        public LinearLayout ll_main_root_file1, ll_main_root_file2, ll_main_root_file3, ll_multiple_card_file1, ll_multiple_card_file2, ll_multiple_card_file3;
        CircleImageView imgCardProfilePic;
        TextView tv_CardProfilePic, tv_name, tv_date_time;
        TextView tv_card_body, tv_ignore, tv_share, tv_remind;
        TextView tv_card_single_file_msg, tv_file_name, tv_file_size, tv_card_modified;
        ImageView iv_card_single_file;
        TextView tv_card_multiple_file_msg, tv_card_multiple_file_name1, tv_card_multiple_file_name2, tv_card_multiple_file_name3;
    }
}
