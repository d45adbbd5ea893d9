/*
 * Exercises AppHelper's helpers under the launcher's test setup: the safe-parcel writer and
 * reader, redirect following for transport requests, string and precondition utilities, thread
 * assertions and device-state checks. Each test calls the helper through AppHelper.INSTANCE or its
 * static methods and compares the results, or the exception type and message. The local
 * assertThrows runs a Check and requires the exact exception class and, when one is given, a
 * message prefix.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;

import com.bravofen.launcher.LauncherTestCase;
import com.bravofen.launcher.model.entity.OtherApp;
import com.bravofen.launcher.service.KioskIntentService;
import com.google.android.datatransport.cct.CctTransportBackend.HttpRequest;
import com.google.android.datatransport.cct.CctTransportBackend.HttpResponse;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.retries.RetryStrategy;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Shadows;

public class AppHelperTest extends LauncherTestCase {
    private static final AppHelper HELPER = AppHelper.INSTANCE;

    private interface Check {
        void run() throws Exception;
    }

    private static void assertThrows(Class<? extends Throwable> type, String message, Check check) {
        try {
            check.run();
            // fail throws an AssertionError inside the try; the catch then rejects it by class, so
            // a check that throws nothing still fails the test.
            fail("expected " + type.getSimpleName());
        } catch (Throwable thrown) {
            // Classes are compared exactly, so a subclass of the expected type does not pass.
            assertEquals(type, thrown.getClass());
            if (message != null) {
                // The actual message is passed as the assertion text, so a mismatch shows what was
                // thrown.
                assertTrue(thrown.getMessage(), thrown.getMessage().startsWith(message));
            }
        }
    }

    @Test
    public void safeParcelFieldsReadBack() {
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        Parcel parcel = Parcel.obtain();
        // beginHeader returns a mark that finishHeader takes back once all fields are written,
        // after which readHeader can find the end of the object.
        int object = HELPER.beginHeader(parcel, 20293);
        HELPER.writeBoolean(parcel, 2, true, false);
        HELPER.writeLongObject(parcel, 3, 42L, false);
        HELPER.writeString(parcel, 4, "kiosk", false);
        // The last argument decides whether a null is written. Field 5 sets it and so leaves a
        // field that reads back as null. Field 6 clears it and writes nothing, which the id list
        // at the end confirms.
        HELPER.writeString(parcel, 5, null, true);
        HELPER.writeString(parcel, 6, null, false);
        HELPER.writeStringList(parcel, 7, Arrays.asList("a", "b"), false);
        HELPER.writeBundle(parcel, 8, bundle, false);
        HELPER.finishHeader(parcel, object);
        parcel.setDataPosition(0);

        // readHeader returns the offset where the object ends, which here is the end of the whole
        // parcel.
        int end = HELPER.readHeader(parcel);
        assertEquals(parcel.dataSize(), end);
        List<Integer> ids = new ArrayList<>();
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the low 16 bits of each header int. The whole header is passed to
            // each read call, which takes the field size from it.
            int id = header & 0xffff;
            ids.add(id);
            switch (id) {
                case 2: assertTrue(HELPER.readBoolean(parcel, header)); break;
                case 3: assertEquals(Long.valueOf(42), HELPER.readLongObject(parcel, header)); break;
                case 4: assertEquals("kiosk", HELPER.readString(parcel, header)); break;
                case 5: assertNull(HELPER.readString(parcel, header)); break;
                case 7: assertEquals(Arrays.asList("a", "b"), HELPER.readStringList(parcel, header)); break;
                case 8: assertEquals("v", HELPER.readBundle(parcel, header).getString("k")); break;
                default: fail("unexpected field " + id);
            }
        }
        // The null written without writeNull left no field.
        assertEquals(Arrays.asList(2, 3, 4, 5, 7, 8), ids);
    }

    @Test
    public void safeParcelErrors() {
        final Parcel parcel = Parcel.obtain();
        // A lone field with no object header in front, so readHeader meets a field header where it
        // expects an object header.
        HELPER.writeLongObject(parcel, 3, 42L, false);
        parcel.setDataPosition(0);
        // 0x80003 is the header of that long field: id 3 in the low 16 bits, size 8 above them.
        assertThrows(SafeParcelReader.ParseException.class, "Expected object header. Got 0x80003", new Check() {
            public void run() {
                HELPER.readHeader(parcel);
            }
        });
        parcel.setDataPosition(0);
        // Reading the long field as an int fails the size check, which expects 4 bytes and finds
        // 8.
        assertThrows(SafeParcelReader.ParseException.class, "Expected size 4 got 8 (0x8)", new Check() {
            public void run() {
                HELPER.readInt(parcel, parcel.readInt());
            }
        });

        final Parcel truncated = Parcel.obtain();
        // The header claims 100000 bytes but nothing follows. The message shows start=8, just past
        // the two header ints, and end=100008, which is the start plus the claimed size.
        HELPER.writeHeader(truncated, 20293, 100000);
        truncated.setDataPosition(0);
        assertThrows(SafeParcelReader.ParseException.class, "Size read is invalid start=8 end=100008", new Check() {
            public void run() {
                HELPER.readHeader(truncated);
            }
        });
    }

    @Test
    public void followRedirectsResendsUpToMaxRedirects() throws Exception {
        final URL first = new URL("https://log.example/1");
        final URL second = new URL("https://log.example/2");
        final URL third = new URL("https://log.example/3");
        final List<HttpRequest> sent = new ArrayList<>();
        // A fake backend in which the first URL redirects to the second, the second to the third,
        // and the third answers with no redirect. Every request it gets is recorded.
        Function<HttpRequest, HttpResponse, RuntimeException> backend = new Function<HttpRequest, HttpResponse, RuntimeException>() {
            @Override
            public HttpResponse apply(HttpRequest request) {
                sent.add(request);
                return new HttpResponse(request.url.equals(first) ? second : request.url.equals(second) ? third : null);
            }
        };
        // Always returns null, so no retry is asked for; only the backend's redirects drive the
        // requests here.
        RetryStrategy<HttpRequest, HttpResponse> unused = new RetryStrategy<HttpRequest, HttpResponse>() {
            @Override
            public HttpRequest shouldRetry(HttpRequest input, HttpResponse result) {
                return null;
            }
        };
        Object body = new Object();

        // With a limit of 5 the chain ends on its own after three requests, and the last one goes
        // to the third URL with the original body and key.
        assertNull(HELPER.followRedirects(5, new HttpRequest(first, body, "key"), backend, unused).redirectUrl);
        assertEquals(3, sent.size());
        assertEquals(third, sent.get(2).url);
        assertEquals(body, sent.get(2).requestBody);
        assertEquals("key", sent.get(2).apiKey);

        sent.clear();
        // With a limit of 2, two requests are sent, and the response that still points to the
        // third URL is returned as it is.
        assertEquals(third, HELPER.followRedirects(2, new HttpRequest(first, body, "key"), backend, unused).redirectUrl);
        assertEquals(2, sent.size());

        sent.clear();
        // A limit of 0 still sends the first request once and returns its redirect unfollowed.
        assertEquals(second, HELPER.followRedirects(0, new HttpRequest(first, body, "key"), backend, unused).redirectUrl);
        assertEquals(1, sent.size());
    }

    @Test
    public void stringAndCheckUtilities() {
        // Characters alternate, starting from the first string; when the first string is one
        // longer, its last character ends the result.
        assertEquals("acbd", HELPER.interleave("ab", "cd"));
        assertEquals("adbec", HELPER.interleave("abc", "de"));
        assertThrows(IllegalArgumentException.class, "Invalid input received", new Check() {
            public void run() {
                // A first string shorter than the second is rejected.
                HELPER.interleave("a", "bc");
            }
        });
        assertEquals("NETWORK_ERROR", HELPER.statusCodeToString(7));
        // A code without a name falls back to a message that holds the number.
        assertEquals("unknown status code: 9", HELPER.statusCodeToString(9));
        // Tags are dropped, and <br/> becomes a newline.
        assertEquals("Device id: 42\nVersion", AppHelper.htmlToText("Device id: <b>42</b><br/>Version"));
        assertEquals("TransportRuntime.CctTransportBackend", HELPER.prefixTag("CctTransportBackend"));
        assertTrue(HELPER.objectsEqual(null, null));
        assertFalse(HELPER.objectsEqual("a", null));

        // checkNotEmpty returns its argument, and a blank but non-empty string passes.
        assertEquals(" ", AppHelper.checkNotEmpty(" "));
        assertThrows(IllegalArgumentException.class, "Given String is empty or null", new Check() {
            public void run() {
                AppHelper.checkNotEmpty("");
            }
        });
        assertThrows(NullPointerException.class, "missing", new Check() {
            public void run() {
                AppHelper.checkNotNull(null, "missing");
            }
        });
        assertThrows(IllegalStateException.class, "state", new Check() {
            public void run() {
                HELPER.checkState(false, "state");
            }
        });
        assertThrows(IllegalArgumentException.class, null, new Check() {
            public void run() {
                HELPER.checkArgument(false);
            }
        });

        Map<String, Object> fields = new HashMap<>();
        fields.put("text", "Mail");
        fields.put("packageName", "com.example.mail");
        // fromJson builds the entity from a Firestore-style map, the same way ConfigurationService
        // does with snapshot data.
        OtherApp app = (OtherApp) AppHelper.fromJson(fields, OtherApp.class);
        assertEquals("Mail", app.getText());
        assertEquals("com.example.mail", app.getPackageName());
        assertEquals("fields the document lacks keep their default", "", app.getTextColor());
    }

    @Test
    public void threadAssertions() throws Exception {
        // The test body runs on the main looper's thread, so the main-thread checks pass, as the
        // main-handler assertion also shows.
        HELPER.assertMainThread("main");
        HELPER.assertOnHandlerThread(new Handler(Looper.getMainLooper()));
        assertThrows(IllegalStateException.class, "not main", new Check() {
            public void run() {
                HELPER.assertNotMainThread("not main");
            }
        });
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        final Handler workerHandler = new Handler(worker.getLooper());
        // The message names the calling thread, because the check is made here and not on the
        // worker.
        assertThrows(IllegalStateException.class, "Must be called on worker thread, but got " + Thread.currentThread().getName() + ".", new Check() {
            public void run() {
                HELPER.assertOnHandlerThread(workerHandler);
            }
        });
        // Quitting stops the worker's looper, so its thread ends with the test.
        worker.quit();
    }

    @Test
    public void deviceStateChecks() {
        assertTrue("no setting yet reads as kiosk mode on", AppHelper.isKioskModeEnabled());
        setKioskMode(false);
        assertFalse(AppHelper.isKioskModeEnabled());

        assertFalse(AppHelper.isServiceRunning(app(), KioskIntentService.class));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(app(), KioskIntentService.class);
        // The shadowed ActivityManager now reports one running service, which is matched to
        // KioskIntentService by component name.
        Shadows.shadowOf(app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        assertTrue(AppHelper.isServiceRunning(app(), KioskIntentService.class));

        assertTrue(AppHelper.isDefaultLauncher(app()));
        assertTrue(AppHelper.isNetworkAvailable(app()));
    }
}
