/*
 * Storage contract for download records, addressed by url or by state; DownloadDaoImpl implements
 * it on SQLite.
 */
package com.zy.game.common.download;

import java.util.List;

/**
 * 下载记录的存取，DownloadDaoImpl 用 SQLite 实现。
 */
public interface DownloadDao {

    boolean isUrlAbsent(String url);

    void deleteByUrl(String url);

    void deleteAll();

    void insert(DownloadInfo downloadInfo);

    /**
     * Rows are picked by url, not by thread id; threadId is a value written, not a key.
     */
    void update(int threadId, int downedSize, int state, String url);

    DownloadInfo queryByUrl(String url);

    List<DownloadInfo> queryByState(int state);

    void deleteByState(int state);
}
