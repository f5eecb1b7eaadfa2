/*
 * Checks small helper classes in isolation. These are the Kotlin-style compat types (lazy values,
 * pairs, Result, Version), a MotionHelper subclass that applies progress to its siblings, a
 * keyboard visibility listener driven by a fake window frame, the click RateLimiter, the OpenID
 * binder proxy and stub, and the AppConfig, DomainMatcher and Prefs utilities.
 */
package tw.com.bravevo.ntoneapp;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.utility.*;
import kotlin.Lazy;
import openid.aidl.OpenIdInterface;
import stdlib.compat.*;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void compat() throws Throwable {
        // The counter lives in an array so the lambda can change it while the variable itself
        // stays effectively final.
        int[] calls = {0};
        Lazy<String> lazy = LazyKt.lazy(() -> "v" + ++calls[0]);
        // Calling toString before the first getValue shows a fixed message and does not run the
        // initializer.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertFalse(lazy.isInitialized());
        assertEquals("v1", lazy.getValue());
        assertEquals("v1", lazy.getValue());
        assertTrue(lazy.isInitialized());
        assertEquals("v1", lazy.toString());
        // The initializer ran once across two getValue calls, so the value is cached.
        assertEquals(1, calls[0]);

        assertEquals(new Pair<>("a", "b"), TuplesKt.to("a", "b"));
        assertNotEquals(TuplesKt.to("a", "b"), TuplesKt.to("a", "c"));
        assertEquals("(a, b)", TuplesKt.to("a", "b").toString());

        Object ok = Result.success("x");
        assertTrue(Result.isSuccess(ok));
        assertNull(Result.exceptionOrNull(ok));
        ResultKt.throwOnFailure(ok);
        IllegalStateException e = new IllegalStateException();
        Object bad = ResultKt.createFailure(e);
        assertTrue(Result.isFailure(bad));
        assertSame(e, Result.exceptionOrNull(bad));
        assertThrows(IllegalStateException.class, () -> ResultKt.throwOnFailure(bad));

        // Versions compare by major, then minor, then patch. 1.2.3 is below 1.3.0, and 2.0.0 is
        // above 1.255.255 whatever the lower parts hold.
        assertTrue(new Version(1, 2, 3).compareTo(new Version(1, 3, 0)) < 0);
        assertTrue(new Version(2, 0, 0).compareTo(new Version(1, 255, 255)) > 0);
        assertEquals(new Version(1, 2, 3), new Version(1, 2, 3));
        // Each part must lie in 0..255, so 256 and -1 are rejected when the Version is built.
        assertThrows(IllegalArgumentException.class, () -> new Version(1, 256, 0));
        assertThrows(IllegalArgumentException.class, () -> new Version(0, 0, -1));
    }

    @Test
    public void motionHelper() {
        ConstraintLayout parent = new ConstraintLayout(ctx);
        List<View> got = new ArrayList<>();
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(R.attr.onHide, "true").build();
        MotionHelper h = new MotionHelper(ctx) {
            { init(set); }
            @Override
            public void setProgress(View view, float progress) {
                // Records only the views that receive the 0.5 progress passed below.
                if (progress == 0.5f) got.add(view);
            }
        };
        View a = new View(ctx), b = new View(ctx);
        // The id lets the helper reference this view on its own later.
        a.setId(11);
        parent.addView(a);
        parent.addView(h);
        parent.addView(b);
        // A second helper is added as a sibling. The result below shows that helpers, including
        // this one and h itself, are not given progress.
        parent.addView(new MotionHelper(ctx) { });
        assertTrue(h.isUseOnHide());
        assertFalse(h.isUsedOnShow());
        // With no referenced ids, progress goes to every non-helper sibling in child order, so a
        // and then b.
        h.setProgress(0.5f);
        assertEquals(Arrays.asList(a, b), got);
        got.clear();
        // Once ids are set, progress reaches only the views they name.
        h.setReferencedIds(new int[]{11});
        h.setProgress(0.5f);
        assertEquals(Arrays.asList(a), got);
        assertEquals(0.5f, h.getProgress(), 0);
    }

    @Test
    public void keyboardAndRateLimiter() throws Exception {
        Rect frame = new Rect(0, 0, 100, 1000);
        // The overridden method reports the shared frame rect, so the test decides how much of the
        // 1000-pixel root is visible.
        View root = new View(ctx) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect r) {
                r.set(frame);
            }
        };
        root.layout(0, 0, 100, 1000);
        List<Object> events = new ArrayList<>();
        KeyboardVisibilityListener k = new KeyboardVisibilityListener(root);
        k.addListener(new KeyboardVisibilityListener.KeyboardListener() {
            public void onKeyboardShown(int height) { events.add(height); }
            public void onKeyboardHidden() { events.add("hidden"); }
        });
        frame.bottom = 800;
        // A bottom of 800 hides only 200 pixels, and this fires no event.
        k.onGlobalLayout();
        frame.bottom = 600;
        // 1000 minus 600 leaves 400 pixels covered, so the listener reports the keyboard as shown
        // with height 400.
        k.onGlobalLayout();
        frame.bottom = 1000;
        k.onGlobalLayout();
        // The second full-height layout adds nothing, because "hidden" is reported only once per
        // change.
        k.onGlobalLayout();
        assertEquals(Arrays.asList(400, "hidden"), events);

        // The first call records the click time; its result is ignored.
        RateLimiter.isRapidClickWithin(200);
        // An immediate second call falls within 200 ms and counts as rapid. After sleeping 250 ms
        // it does not.
        assertTrue(RateLimiter.isRapidClickWithin(200));
        Thread.sleep(250);
        assertFalse(RateLimiter.isRapidClickWithin(200));
    }

    @Test
    public void openId() throws Exception {
        List<String> sent = new ArrayList<>();
        // The fake remote checks the interface token and records the transaction code followed by
        // the three string arguments, then replies with "id-1".
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.heytap.openid.IOpenID");
                sent.add(code + data.readString() + data.readString() + data.readString());
                reply.writeNoException();
                reply.writeString("id-1");
                return true;
            }
        };
        // A binder with no attached local interface comes back as a Proxy, which the cast relies
        // on.
        OpenIdInterface.Stub.Proxy proxy = (OpenIdInterface.Stub.Proxy) OpenIdInterface.Stub.asInterface(remote);
        assertEquals("id-1", proxy.getOpenId("pkg", "0912", "tok"));
        // getOpenId sends transaction code 1 with its arguments in call order.
        assertEquals(Arrays.asList("1pkg0912tok"), sent);
        OpenIdInterface.Stub local = new OpenIdInterface.Stub() {
            public IBinder asBinder() { return this; }
        };
        // After attachInterface, asInterface returns the stub itself instead of wrapping it in a
        // proxy.
        local.attachInterface(local, "com.heytap.openid.IOpenID");
        assertSame(local, OpenIdInterface.Stub.asInterface(local));
    }

    @Test
    public void appConfig() throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("b", "2");
        m.put("a", "1");
        m.put("c", "3");
        // Keys come out sorted whatever the HashMap's iteration order is.
        assertEquals("a=1&b=2&c=3", AppConfig.buildQueryString(m));

        // Reverses buildLoginBody independently: URL-decode, then Base64-decode, then DES/CBC
        // decrypt. The plaintext shows that the third argument becomes JPToken, the fourth becomes
        // FCMToken, and the fields appear in key order.
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_KEY".getBytes(), "DES"), new IvParameterSpec("YOUR_IV_".getBytes()));
        String body = new String(c.doFinal(Base64.decode(Uri.decode(AppConfig.buildLoginBody("u", "", "tk", "f")), 0)), "UTF-8");
        assertEquals("DeviceID=" + AppConfig.getDeviceId() + "&FCMToken=f&ID=u&JPToken=tk&pwencode=", body);

        // The domain comes from the URL's host, with the scheme, port and path dropped. An
        // unparsable URL yields an empty string.
        assertEquals("s=1; domain=h.example.com", AppConfig.buildCookie("s=1", "https://h.example.com:8443/p"));
        assertEquals("", AppConfig.buildCookie("s=1", "no url"));

        AppConfig.setWebsiteUrl(ctx, "portal.example.com/app");
        assertEquals("http://portal.example.com/app/", AppConfig.getWebsiteUrl(ctx));
        assertEquals("http://portal.example.com/app/", Prefs.getInstance().getString(ctx.getString(R.string.website_url_key)));

        DomainMatcher dm = new DomainMatcher(new HashSet<>(Arrays.asList("secure.example.com", "intra.example.com", "intra")));
        // Matching ignores case but reports each word as it appears in the URL, in both the host
        // and the query. Where the longer "intra.example.com" matched, the bare "intra" is not
        // reported.
        assertEquals(new HashSet<>(Arrays.asList("SECURE.Example.com", "intra.example.com")),
                dm.findWords("https://SECURE.Example.com/a?r=intra.example.com"));
        assertTrue(dm.findWords("https://www.example.com/").isEmpty());
        // In "intra.exam" only the short word fits, so that is the one found.
        assertEquals(Collections.singleton("intra"), dm.findWords("http://intra.exam/"));

        Prefs p = Prefs.getInstance();
        p.putString("k", "v");
        p.openStore("s").putInt("n", 7);
        // openStore(null) is the default store that putString writes to. A named store keeps its
        // own values.
        assertEquals("v", p.openStore(null).getString("k", null));
        assertEquals(7, p.openStore("s").getInt("n", 0));
        assertEquals("d", p.getStringOrDefault("none", "d"));
        assertEquals(5, p.getInt("none", 5));
    }
}
