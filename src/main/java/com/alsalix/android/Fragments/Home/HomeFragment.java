/*
 * Shows the user's cards from the local card table as a swipeable stack on the home screen. Below
 * the stack sits a pager of the top card's related items, and an empty-state layout appears when
 * the list is empty. init binds the views and CardFetch fills them, and CardFetch runs again after
 * each "CardUpdate" local broadcast received while the fragment is resumed. Reminder and ignore
 * actions always work on the first card in the list: they update its row, queue a JSON copy of it
 * as a sync operation, start the queue task when the network is up, and then replace this fragment
 * with a fresh HomeFragment while it is still attached. The stack, several views, the operation
 * queue DAO and model, and the card list are static, so each new instance overwrites what the last
 * one set.
 */
package com.alsalix.android.Fragments.Home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alsalix.android.Adapter.Home.BottomIndicatorFragmentAdapter;
import com.alsalix.android.Adapter.Home.CardStackAdapter;
import com.alsalix.android.AsyncTask.New.CallOperationQueueAsyncTask;
import com.alsalix.android.AsyncTask.New.SyncFlowMethods;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.CardDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAOUtils.DAOException;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Mail.MailFragment;
import com.alsalix.android.Fragments.Search.SearchFragment;
import com.alsalix.android.Fragments.Workspace.WorkspaceDetailsFragmentNew;
import com.alsalix.android.Interfaces.SwipableCardCallback;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.CardModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.R;
import com.alsalix.android.SwipableCards.cardstatck.cardstack.CardStack;
import com.alsalix.android.SwipableCards.cardstatck.cardstack.DefaultStackEventListener;
import com.alsalix.android.SwipableCards.cardstatck.cardstack.DragGestureDetector;
import com.alsalix.android.Utils.App;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;
import com.alsalix.android.ViewPager.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

/**
 * Receives the reminder dialog's result through OnReminderSet, which always acts on the card at
 * index 0.
 */
public class HomeFragment extends BaseFragment implements ReminderDialogFragment.OnReminderSetInterface{

    private static final String TAG = "HomeFragment";
    View convertView;
    private CardDAO mCardDAO;

    public static CardStack cardStack;

    public static LinearLayout ll_card_linear;

    public static FragmentManager fragmentManager;


    public static CardStackAdapter mCardAdapter;

    /**
     * Cards shown in the stack, replaced on every CardFetch; index 0 is the top card that
     * reminders, ignores and the related-item pager use.
     */
    public static List<CardModel> mCardListFetch;

    public static OperationQueueDAO mOperationQueueDAO;
    /**
     * One queue row object reused for every queued operation; each action overwrites its name,
     * JSON and main id before calling create.
     */
    public static OperationQueueModel mOperationQueueModel;


    private ViewPager mPagerBottom;
    private CirclePageIndicator mPageIndicator;

    private BottomIndicatorFragmentAdapter mIndicatorFragmentAdapter;

    FrameLayout flRelatedItem;


    private PreferenceHelper mPreferenceHelper;


    TextView tv_no_card_msg1, tv_no_card_msg2, tv_related_activity;

    /**
     * Working copy of the counter kept in preferences; setNotification reloads it before each use.
     */
    private int notificationCount = 0;
    /**
     * Last value passed to OnReminderSet; only true leads to any change.
     */
    private boolean mCardRemoveVal;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        convertView = inflater.inflate(R.layout.fragment_home, null);
        final FrameLayout frameMain = (FrameLayout)convertView.findViewById(R.id.frame_main);

        //getting data from bundle

        Bundle mBundle = getArguments();

