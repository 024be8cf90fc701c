/*
 * Drives the coupon screens against the test back end. One test logs a member in, receives a
 * coupon, and opens it from the member's list. It then checks the detail screen's texts and its
 * two images, which decode() reads back to the same twelve-character number. The other test opens
 * the QR screen straight from an intent and checks its texts and the image's size. Lists and
 * images fill in after server replies, so both tests wait through AppRunner.idleUntil before
 * asserting.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J15 my coupons, J16 coupon detail with its codes, J17 the coupon QR screen. */
public class CouponTest extends AppTest {

    /**
     * Copies the image's bitmap into ARGB ints and lets ZXing's MultiFormatReader try every format
     * it supports, so the same helper reads both the QR image and the barcode. A drawable that is
     * not a BitmapDrawable, or an image with no readable code, throws and fails the test.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void receivedCouponsAreListedAndTheDetailShowsCodesThatDecodeToTheNumber() throws Exception {
        String memberId = AppRunner.loggedInMember("secret1");
        AppRunner.post("member/receiveCoupon.do", "memberId", memberId, "activeId", "1001");
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lisview);
        // The adapter fills only after the server reply, so the test waits until it holds more
        // than one item before reading row 0.
        AppRunner.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertEquals(List.of("山间咖啡", "Hill Coffee", "全场8.5折", "2027/12/31前有效"),
                AppRunner.texts(list.getAdapter().getView(0, null, list)));
        // The click queues a start intent. peek, unlike get, leaves it queued, so AppRunner.follow
        // below can still build the detail activity from it.
        AppRunner.clickRow(list, 0);
        Intent detailIntent = shadowOf(mine).peekNextStartedActivity();
        String number = detailIntent.getStringExtra("couponNumber");
        assertEquals(12, number.length());

        CouponDetailActivity detail = (CouponDetailActivity) AppRunner.follow(mine);
        ImageView qr = detail.findViewById(R.id.img_qr);
        ImageView barcode = detail.findViewById(R.id.img_barcode);
        // The QR and barcode drawables appear only some time after the screen is set up, so the
        // test waits for both before reading them.
        AppRunner.idleUntil(() -> qr.getDrawable() != null && barcode.getDrawable() != null);
        assertEquals(number, ((TextView) detail.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("2027/12/31前有效", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("全场8.5折", ((TextView) detail.findViewById(R.id.tv_coupon_title)).getText().toString());
        assertEquals(number, decode(qr));
        assertEquals(number, decode(barcode));
        Bitmap qrBitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Samples a point just inside the central fifth of the QR image, where the badge sits. For
        // a 500-pixel bitmap that is 500*2/5+5 = 205. The check then wants a high blue byte and a
        // low red byte, which means a blue pixel.
        int badgeCorner = qrBitmap.getWidth() * 2 / 5 + 5;
        int blue = qrBitmap.getPixel(badgeCorner, badgeCorner);
        assertTrue("discount badge in the middle: " + Integer.toHexString(blue), (blue & 0xff) > 200 && ((blue >> 16) & 0xff) < 100);
    }

    @Test
    public void theQrScreenShowsTheCouponAndSizesTheCodeToSixtyPercentOfTheWidth() {
        Intent intent = new Intent(app, CouponQRActivity.class).putExtra("wholeNameCh", "山间咖啡").putExtra("activeNameCh", "全场8.5折")
                .putExtra("couponNumber", "123456789012").putExtra("couponTimeEndView", "1830211200000").putExtra("guidetipCh", "结账时出示");
        CouponQRActivity screen = Robolectric.buildActivity(CouponQRActivity.class, intent).setup().get();
        List<String> texts = AppRunner.texts(screen.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("山间咖啡", "全场8.5折", "2027/12/31前有效", "123456789012", "结账时出示")));
        ImageView qr = screen.findViewById(R.id.img_qr);
        // The expected side is 60% of the screen width, truncated to an int: 480 pixels wide gives
        // 288. Width and height must both match it.
        int side = (int) (screen.getResources().getDisplayMetrics().widthPixels * 0.6);
        assertEquals(side, qr.getLayoutParams().width);
        assertEquals(side, qr.getLayoutParams().height);
    }
}
