/*
 * Runs Home screen flows end to end against AlsalixService: a card arriving in the card stack,
 * tomorrow and someday reminders, and sharing cards to a workspace. The helpers imported from
 * MailFlowTest sign up a user with a mail account, deliver mail and host activities.
 * homeWithMailCard builds the shared starting point of a stored NEW_MAIL card shown in
 * HomeFragment. Each test drives views and dialogs, runs the main looper, waits for the queued
 * actions to be sent, and then checks the stored cards, the action records (including their failed
 * count), the scheduled alarms, the notifications and the toasts.
 */
package com.alsalix.android.Home;

import static com.alsalix.android.Mail.MailFlowTest.app;
import static com.alsalix.android.Mail.MailFlowTest.db;
import static com.alsalix.android.Mail.MailFlowTest.host;
import static com.alsalix.android.Mail.MailFlowTest.mailIn;
import static com.alsalix.android.Mail.MailFlowTest.sendMail;
import static com.alsalix.android.Mail.MailFlowTest.signUpWithMailAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alsalix.android.AlsalixService;
import com.alsalix.android.AlsalixTestRunner;
import com.alsalix.android.AsyncTask.DirectHit.WorkspaceAddAsyncTask;
import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.ActionDelDAO;
import com.alsalix.android.DAO.CardDAO;
import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.Dialogs.ShareCardToWSDialog;
import com.alsalix.android.Fragments.Home.HomeFragment;
import com.alsalix.android.Fragments.Home.ReminderDialogFragment;
import com.alsalix.android.Mail.MailFlowTest;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.ActionDelModel;
import com.alsalix.android.Model.CardModel;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.R;
import com.alsalix.android.SwipableCards.cardstatck.cardstack.CardStack;
import com.alsalix.android.TestSupport;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Home against the replacement service: the card a new mail brings shows in the card stack, a
 * reminder set on it is saved on the service and rings its notification, and a card is shared to a
 * workspace.
 */
@RunWith(AlsalixTestRunner.class)
public class HomeCardsTest {

    /**
     * This address is used to sign up the mail account and is also passed to every sendMail call.
     */
    private static final String ADDRESS = "home.ann@example.com";

    @Before
    public void setUp() throws Exception {
        // Both calls run before every test, so each test signs up again against a reset service
        // and a fresh queue.
        AlsalixService.reset();
        TestSupport.freshQueue();
    }

