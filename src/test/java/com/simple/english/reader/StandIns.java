package com.simple.english.reader;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.gallelio.preference.ReaderPreference;
import com.simple.english.reader.db.AppDatabase;
import com.simple.english.reader.ui.maintabs.library.LibraryPresenter;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import base.kit.http.HttpManager;
import base.store.core.table.BaseTable;
import lib.db.core.table.dao.Dao;
import stub.server.StubServers;

/**
 * Starts the stand-in servers of stubs/ once and points the hosts the app names at them; each
 * call also makes the app's start a first run with the manifest's permissions granted, as a user
 * would grant them.
 */
public final class StandIns {

    private StandIns() {
    }

    public static synchronized void start() {
        for (Map.Entry<String, String> host : StubServers.startAll().entrySet()) {
            HttpManager.redirectHost(host.getKey(), host.getValue());
        }
        // Statics made once per JVM keep the first test's books folder, shelf database and bus.
        File books = new File(ReaderPreference.get().getBooksDir());
        deleteTree(books);
        books.mkdirs();
        try {
            Field table = Dao.class.getDeclaredField("mTable");
            Field database = BaseTable.class.getDeclaredField("mWriteDatabase");
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            Field bookStore = LibraryPresenter.class.getDeclaredField("bookStore");
            bookStore.setAccessible(true);
            table.setAccessible(true);
            database.setAccessible(true);
            bus.setAccessible(true);
            database.set(table.get(bookStore.get(null)), AppDatabase.get().getWritableDatabase());
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requestedPermissions());
    }

    private static String[] requestedPermissions() {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteTree(child);
        }
        file.delete();
    }
}
