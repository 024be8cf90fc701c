package com.cysalio.hicoupon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.activity.AboutActivity;
import com.cysalio.hicoupon.view.WriteOffShellsDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** J24: the camera dialog, the write-off dialog, DataUtils, Logger and the saved history list. */
public class HelpersTest extends AppTest {

    /** Host completion: Android's media store, which hands the camera a content URI for the file. */
    public static class MediaStoreScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + new File(arg).getName()));
            return out;
        }

        /**
         * Returning true reports a successful start, so the registered provider stays usable.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Gives empty answers; the tests rely only on call.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theCameraDialogOffersCameraAndAlbumForTheReturnedFile() {
        // Registers the provider under the media store authority, so resolver calls for that
        // authority reach it.
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Returns the path of the file the photo will be written to, placed under an img directory
        // and already created.
        String path = DialogUtil.getInstance().showCameraDialog(screen, null, "头像", "me.jpg");
        assertTrue(path.endsWith("/img/me.jpg"));
        assertTrue(new File(path).exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拍照", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the button's click runs before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The camera uses request code 11 and the album request code 10, which the results handler
        // has to tell apart.
        assertEquals(11, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals("content://media/external/file/me.jpg", camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

        DialogUtil.getInstance().showCameraDialog(screen, null, "头像", "me.jpg");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
    }

    @Test
    public void theWriteOffDialogShowsItsTextAndCloses() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WriteOffShellsDialog dialog = new WriteOffShellsDialog(screen);
        dialog.setText("核销成功");
        dialog.show();
        assertEquals("核销成功", ((TextView) dialog.findViewById(R.id.tv_context)).getText().toString());
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dataUtilsFollowTheirRules() throws Exception {
        long now = System.currentTimeMillis();
        // A timestamp from today is shown as only the time by both formatters.
        assertEquals(new SimpleDateFormat("HH:mm").format(now), DataUtils.getYMDHM(String.valueOf(now)));
        assertEquals(new SimpleDateFormat("HH:mm").format(now), DataUtils.getYMD(String.valueOf(now)));
        // An older timestamp keeps its full date, with or without the time depending on the
        // method.
        assertEquals("2015-06-01 10:00", DataUtils.getYMDHM(String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2015-06-01 10:00").getTime())));
        assertEquals("2015-06-01", DataUtils.getYMD(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("2015-06-01").getTime())));
        // An empty date string gives an empty result rather than an exception.
        assertEquals("", DataUtils.formatDate("", "yyyy"));
        long seconds = now / 1000;
        // Elapsed seconds are floored to the unit: 90 seconds gives 1 minute and 3700 seconds
        // gives 1 hour.
        assertEquals("刚刚", DataUtils.getDateFromCurrent(seconds));
        assertEquals("1分钟前", DataUtils.getDateFromCurrent(seconds - 90));
        assertEquals("1小时前", DataUtils.getDateFromCurrent(seconds - 3700));
        assertEquals("2015-06-01 10:00", DataUtils.convertStringToDateStrNoMilliSecond("2015年06月01日 10:00"));
        // 2024-01-01 to 2024-06-29 spans 180 days and passes, while 2024-07-01 (182 days) fails.
        // An end before the start fails, and so does a start without a time.
        assertTrue(DataUtils.judgeTime("2024-01-01 00:00", "2024-06-29 00:00"));
        assertFalse(DataUtils.judgeTime("2024-01-01 00:00", "2024-07-01 00:00"));
        assertFalse(DataUtils.judgeTime("2024-01-02 00:00", "2024-01-01 00:00"));
        assertFalse(DataUtils.judgeTime("2024-01-01", "2024-01-02 00:00"));
        // Sorts into descending order.
        assertArrayEquals(new double[]{3, 2, 1}, DataUtils.sortData(new double[]{2, 3, 1}), 0);
        assertTrue(DataUtils.isStrEquals("Ab", "aB"));
        // Equality ignores case, but two nulls count as unequal.
        assertFalse(DataUtils.isStrEquals(null, null));
        assertEquals("", DataUtils.parseMilliSecStringToTime("x", "yyyy"));
    }

    @Test
    public void loggerAndTheHistoryListBehaveAsDocumented() {
        // A null throwable gives an empty string.
        assertEquals("", Logger.getStackTraceString(null));
        assertTrue(Logger.getStackTraceString(new IllegalStateException("坏了")).contains("坏了"));

        assertTrue(app.getList("h").isEmpty());
        // History is stored as one comma-joined string, so saveInfo can seed it directly.
        app.saveInfo("h", "b,c,d");
        // New entries go to the front and the list is cut to the cap: a on b,c,d with a cap of 3
        // gives a,b,c.
        app.saveList("h", "a", 3);
        assertEquals(List.of("a", "b", "c"), app.getList("h"));
        // A comma in the saved value adds several entries at once, both ahead of the older ones.
        app.saveList("h", "x,y", 10);
        assertEquals(List.of("x", "y", "a", "b", "c"), app.getList("h"));
        app.clearListData("h");
        assertTrue(app.getList("h").isEmpty());
        // With a cap of 1, each save replaces the only entry.
        app.saveList("h", "a", 1);
        app.saveList("h", "b", 1);
        assertEquals(List.of("b"), app.getList("h"));
    }
}
