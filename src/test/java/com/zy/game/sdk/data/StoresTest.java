/*
 * Exercises two local stores on the Robolectric application context. LoginHistoryService is keyed
 * by account and game. DownloadDaoImpl is keyed by URL and has a state field. The first checks on
 * each store show that it starts empty for the test.
 */
package com.zy.game.sdk.data;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;


import com.zy.game.common.download.DownloadDaoImpl;
import com.zy.game.common.download.DownloadInfo;
import com.zy.game.common.download.DownloadInfoBean;
import com.zy.game.sdk.data.bean.LoginHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void loginHistorySavesUpdatesListsAndDeletes() throws Exception {
        // Reports external storage as mounted, so the last check shows the service still writes no
        // 6lgamesdk folder there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginHistoryService s = new LoginHistoryService(ctx);
        s.saveOrUpdate(new LoginHistory("1", "alice", "encA", "p", "g1", null));
        // The 3 ms pauses keep save times apart. getAll below is expected to list alice, updated
        // last, ahead of bob.
        Thread.sleep(3);
        s.saveOrUpdate(new LoginHistory("2", "bob", "encB", "p", "g1", null));
        Thread.sleep(3);
        // On update, an empty password keeps the stored encA, while p2 is replaced.
        s.saveOrUpdate(new LoginHistory("1", "alice", "", "p2new", "g1", null));
        LoginHistory a = s.findByAccountGame("alice", "g1");
        assertEquals("encA", a.getPassword());
        assertEquals("p2new", a.getP2());
        assertNull(s.findByAccountGame("alice", "g2"));
        assertEquals(2, s.getcount());
        List<LoginHistory> all = s.getAll();
        assertEquals("alice", all.get(0).getAccount());
        assertEquals("bob", all.get(1).getAccount());
        // A null p2 together with a new password still updates the password.
        s.saveOrUpdate(new LoginHistory("1", "alice", "encA2", null, "g1", null));
        assertEquals("encA2", s.findByAccount("alice").getPassword());
        // Deleting by history id removes alice's record, which leaves a count of 1.
        s.delete(a.getHistoryId());
        assertNull(s.findByAccount("alice"));
        assertEquals(1, s.getcount());
        // The same account under two games gives two records, and updating g1 leaves g2's password
        // alone.
        s.saveOrUpdate(new LoginHistory("1", "alice", "encG1", null, "g1", null));
        s.saveOrUpdate(new LoginHistory("1", "alice", "encG2", null, "g2", null));
        s.saveOrUpdate(new LoginHistory("1", "alice", "encG1new", null, "g1", null));
        assertEquals("encG2", s.findByAccountGame("alice", "g2").getPassword());
        assertEquals("encG1new", s.findByAccountGame("alice", "g1").getPassword());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "6lgamesdk").exists());
    }

    @Test
    public void downloadRecordsByUrlAndState() {
        DownloadDaoImpl dao = new DownloadDaoImpl(ctx);
        // On an empty table, the URL lookup and queryByState both give null, not an empty list.
        assertTrue(dao.isUrlAbsent("u1"));
        assertNull(dao.queryByUrl("u1"));
        assertNull(dao.queryByState(1));
        // Per the checks below, i1 is the icon URL, 99 the end position, n1 the name and 100 the
        // size; u2 is inserted in state 1 too.
        dao.insert(new DownloadInfoBean("i1", "u1", 0, 0, 99, 0, 1, "n1", 100));
        dao.insert(new DownloadInfoBean("i2", "u2", 0, 0, 49, 0, 1, "n2", 50));
        assertFalse(dao.isUrlAbsent("u1"));
        // As the asserts read it, update sets threadId 3, downedSize 40 and state 2 for u1, and
        // the other fields keep their inserted values.
        dao.update(3, 40, 2, "u1");
        DownloadInfo d = dao.queryByUrl("u1");
        assertEquals(3, d.getThreadId());
        assertEquals(40, d.getDownedSize());
        assertEquals(2, d.getState());
        assertEquals(99, d.getEndPosition());
        assertEquals("n1", d.getName());
        assertEquals("i1", d.getIconUrl());
        assertEquals(100, d.getSize());
        // u1 has moved to state 2, so u2 is the only record left in state 1.
        List<DownloadInfo> ones = dao.queryByState(1);
        assertEquals(1, ones.size());
        assertEquals("u2", ones.get(0).getUrl());
        // Deleting state 2 drops u1 alone.
        dao.deleteByState(2);
        assertTrue(dao.isUrlAbsent("u1"));
        dao.insert(new DownloadInfoBean("i3", "u3", 0, 0, 9, 0, 1, "n3", 10));
        dao.deleteByUrl("u2");
        assertTrue(dao.isUrlAbsent("u2"));
        assertFalse(dao.isUrlAbsent("u3"));
        // deleteAll empties the table, so queryByState gives null again.
        dao.deleteAll();
        assertTrue(dao.isUrlAbsent("u3"));
        assertNull(dao.queryByState(1));
    }
}