        // Without arguments the main frame stays hidden and loading is posted to the main looper
        // with a 1 ms delay, so init and CardFetch run after onCreateView returns. The
        // replacements made by OnReminderSet and onIgnore pass a bundle, so they load at once.
        if(mBundle == null){
            frameMain.setVisibility(View.GONE);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameMain.setVisibility(View.VISIBLE);

                    init(convertView);
                    callCardStack();
                }
            },1);
        } else {
            frameMain.setVisibility(View.VISIBLE);
            init(convertView);
            callCardStack();
        }
        // Set on each creation; the swipe callback uses this static manager to open detail
        // screens.
        fragmentManager = getFragmentManager();

        return convertView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_search:
                // Swaps the container's content for the search screen; the item still falls
                // through to the superclass result.
                fragmentTransactionFragment(R.id.container,REPLACE_FRAGMENT, new SearchFragment(),false,0,null,null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.Home));
        setHasOptionsMenu(true);
        // Runs on every creation, including each replacement made after a reminder or an ignore.
        SyncFlowMethods.startOtherThreads(App.getApp());
    }

    public void fetchCardsWithVolley(Context mContext){

    }

    public void CardFetch(){

        try{
            Log.d("HomeFragment"," inside CardFetch: ");

            // Two name/value pairs on the same STATUS column, with the values empty and "READ".
            // getSpecificCards decides how they combine, and results come back ordered by
            // CardDAO.ORDER descending.
            String[] fieldArrayName = new String[]{CardDAO.STATUS, CardDAO.STATUS};
            String[] fieldArrayValue = new String[]{"","READ"};
            mCardListFetch = mCardDAO.getSpecificCards(fieldArrayName,fieldArrayValue,2, CardDAO.ORDER +" DESC ");
        }catch (DAOException e){
            // On a DAO error the previous list is kept; right after init that is the empty list,
            // which leads to the empty-state layout below.
            e.printStackTrace();
        }

        // An empty list shows the no-card layout and hides the stack and every related-item view;
        // any other result goes to the stack branch.
        if(mCardListFetch != null && mCardListFetch.size() == 0){
            cardStack.setVisibility(View.GONE);
            Log.d("HomeFragment","CardFetch: cardStack GONE 327");
            ll_card_linear.setVisibility(View.VISIBLE);
            tv_related_activity.setVisibility(View.GONE);
            flRelatedItem.setVisibility(View.GONE);
            mPagerBottom.setVisibility(View.GONE);
        } else {
            cardStack.setVisibility(View.VISIBLE);
            ll_card_linear.setVisibility(View.GONE);
            // The adapter is rebuilt from the freshly fetched list on every call.
            mCardAdapter = new CardStackAdapter(MainActivity.mContext,mCardListFetch);
            cardStack.setAdapter(mCardAdapter);

            // The callback is installed through a static setter on DragGestureDetector and reads
            // the static list and fragment manager, so it acts on whichever list was fetched last.
            DragGestureDetector.setSwipableCardCallback(new SwipableCardCallback() {
                @Override
                public void onEvent(View view, MotionEvent motionEvent){
                    final int action= MotionEventCompat.getActionMasked(motionEvent);
                    switch (action){
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;

                        // Only the release of a touch opens a detail screen; down and move do
                        // nothing here.
                        case MotionEvent.ACTION_UP:
                            ViewGroup container = (ViewGroup)view;

                            //Get the current card item for position.
                            int currentCardItem = container.getChildAt(0).getId();

                            // The id of the container's first child is used directly as the index
                            // into mCardListFetch, so each card view's id must equal its list
                            // position; id 2, for example, opens the third card.
                            CardModel cardModel = mCardListFetch.get(currentCardItem);

                            // Workspace cards open WorkspaceDetailsFragmentNew with the sender's
                            // display name, the item id and the caller name, mail cards open a
                            // MailFragment with no arguments, and other item types do nothing.
                            if(cardModel.getItemType().equalsIgnoreCase(getString(R.string.item_type_workspace))){

                                Bundle bundle = new Bundle();
                                bundle.putString("WorkspaceName", cardModel.getSender().getDisplayName());
                                bundle.putString("WorkspaceID", cardModel.getItemId());
                                bundle.putString("FromActivity", "MainActivity");

                                WorkspaceDetailsFragmentNew workspaceDetailsFragment = new  WorkspaceDetailsFragmentNew ();
                                workspaceDetailsFragment.setArguments(bundle);

                                // Added to the back stack so Back returns to the card stack.
                                fragmentManager.beginTransaction().replace(R.id.container, workspaceDetailsFragment).addToBackStack("WorkSpaceDetails").commit();

                            } else if(cardModel.getItemType().equalsIgnoreCase(getString(R.string.item_type_mail))){
                                MailFragment mailFragment = new MailFragment();
                                fragmentManager.beginTransaction().replace(R.id.container, mailFragment).addToBackStack("MailFragment").commit();
                            }

                            break;
                    }
                }


            });
        }



        // Related items come only from the top card, and this block runs only while the fragment
        // is attached to its activity.
        if(mCardListFetch != null && mCardListFetch.size() > 0 && getActivity() != null && getChildFragmentManager() != null) {
            if (mCardListFetch.get(0).getLstRelatedItem() != null) {
            }
            if (mCardListFetch.get(0).getLstRelatedItem() != null && mCardListFetch.get(0).getLstRelatedItem().size() > 0) {
                ll_card_linear.setVisibility(View.GONE);
                cardStack.setVisibility(View.VISIBLE);


                tv_related_activity.setVisibility(View.VISIBLE);
                flRelatedItem.setVisibility(View.VISIBLE);
                mPagerBottom.setVisibility(View.VISIBLE);
                mPageIndicator.setVisibility(View.VISIBLE);

                // The pager adapter receives page indices rather than the items: three related
                // items give [0, 1, 2], passed along with the top card's id.
                ArrayList<Integer> viewList = new ArrayList<Integer>();
                for (int i = 0; i < mCardListFetch.get(0).getLstRelatedItem().size(); i++) {
                    viewList.add(i);
                }
                mIndicatorFragmentAdapter = new BottomIndicatorFragmentAdapter(getChildFragmentManager(), viewList, getActivity(), mCardListFetch.get(0).getCardId(), null);
                mPagerBottom.setAdapter(mIndicatorFragmentAdapter);
                mPageIndicator.setViewPager(mPagerBottom);


            } else {
                tv_related_activity.setVisibility(View.GONE);
                flRelatedItem.setVisibility(View.GONE);
                mPagerBottom.setVisibility(View.GONE);
                mPageIndicator.setVisibility(View.GONE);
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCardAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void init(View view) {

        if(getActivity() != null) {
            // Keeps the soft keyboard hidden whenever the views are bound.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        cardStack = (CardStack) view.findViewById(R.id.frame);
        mPagerBottom = (ViewPager)view.findViewById(R.id.pagerBottom);
        mPageIndicator = (CirclePageIndicator)view.findViewById(R.id.underLineindicator);
        ll_card_linear = (LinearLayout) view.findViewById(R.id.ll_card_linear);
        ll_card_linear.setVisibility(View.GONE);

        flRelatedItem = (FrameLayout) view.findViewById(R.id.flRelatedItem);



        tv_no_card_msg1=(TextView) view.findViewById(R.id.tv_no_card_msg1);
        tv_no_card_msg2=(TextView) view.findViewById(R.id.tv_no_card_msg2);
        tv_related_activity = (TextView) view.findViewById(R.id.tv_related_activity);
        Methods.setFont(App.getApp(),tv_no_card_msg1,AlsalixValues.ROBOTO_REGULAR);
        Methods.setFont(App.getApp(),tv_no_card_msg2,AlsalixValues.ROBOTO_LIGHT);
        // With clip-to-padding off and 40 px of side padding, neighbouring related-item pages show
        // at the edges, 10 px apart.
        mPagerBottom.setClipToPadding(false);
        mPagerBottom.setPadding(40, 0, 40, 0);
        mPagerBottom.setPageMargin(10);

        mPreferenceHelper = new PreferenceHelper(getActivity());
        mOperationQueueModel = new OperationQueueModel();

        // Both DAOs are built on the database handle from DbHelper.getInstance.
        mOperationQueueDAO = new OperationQueueDAO(getActivity(), DbHelper.getInstance(getActivity()).getSQLiteDatabase());
        mCardDAO = new CardDAO(getActivity(),DbHelper.getInstance(getActivity()).getSQLiteDatabase());

        // Starts empty, so a failed first query in CardFetch leaves an empty list rather than
        // null.
        mCardListFetch = new ArrayList<>();
        String[] fieldArrayName = new String[]{CardDAO.STATUS};
        String[] fieldArrayValue = new String[]{""};
        // The empty-state layout stays visible until CardFetch chooses between it and the stack.
        ll_card_linear.setVisibility(View.VISIBLE);
    }

    public void callCardStack() {
        // The stack listener is installed before CardFetch sets the adapter.
        cardStack.setListener(new DefaultStackEventListener(300));
        CardFetch();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.Home);
        // Registered here and removed in onPause, so card updates are reloaded only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiver),
                new IntentFilter("CardUpdate"));

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);

    }



    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The action is compared against the same name used in the IntentFilter.
            // Before init has run, the delayed runnable's own CardFetch loads the cards.
            if (action.equalsIgnoreCase("CardUpdate") && mCardDAO != null) {
                CardFetch();
            }

        }
    };



    @Override
    public void OnReminderSet(boolean value, String reminderType, boolean isSomeDay, String dateSelected) {
        mCardRemoveVal = value;
        String reminderMessage = "Reminder Set";
        // A false value leaves the card, the queue and the screen unchanged.
        if(mCardRemoveVal) {
            // A date picked by the user is stored as given, queued as "CardRemindDate" and
            // scheduled as an alarm, with no toast.
            if(isSomeDay){
                try {
                    CardModel cardModel = mCardListFetch.get(0);
                    cardModel.setStatus("REMINDER");
                    cardModel.setReminderType(reminderType);
                    cardModel.setRemindOn(dateSelected);
                    mCardDAO.updateWithStringKey(cardModel, CardDAO.CARD_ID, cardModel.getCardId());

                    Gson gson = new Gson();
                    String jsonString = gson.toJson(cardModel, CardModel.class);

                    mOperationQueueModel.setOperationName("CardRemindDate");
                    mOperationQueueModel.setJsonString(jsonString);
                    mOperationQueueModel.setMainId(cardModel.getCardId());
                    mOperationQueueDAO.create(mOperationQueueModel);

                    if(AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        new CallOperationQueueAsyncTask(getActivity()).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                    }



                    // The alarm is set only if the row update and queue insert succeed, since an
                    // exception in either jumps to the catch blocks.
                    setNotification(dateSelected, mCardListFetch.get(0));

                } catch (DAOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    CardModel cardModel = mCardListFetch.get(0);
                    cardModel.setStatus("REMINDER");
                    cardModel.setReminderType(reminderType);

                    // For the preset types, dateSelected is recomputed as "dd/MM/yyyy HH:mm:ss"
                    // text. A type not matched below sets no remind time, keeps the passed-in date
                    // for the alarm and keeps the default message.
                    if(reminderType.equalsIgnoreCase("WEEKEND")) {

                        //Week-end
                        Calendar date = Calendar.getInstance();

                        // On a Saturday the date moves a full week ahead; on any other day it
                        // steps forward to the coming Saturday (Wednesday plus 3 days). The date
                        // is then reparsed with 8:00:00, so the reminder fires at 08:00.
                        if(date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
                            date.add(Calendar.DATE,7);
                            String next_saturday = new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());
                            Date add_8am_in_date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(next_saturday+" 8:00:00");

                            dateSelected = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(add_8am_in_date);
                        } else {
                            while(date.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY ){
                                date.add(Calendar.DATE,1);
                            }
                            String coming_saturday = new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());
                            Date add_8am_in_date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(coming_saturday+" 8:00:00");
                            dateSelected = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(add_8am_in_date);
                        }


                        cardModel.setRemindOn(dateSelected);
                        reminderMessage = "Reminder set for weekend";

                    } else if(reminderType.equalsIgnoreCase("NEXT_WEEK")) {

                        //Next-Week = Monday

                        Calendar date = Calendar.getInstance();

                        // Same rule with Monday: on a Monday the reminder moves to the next
                        // Monday, on a Sunday to the following day, at 08:00 in both cases.
                        if(date.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
                            date.add(Calendar.DATE,7);
                            String next_monday = new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());
                            Date add_8am_in_date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(next_monday+" 8:00:00");
                            dateSelected = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(add_8am_in_date);
                        } else {
                            while(date.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
                                date.add(Calendar.DATE,1);
                            }
                            String coming_monday = new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());
                            Date add_8am_in_date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(coming_monday+" 8:00:00");
                            dateSelected = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(add_8am_in_date);
                        }


                        cardModel.setRemindOn(dateSelected);
                        reminderMessage = "Reminder set for next week";
                    } else if(reminderType.equalsIgnoreCase("TOMORROW")) {
                        //Tomorrow = Add one-day

                        Date d = new Date();
                        String dateonly = new SimpleDateFormat("dd/MM/yyyy").format(d);
                        // Today's date at 08:00 plus one day, whatever the current time; 14:30 on
                        // the 5th gives 08:00 on the 6th.
                        Date add_8am_in_date = DateUtils.addDays(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dateonly+" 8:00:00"),1);

                        dateSelected = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(add_8am_in_date);

                        cardModel.setRemindOn(dateSelected);
                        reminderMessage = "Reminder set for tommorow";
                    } else if(reminderType.equalsIgnoreCase("LATER")) {
                        //Later = Add 4 hours to current date time
                        Date d = new Date();
                        String todays_curr_date_time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(d);
                        // Four hours from now with seconds kept; 21:15:40 gives 01:15:40 the next
                        // day.
                        d = DateUtils.addHours(d,4);
                        dateSelected = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(d);
                        cardModel.setRemindOn(dateSelected);
                        reminderMessage = "Reminder set";
                    } else if(reminderType.equalsIgnoreCase("EVENING")) {
                        long todays_curr_date_time = System.currentTimeMillis();
                        String todays_curr_date_time_string = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(todays_curr_date_time);

                        // Evening
                        Date d = new Date();
                        //Set 6pm from Today's Date
                        String dateonly = new SimpleDateFormat("dd/MM/yyyy").format(d);
                        Date add_6pm_in_date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dateonly + " 18:00:00");
                        dateSelected = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(add_6pm_in_date);

                        long todays_6pm_date_time = add_6pm_in_date.getTime();

                        // Uses today at 18:00 if that is still ahead, otherwise tomorrow at 18:00;
                        // at 19:00 now, the result is 18:00 tomorrow. Only the second case changes
                        // the toast text, while the first keeps "Reminder Set".
                        if(todays_6pm_date_time > todays_curr_date_time) {
                            cardModel.setRemindOn(dateSelected);
                        } else {
                            //Add 1 day to 6pm, if the current date time has passed time at 6pm
                            add_6pm_in_date = DateUtils.addDays(add_6pm_in_date,1);
                            dateSelected = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(add_6pm_in_date);
                            cardModel.setRemindOn(dateSelected);
                            reminderMessage = "Reminder set for evening";
                        }


                    }
                    // The row update, the queue insert, the queue start, the alarm and the toast
                    // run in this order, and an exception in any step skips the steps after it.
                    mCardDAO.updateWithStringKey(cardModel, CardDAO.CARD_ID, cardModel.getCardId());

                    Gson gson = new Gson();
                    String jsonString = gson.toJson(cardModel, CardModel.class);

                    // Queued as "CardReminder" with the card's JSON; the queue task starts only
                    // when the network check passes, and otherwise the row is only stored.
                    mOperationQueueModel.setOperationName("CardReminder");
                    mOperationQueueModel.setJsonString(jsonString);
                    mOperationQueueModel.setMainId(cardModel.getCardId());
                    mOperationQueueDAO.create(mOperationQueueModel);


                    if(AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
                        new CallOperationQueueAsyncTask(getActivity()).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                    }


                    setNotification(dateSelected, mCardListFetch.get(0));

                    Methods.smallToast(reminderMessage,getActivity());

                } catch (DAOException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both reminder branches end by replacing this fragment with a new HomeFragment whose
            // bundle holds swipe=remind; the non-null bundle makes the new fragment load without
            // the delay.
            if(getActivity() != null) {
                Bundle b = new Bundle();
                b.putString("swipe", "remind");
                ((BaseActivity) getActivity()).fragmentTransaction(R.id.container, REPLACE_FRAGMENT, new HomeFragment(), true, 0, b, "HomeMain");
            }
        }
    }

    private void setNotification(String dateSelected, CardModel cardModel) {

        // The stored counter is incremented and saved before use (4 becomes 5) and becomes the
        // PendingIntent request code, so each reminder gets its own alarm rather than reusing an
        // earlier one.
        notificationCount = mPreferenceHelper.getInteger("notificationCount");
        notificationCount++;
        mPreferenceHelper.addInteger("notificationCount", notificationCount);

        AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(getActivity(), ReminderAlarm.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("Name",cardModel.getTitle());
        notificationIntent.putExtra("Description",cardModel.getSnippet());
        notificationIntent.putExtra("NotifyCount",notificationCount);

        // If a matching PendingIntent with the same request code already exists,
        // FLAG_UPDATE_CURRENT replaces its extras with these.
        PendingIntent pi = PendingIntent.getBroadcast(getActivity(), notificationCount, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // RTC_WAKEUP takes wall-clock milliseconds, here derived by Methods.datetoSetReminder from
        // the date string, and wakes the device when the alarm fires.
        mgr.set(AlarmManager.RTC_WAKEUP, Methods.datetoSetReminder(dateSelected),pi);
    }

    /**
     * Marks the top card IGNORED and queues it as "CardIgnored"; the two DAO calls sit in separate
     * try blocks, so the operation is queued even if the row update fails.
     */
    public void onIgnore() {
        CardModel mCardModel = mCardListFetch.get(0);
        mCardModel.setStatus("IGNORED");
        try {
            mCardDAO.updateWithStringKey(mCardModel, CardDAO.CARD_ID, mCardModel.getCardId());
        } catch (DAOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        String jsonString = gson.toJson(mCardModel, CardModel.class);

        mOperationQueueModel.setOperationName("CardIgnored");
        mOperationQueueModel.setJsonString(jsonString);
        mOperationQueueModel.setMainId(mCardModel.getCardId());
        try {
            mOperationQueueDAO.create(mOperationQueueModel);
        } catch (DAOException e) {
            e.printStackTrace();
        }

        // Refreshes the stack right away, before this fragment is replaced below.
        mCardAdapter.notifyDataSetChanged();

        if(AlsalixValues.Commons.IS_NETWORK_AVAILABLE()) {
            new CallOperationQueueAsyncTask(getActivity()).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        }

        Methods.smallToast(getActivity().getResources().getString(R.string.card_ignored),getActivity());
        // Replaces this fragment with a new one carrying swipe=ignore, passing false where the
        // reminder path passes true, and with a different tag.
        if(getActivity() != null) {
            Bundle b = new Bundle();
            b.putString("swipe", "ignore");
            ((BaseActivity) getActivity()).fragmentTransaction(R.id.container, REPLACE_FRAGMENT, new HomeFragment(), false, 0, b,"HomeFragment");
        }
    }
}
