/*
 * Exercises DownloadTaskManager's submit path and RetryDownloadThread against LocalServer, which
 * serves a 16-byte body at /a.apk. setUp registers a listener that appends each event name to
 * events, and tests poll that list with LocalServer.await. submit hands a SimpleDownloadTask for
 * filesDir/a.apk to the manager with a FileCacheListener whose validity answer is the field valid.
 * The temporary file is the target path plus ".ymtf", which both the manager and the thread use.
 */
package net.telvitia.android.download.task2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.telvitia.android.download.LocalServer;
import net.telvitia.android.download.task.DownloadStateListener;
import net.telvitia.android.download.task.DownloadTask;
import net.telvitia.android.download.task.FileCacheListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The state machine's branches and RetryDownloadThread's result codes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private static final byte[] BODY = "0123456789abcdef".getBytes();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private LocalServer server;
    private Context ctx;
    private File file;
    /**
     * Answer given by isFileValid; one test sets it to false to make verification fail.
     */
    private boolean valid = true;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.files.put("/a.apk", BODY);
        ctx = RuntimeEnvironment.getApplication();
        file = new File(ctx.getFilesDir(), "a.apk");
        DownloadTaskManager.getInstance().register(new DownloadStateListener() {
            public void dispatchProgress(DownloadTask t, long total, long done, int percent, long speed) { events.add("progress"); }
            public void onDownloadDone(DownloadTask t, File f) { events.add("done"); }
            public void onDownloadSaved(DownloadTask t, File f) { events.add("saved"); }
            public void onDownloadStarted(DownloadTask t) { events.add("started"); }
            public void onDownloadCanceled(DownloadTask t) { events.add("canceled"); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit() {
        // submitTask returns true when the manager accepts the task.
        assertTrue(DownloadTaskManager.getInstance().submitTask(ctx, new SimpleDownloadTask("http://dl.test/a.apk", null), file,
                new FileCacheListener() {
                    public boolean isEmptyTask(DownloadTask task) { return false; }
                    public boolean isFileValid(DownloadTask task, File f) { return valid; }
                }));
    }

    @Test
    public void existingValidFinalFileIsSavedWithoutDownload() throws Exception {
        // When the final file already exists and is valid, it is reported as saved with no request
        // sent.
        Files.write(file.toPath(), BODY);
        submit();
        LocalServer.await(() -> events.contains("saved"));
        assertEquals(0, server.hits.get());
    }

    @Test
    public void recentTempFileIsOnlyWatchedUntilTheFileAppears() throws Exception {
        // A freshly written temp file counts as a download in progress: the manager reports
        // progress and waits for the final file instead of downloading.
        Files.write(new File(file.getPath() + ".ymtf").toPath(), BODY);
        submit();
        LocalServer.await(() -> events.contains("progress"));
        Files.write(file.toPath(), BODY);
        LocalServer.await(() -> events.contains("saved"));
        assertEquals(0, server.hits.get());
        assertFalse(events.contains("started"));
    }

    @Test
    public void downloadedFileFailingVerificationIsDeletedAndCanceled() throws Exception {
        // The file downloads once, fails verification, is deleted, and canceled is reported
        // instead of done.
        valid = false;
        submit();
        LocalServer.await(() -> events.contains("canceled"));
        assertEquals(1, server.hits.get());
        assertFalse(events.contains("done"));
        assertFalse(file.exists());
    }

    private RetryDownloadThread run(String path, long start) throws Exception {
        File temp = new File(file.getPath() + ".ymtf");
        // Arguments are URL, start offset, temp file, final file and an attempt limit; the /cut
        // test shows the limit of 3 is reached.
        RetryDownloadThread thread = new RetryDownloadThread(ctx, "http://dl.test" + path, start, temp, file, 3);
        thread.start();
        // Waits at most 20 s, then asserts the thread has stopped, so a hung transfer fails the
        // test.
        thread.join(20000);
        assertFalse(thread.isRunning());
        return thread;
    }

    @Test
    public void completeDownloadMovesTempFileIntoPlace() throws Exception {
        // One request, and the temp file is moved to the final path with the full body.
        assertTrue(run("/a.apk", 0).isFinished());
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        assertEquals(1, server.hits.get());
        // A body sent with no length is complete when its stream ends.
        file.delete();
        server.files.put("/chunked.apk", BODY);
        // LocalServer sends /chunked paths with length 0, which HttpServer sends as chunked.
        assertTrue(run("/chunked.apk", 0).isFinished());
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        assertEquals(2, server.hits.get());
    }

    @Test
    public void resumeAnsweredWithWholeBodyRestartsFromZero() throws Exception {
        // The temp file holds 5 stale bytes and the start is 5; the server ignores the range and
        // sends the whole body, so the thread starts again from zero and the file equals BODY.
        Files.write(new File(file.getPath() + ".ymtf").toPath(), "stale".getBytes());
        assertTrue(run("/a.apk", 5).isFinished());
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void httpErrorStopsAfterOneAttempt() throws Exception {
        // A 404 is not retried: one hit and not finished.
        assertFalse(run("/missing.apk", 0).isFinished());
        assertEquals(1, server.hits.get());
    }

    @Test
    public void brokenTransferIsRetriedUpToTheLimit() throws Exception {
        // /cut promises 100 bytes and then drops, so each attempt fails with an I/O error; 3 hits
        // and no final file remain.
        assertFalse(run("/cut.apk", 0).isFinished());
        assertEquals(3, server.hits.get());
        assertFalse(file.exists());
    }
}