    @Test
    public void homeShowsNoCardThenTheCardOfANewMail() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what the drawer's Home item does once the drawer has closed (the drawer itself: MainShellTest)
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment(), "HomeFragment").commit();
        // The loop runs the looper in 10 ms steps for up to 15 s, until Home has a view and its
        // card stack is hidden. That hidden stack, together with the visible ll_card_linear, is
        // the no-card state.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return home(activity) != null && home(activity).getView().findViewById(R.id.frame).getVisibility() == View.GONE;
        }, 15000);
        assertEquals(View.VISIBLE, home(activity).getView().findViewById(R.id.ll_card_linear).getVisibility());

        // the change stream brings the mail's card while Home is open
        sendMail(accountId, ADDRESS, "Hello", "Hi there");
        final CardStack stack = home(activity).getView().findViewById(R.id.frame);
        TestSupport.waitFor(() -> stack.getVisibility() == View.VISIBLE && stack.getChildCount() > 0, 15000);
        assertEquals(View.GONE, home(activity).getView().findViewById(R.id.ll_card_linear).getVisibility());
        // The top card is the last child of the stack.
        View top = topCard(stack);
        assertEquals("Hello", ((TextView) top.findViewById(R.id.tv_card_title)).getText().toString());
        assertEquals("Test User", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());

        // the next mail of that sender comes first; its card relates the earlier one
        sendMail(accountId, ADDRESS, "Again", "More news");
        final ViewPager related = home(activity).getView().findViewById(R.id.pagerBottom);
        TestSupport.waitFor(() -> related.getVisibility() == View.VISIBLE && related.getAdapter() != null, 15000);
        assertEquals(1, related.getAdapter().getCount());
        assertEquals("Hello", ((FragmentStatePagerAdapter) related.getAdapter()).getItem(0).getArguments().getString("Title"));
    }

    @Test
    public void tomorrowReminderIsSavedOnTheServiceAndItsAlarmRingsTheNotification() throws Exception {
        HomeFragment home = homeWithMailCard();
        // The dialog goes on HomeFragment's static fragmentManager, and the looper is run so that
        // the dialog exists before reminderDialog() looks it up.
        new ReminderDialogFragment(home).show(HomeFragment.fragmentManager, "ReminderDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        reminderDialog().findViewById(R.id.imgTommorow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reminder set for tommorow", ShadowToast.getTextOfLatestToast());
        // The test waits for the queue so that the "CardReminder" action has been sent before its
        // failed count is checked.
        TestSupport.waitForQueue();

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The expected value is tomorrow's date in dd/MM/yyyy with the fixed time 08:00:00,
        // matching the stored remindOn string character for character.
        String remindOn = new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()) + " 08:00:00";
        CardModel saved = card();
        assertEquals("REMINDER", saved.getStatus());
        assertEquals("TOMORROW", saved.getReminderType());
        assertEquals(remindOn, saved.getRemindOn());
        // The first action record whose action field is "CardReminder" must show zero failures,
        // meaning the service accepted it.
        assertEquals(0, new ActionDelDAO(app(), db()).findFirstByField(ActionDelDAO.ACTION_EACTION, "CardReminder").getFailed());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm time is derived from the same string with Methods.datetoSetReminder, so the
        // alarm and the saved card must agree.
        assertEquals(Methods.datetoSetReminder(remindOn), alarm.triggerAtTime);
        // The alarm's PendingIntent is fired directly, and the looper is run so that its handling
        // finishes. That handling must post exactly one notification titled with the card's title
        // and show the toast.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.new_notification_received), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void somedayReminderSendsThePickedDateAndSetsItsAlarm() throws Exception {
        HomeFragment home = homeWithMailCard();
        new ReminderDialogFragment(home).show(HomeFragment.fragmentManager, "ReminderDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        reminderDialog().findViewById(R.id.imgSomeDay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the pickers start at the current day and time
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker day = picker.findViewById(R.id.datePicker1);
        TimePicker time = picker.findViewById(R.id.timePicker1);
        // The expected string has no zero padding and adds 1 to the zero-based month. For example,
        // day 7, month index 2, 9 o'clock and minute 5 give "7/3/" plus the year plus " 9:5: 00".
        String picked = day.getDayOfMonth() + "/" + (day.getMonth() + 1) + "/" + day.getYear()
                + " " + time.getCurrentHour() + ":" + time.getCurrentMinute() + ": 00";
        Calendar minute = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the millisecond value falls on the whole
        // picked minute, which is what the alarm trigger is compared with.
        minute.clear();
        minute.set(day.getYear(), day.getMonth(), day.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute());
        picker.findViewById(R.id.btnDialogOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitForQueue();

        CardModel saved = card();
        assertEquals("REMINDER", saved.getStatus());
        assertEquals(picked, saved.getRemindOn());
        assertEquals(0, new ActionDelDAO(app(), db()).findFirstByField(ActionDelDAO.ACTION_EACTION, "CardRemindDate").getFailed());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm's presence is asserted first, so a missing alarm fails with a message instead
        // of a NullPointerException.
        assertNotNull("no alarm for the picked date", alarm);
        assertEquals(minute.getTimeInMillis(), alarm.triggerAtTime);
    }

    @Test
    public void sharedCardsBecomeMailItemsOfTheWorkspace() throws Exception {
        HomeFragment home = homeWithMailCard();
        BaseActivity activity = (BaseActivity) home.getActivity();
        // This is the id of the mail in INBOX, which both shared workspace items must carry as
        // their item id.
        String mailId = mailIn("INBOX").getMailId();
        PreferenceHelper prefs = new PreferenceHelper(app());
        // These values are stored just before WorkspaceAddAsyncTask runs: a workspace named "Team"
        // with an empty keyword list, empty JSON arrays for users and attributes, and an empty
        // type.
        prefs.addString("WorkspaceName", "Team");
        prefs.addString("WorkspaceKeywordList", "");
        prefs.addString("WorkspaceUsersList", "[]");
        prefs.addString("WorkspaceAttributesList", "[]");
        prefs.addString("workspaceType", "");
        // The callback does nothing, so the task's completion is detected by polling until exactly
        // one workspace is stored.
        new WorkspaceAddAsyncTask(activity, code -> { }).execute();
        final WorkspaceDAO workspaces = new WorkspaceDAO(app(), db());
        TestSupport.waitFor(() -> workspaces.findAll().size() == 1, 15000);
        String wsId = workspaces.findAll().get(0).getWsId();

        // the mail card's share button opens the workspace list; tapping the workspace shares it
        topCard(HomeFragment.cardStack).findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shareTo(activity, "ShareCardItemDialog", 0);
        assertEquals(app().getString(R.string.card_shared), ShadowToast.getTextOfLatestToast());

        // a card of an edited mail is shared the same way
        CardModel edited = card();
        edited.setCardId("edited-card");
        edited.setCardType("EDIT_MAIL");
        new CardDAO(app(), db()).create(edited);
        // This dialog is opened directly with the card id in "ShareCardIDtoWS", standing for the
        // edited mail's share action, and it is tagged "EditedCard" so that shareTo can find it.
        ShareCardToWSDialog dialog = new ShareCardToWSDialog();
        Bundle args = new Bundle();
        args.putString("ShareCardIDtoWS", "edited-card");
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "EditedCard");
        shadowOf(Looper.getMainLooper()).idle();
        shareTo(activity, "EditedCard", 0);

        List<WorkspaceItemModel> items = new ArrayList<>();
        for (WorkspaceItemModel item : new WorkspaceItemDAO(app(), db()).findAll()) {
            // Only items of the new workspace whose type is "Mail" are kept, so one item is
            // expected for each share.
            if (wsId.equals(item.getWsId()) && "Mail".equals(item.getItemType())) items.add(item);
        }
        assertEquals(2, items.size());
        List<ActionDelModel> sent = new ArrayList<>();
        for (ActionDelModel record : new ActionDelDAO(app(), db()).findAll()) {
            if ("WorkspaceItemAdd".equals(record.geteAction())) sent.add(record);
        }
        assertEquals(2, sent.size());
        // Each workspace item id is compared with both action ids, so the check holds whichever
        // order the two lists come back in.
        for (int i = 0; i < 2; i++) {
            assertEquals(0, sent.get(i).getFailed());
            assertEquals(mailId, items.get(i).getItemId());
            assertEquals("Hello", items.get(i).getTitle());
            // the service's item replaced the local one made under the queued id
            assertNotEquals(sent.get(i).getActionId(), items.get(i).getWsItemId());
            assertNotEquals(sent.get(i).getActionId(), items.get(1 - i).getWsItemId());
        }
    }

    // ------------------------------------------------------------------ steps

    /** A user whose new mail brought a home card, with Home (HomeFragment) showing it. */
    private static HomeFragment homeWithMailCard() throws Exception {
        String accountId = signUpWithMailAccount(ADDRESS);
        sendMail(accountId, ADDRESS, "Hello", "Hi there");
        // The card type "NEW_MAIL" confirms that the mail created a card before Home is shown.
        assertEquals("NEW_MAIL", card().getCardType());
        // host comes from MailFlowTest and supplies the BaseActivity that hosts Home here.
        BaseActivity activity = host(null, null);
        // HomeFragment builds its card adapter on MainActivity's context.
        MainActivity.mContext = activity;
        HomeFragment home = new HomeFragment();
        Bundle args = new Bundle();
        // "swipe" is set to "none" in the fragment's arguments.
        args.putString("swipe", "none");
        // The fragment is added to the container, and the looper is run so that the transaction
        // completes and fills the static cardStack before the check.
        activity.fragmentTransaction(R.id.container, BaseFragment.ADD_FRAGMENT, home, false, 0, args, "HomeFragment");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeFragment.cardStack.getChildCount() > 0);
        return home;
    }

    private static CardModel card() throws Exception {
        List<CardModel> cards = new CardDAO(app(), db()).findAll();
        // The helper fails the test unless exactly one card is stored, which guards every test
        // that reads the card back.
        assertEquals(1, cards.size());
        return cards.get(0);
    }

    private static HomeFragment home(MainActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The helper returns null until Home is in the container and has a view, so the waitFor
        // conditions can call it before that point without throwing.
        return shown instanceof HomeFragment && shown.getView() != null ? (HomeFragment) shown : null;
    }

    private static ViewGroup topCard(CardStack stack) {
        // An empty stack gives index -1, and getChildAt then returns null, so callers wait for
        // children first.
        return (ViewGroup) stack.getChildAt(stack.getChildCount() - 1);
    }

    private static Dialog reminderDialog() {
        return ((DialogFragment) HomeFragment.fragmentManager.findFragmentByTag("ReminderDialogFragment")).getDialog();
    }

    /** Taps the row of the share dialog shown under tag, then waits for the queue to send it. */
    private static void shareTo(BaseActivity activity, String tag, int row) throws Exception {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        ListView list = dialog.getDialog().findViewById(R.id.lstAccounts);
        // The row's view is built through the adapter, and the click is performed with the row
        // number as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitForQueue();
    }
}
