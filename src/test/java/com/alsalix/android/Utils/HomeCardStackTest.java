/*
 * Tests the home card stack through a real HomeFragment added to a plain BaseActivity. The tests
 * drive the top card with synthetic touch events and check what each gesture leaves in CardDAO,
 * the operation queue and the fragment manager. setUp stores card-1 with order 2.0 and card-2 with
 * order 1.0, and the tests expect card-1 on top, so the higher order comes first. The stack is
 * read from the static HomeFragment.cardStack only after the looper has run the fragment
 * transaction. Each swipe is followed by a second of looper time so the card's animation and its
 * callbacks finish before the asserts.
 */
package com.alsalix.android.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsalix.android.Base.BaseActivity;
import com.alsalix.android.Base.BaseFragment;
import com.alsalix.android.DAO.CardDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Fragments.Home.HomeFragment;
import com.alsalix.android.Fragments.Mail.MailFragment;
import com.alsalix.android.MainActivity;
import com.alsalix.android.Model.CardModel;
import com.alsalix.android.Model.OperationQueueModel;
import com.alsalix.android.R;
import com.alsalix.android.SwipableCards.cardstatck.cardstack.CardStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The home card stack as HomeFragment drives it: a card swiped far enough to the left is ignored
 * (stored IGNORED, "CardIgnored" queued), one swiped to the right opens the reminder dialog and
 * the next card comes on top; a short drag puts the card back, and a tap opens the card's item.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardStackTest {

    /**
     * The host activity; setUp also assigns it to the static MainActivity.mContext.
     */
    private BaseActivity mActivity;
    /**
     * Reads card rows back to check the status a swipe stored.
     */
    private CardDAO mCardDAO;
    /**
     * The stack HomeFragment built; its last child is the card drawn on top.
     */
    private CardStack mStack;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Frozen: HomeFragment starts no sockets or sync. Offline: the queued operation stays.
        new PreferenceHelper(app).addBoolean(AlsalixValues.Commons.IS_USER_FREEZED, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mCardDAO = new CardDAO(app, DbHelper.getInstance(app).getSQLiteDatabase());
        // card-1 has the higher order and is expected on top, reported by its first child's id as
        // 0; card-2 then shows as 1.
        mCardDAO.create(card("card-1", 2.0));
        mCardDAO.create(card("card-2", 1.0));

        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(mActivity);
        // HomeFragment is added into R.id.container, so the plain activity needs a view with that
        // id.
        container.setId(R.id.container);
        mActivity.setContentView(container);
        // HomeFragment lives in MainActivity and builds its card adapter on that context.
        MainActivity.mContext = mActivity;
        HomeFragment home = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("swipe", "none");
        // The fragment transaction only runs when the main looper idles, which is why cardStack is
        // read after idle().
        mActivity.fragmentTransaction(R.id.container, BaseFragment.ADD_FRAGMENT, home, false, 0, args, "HomeFragment");
        shadowOf(Looper.getMainLooper()).idle();
        // cardStack is a static set by HomeFragment, so reading it any earlier would give null or
        // a stack from an earlier setup.
        mStack = HomeFragment.cardStack;
    }

    /**
     * Builds a Mail card of type NEW_MAIL with an empty status, so a left swipe is the only thing
     * that can turn it IGNORED.
     */
    private static CardModel card(String id, double order) {
        CardModel card = new CardModel();
        card.setCardId(id);
        card.setOrder(order);
        card.setStatus("");
        card.setTitle("Title " + id);
        card.setSnippet("Snippet " + id);
        card.setItemType("Mail");
        card.setCardType("NEW_MAIL");
        card.setJsonResponseString("{}");
        // CardUsers is an inner class, so it is created through the card instance.
        CardModel.CardUsers sender = card.new CardUsers();
        sender.setDisplayName("Ann");
        sender.setEmailId("ann@example.com");
        card.setSender(sender);
        return card;
    }

    private ViewGroup topCard() {
        // The last child of the stack is the card on top.
        return (ViewGroup) mStack.getChildAt(mStack.getChildCount() - 1);
    }

    @Test
    public void swipeLeftIgnoresTheTopCard() throws Exception {
        assertEquals(0, topCard().getChildAt(0).getId());
        // A drag from x 400 to 0, a 400 px move to the left.
        drag(topCard(), 400, 0);
        // idleFor advances the looper clock by one second, letting the fling animation end and its
        // listener store the status.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals("IGNORED", mCardDAO.findFirstByField(CardDAO.CARD_ID, "card-1").getStatus());
        // Only the swiped card changes; card-2 keeps its empty status.
        assertEquals("", mCardDAO.findFirstByField(CardDAO.CARD_ID, "card-2").getStatus());
        List<OperationQueueModel> queue = new OperationQueueDAO(mActivity,
                DbHelper.getInstance(mActivity).getSQLiteDatabase()).findAll();
        // Offline, the queued operation is not sent, so exactly one entry remains, naming card-1.
        assertEquals(1, queue.size());
        assertEquals("CardIgnored", queue.get(0).getOperationName());
        assertEquals("card-1", queue.get(0).getMainId());
    }

    @Test
    public void swipeRightOpensTheReminderDialog() {
        // A drag from 0 to 400, a 400 px move to the right.
        drag(topCard(), 0, 400);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag("ReminderDialogFragment"));
        // After the right swipe the second card, id 1, comes to the top.
        assertEquals("the next card is on top", 1, topCard().getChildAt(0).getId());
    }

    @Test
    public void shortDragPutsTheCardBackAndTapOpensItsMail() {
        // A 100 px move to the left is too short to swipe, so the card springs back to rest.
        drag(topCard(), 200, 100);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, topCard().getChildAt(0).getId());
        // A translation of 0 within 0.01 px confirms the card returned to its place.
        assertEquals(0f, topCard().getTranslationX(), 0.01f);
        assertTrue("a drag is no tap", mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof HomeFragment);

        // Equal start and end send only down and up, which the stack treats as a tap.
        drag(topCard(), 150, 150);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap replaces HomeFragment in the container with MailFragment for this Mail card.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MailFragment);
    }

    /** Down at fromX, moves in steps to toX, up there (raw coordinates): a tap when both are equal. */
    private static void drag(View view, float fromX, float toX) {
        // y stays at 50 for every event; only x changes.
        float y = 50;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Five moves, each one fifth of the way further. From 400 to 0 they land at 320, 240, 160,
        // 80 and 0. No moves are sent when fromX equals toX.
        for (int i = 1; i <= 5 && fromX != toX; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, y, 0));
        }
        // Up comes 60 ms after down, after the moves spaced 10 ms apart, at the final x.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
