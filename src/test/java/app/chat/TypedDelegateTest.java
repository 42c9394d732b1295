/*
 * Robolectric tests for TypedDelegate, whose constructor overloads each set up a different role,
 * so each test builds it from one argument type. A ComponentPair makes it a factory whose create
 * returns a Component. A ContentResolver makes it a Glide model loader and data fetcher for
 * content URIs. An AnimVector makes it an animation spec answering duration, value and velocity
 * queries. A Context triggers a preferences check at construction, and a ViewGroup makes it keep
 * that group's overlay. No activity or server is involved.
 */
package app.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.FrameLayout;

import anim.AnimVector;
import builders.Component;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import deps.ComponentPair;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.ComponentSettings;
import sources.ComponentSource;

@RunWith(RobolectricTestRunner.class)
public class TypedDelegateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Anonymous subclasses give four distinct instances, so assertSame proves each created
     * Component holds exactly its own pair's source and settings and nothing is shared between
     * factories.
     */
    @Test
    public void componentFactoryBuildsFromEachPair() {
        ComponentSource source1 = new ComponentSource() { }, source2 = new ComponentSource() { };
        ComponentSettings settings1 = new ComponentSettings() { }, settings2 = new ComponentSettings() { };
        Component first = (Component) new TypedDelegate(new ComponentPair(source1, settings1)).create();
        Component second = (Component) new TypedDelegate(new ComponentPair(source2, settings2)).create();
        assertSame(source1, first.getSource());
        assertSame(settings1, first.getSettings());
        assertSame(source2, second.getSource());
        assertSame(settings2, second.getSettings());
    }

    /**
     * Loads the URI through the fetcher and keeps the UTF-8 text, or "failed" if loading fails.
     * This only works when loadData calls back before it returns, because the value is read right
     * after; with no callback it returns null.
     */
    private String read(TypedDelegate delegate, Uri uri) {
        DataFetcher<InputStream> fetcher = delegate.build(uri);
        AtomicReference<String> read = new AtomicReference<>();
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override public void onDataReady(InputStream data) {
                try { read.set(new String(data.readAllBytes(), StandardCharsets.UTF_8)); } catch (Exception e) { throw new RuntimeException(e); }
            }
            @Override public void onLoadFailed(Exception e) { read.set("failed"); }
        });
        fetcher.cleanup();
        return read.get();
    }

    @Test
    public void loaderAndFetcherReadContentUrisThroughTheResolver() {
        Uri one = Uri.parse("content://files/one"), two = Uri.parse("content://files/two");
        // The shadow resolver serves these byte streams for the two URIs, so reading each through
        // one delegate shows every load opens its own URI.
        shadowOf(context.getContentResolver()).registerInputStream(one, new ByteArrayInputStream("first".getBytes()));
        shadowOf(context.getContentResolver()).registerInputStream(two, new ByteArrayInputStream("second".getBytes()));
        TypedDelegate delegate = new TypedDelegate(context.getContentResolver());
        // A loader built from the delegate must accept a content URI before any data is fetched.
        assertTrue(delegate.build(new com.bumptech.glide.load.model.MultiModelLoaderFactory(com.bumptech.glide.util.pool.FactoryPools.threadSafeList())).handles(one));
        assertEquals("first", read(delegate, one));
        assertEquals("second", read(delegate, two));
    }

    /**
     * A spec built from null must behave like one built from 12,12, as the equal durations show. A
     * spec of 4 takes longer than one of 20. Values start at from and end within 0.011 of to, the
     * velocity at time 0 is the initial velocity passed in, and the end velocity is near zero.
     */
    @Test
    public void vectorSpecAnswersPerComponentWithTheDefaultForNull() {
        AnimVector from = new AnimVector(0f, 10f), to = new AnimVector(1f, 0f), still = new AnimVector(0f, 0f);
        TypedDelegate slow = new TypedDelegate(new AnimVector(4f, 4f)), fast = new TypedDelegate(new AnimVector(20f, 20f));
        TypedDelegate fallback = new TypedDelegate((AnimVector) null), twelve = new TypedDelegate(new AnimVector(12f, 12f));
        fallback.checkReady();
        assertTrue(slow.durationNanos(from, to, still) > fast.durationNanos(from, to, still));
        assertEquals(twelve.durationNanos(from, to, still), fallback.durationNanos(from, to, still));
        assertArrayEquals(from.getValues(), slow.valueAt(0, from, to, still).getValues(), 1e-6f);
        long end = slow.durationNanos(from, to, still);
        assertArrayEquals(to.getValues(), slow.valueAt(end, from, to, still).getValues(), 0.011f);
        assertArrayEquals(new float[] {3f, -2f}, slow.velocityAt(0, from, to, new AnimVector(3f, -2f)).getValues(), 1e-4f);
        assertArrayEquals(new float[] {0f, 0f}, slow.endVelocity(from, to, still).getValues(), 0.011f);
        assertNotEquals(slow.valueAt(end / 4, from, to, still), fast.valueAt(end / 4, from, to, still));
    }

    /**
     * The marker lives in the no-backup directory, which the platform leaves out of backups, so
     * values present without a marker are treated as restored. The first construction clears them
     * and writes the marker; the second finds the marker and keeps the fresh value.
     */
    @Test
    public void preferencesAreClearedOnlyAfterARestore() {
        SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        File marker = new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup");
        preferences.edit().putString("token", "restored").commit();
        new TypedDelegate(context);
        assertTrue("restored values are cleared", preferences.getAll().isEmpty());
        assertTrue(marker.exists());
        preferences.edit().putString("token", "fresh").commit();
        new TypedDelegate(context);
        assertEquals("fresh", preferences.getString("token", null));
    }

    /**
     * Reads the private field by reflection. getOverlay returns the same overlay object on each
     * call, so assertSame can compare it with what the delegate stored.
     */
    @Test
    public void viewGroupKeepsItsOverlay() throws Exception {
        FrameLayout group = new FrameLayout(context);
        java.lang.reflect.Field target = TypedDelegate.class.getDeclaredField("target");
        target.setAccessible(true);
        assertSame(group.getOverlay(), target.get(new TypedDelegate(group)));
    }
}
