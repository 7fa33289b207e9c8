/*
 * Exercises the favourites screen against a real database filled through DBManager. One test
 * checks the titles and texts in each row, the placeholder icon for a row without a picture, the
 * asynchronous loading of a local picture, and the back button. The other drives swipe gestures
 * through QQListView to show the delete button, delete a row, and hit the failure path when the
 * row is already gone from the database.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmelia.mysql.DBManager;
import com.valmelia.mysql.Person;
import com.valmelia.wireless.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SaveScreenTest {
    private DBManager db = new DBManager(RuntimeEnvironment.getApplication());
    private Save_Activity activity;
    private ListView list;

    private void save(String id, String img) {
        Person person = new Person();
        person.myid = id;
        person.title = "title " + id;
        person.content = "text " + id;
        person.img = img;
        person.url = "http://localhost/" + id;
        db.add(person);
    }

    private void open() {
        activity = Robolectric.buildActivity(Save_Activity.class).setup().get();
        list = activity.findViewById(R.id.list);
        // Draining the main looper lets posted work run, so the list's rows exist before tests
        // read its children.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both zero and there is no meta state; only the action and
        // position matter to QQListView.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private PopupWindow swipeLeft(int row) {
        View view = list.getChildAt(row);
        float y = view.getTop() + view.getHeight() / 2f;
        // Down 10 px from the row's right edge, then a move to 200 px from it: dx=190 at the same
        // height, more than the touch slop, so the swipe counts and the move shows the button.
        touch(MotionEvent.ACTION_DOWN, view.getWidth() - 10, y);
        touch(MotionEvent.ACTION_MOVE, view.getWidth() - 200, y);
        touch(MotionEvent.ACTION_UP, view.getWidth() - 200, y);
        // Returns the most recently created popup, which is the delete button's window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void listsSavedPagesWithPictureOrPlaceholderAndBackCloses() throws Exception {
        File png = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        save("1", "");
        save("2", png.toURI().toString());
        open();
        assertEquals("title 1", text(0, R.id.title));
        assertEquals("text 2", text(1, R.id.content));
        ImageView first = list.getChildAt(0).findViewById(R.id.img);
        // An empty picture address must give the bundled logo drawable.
        assertEquals(R.drawable.mylogo, shadowOf(first.getDrawable()).getCreatedFromResId());
        ImageView second = list.getChildAt(1).findViewById(R.id.img);
        // The picture loads off the main thread and is then posted back, so this polls up to 100
        // times, 20 ms apart (about two seconds), draining the looper each time.
        for (int i = 0; i < 100 && !(second.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(second.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeShowsDeleteButtonThatDeletesTheRow() {
        save("1", "");
        save("2", "");
        open();
        PopupWindow delete = swipeLeft(1);
        assertTrue(delete.isShowing());
        // A new down hides the button and is swallowed, which is why the popup is closed without
        // any row being clicked.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(delete.isShowing());

        // Swiping the same row again works because the previous popup is already dismissed, so the
        // down event is not swallowed.
        swipeLeft(1).getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.query().size());
        assertEquals("1", db.query().get(0).myid);
        assertEquals(1, list.getCount());

        // Removing the row behind the list's back makes the next delete affect zero rows, so
        // DBManager.delete returns false and the screen is expected to show its failure toast and
        // keep the row.
        db.delete("1");
        swipeLeft(0).getContentView().performClick();
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
    }
}
