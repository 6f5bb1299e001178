/*
 * Declares the getters and setters for one download record: source and icon URLs, a thread id with
 * start and end positions, a downloaded amount, a state, a name, a total size and an attached
 * Extras object.
 */
package com.zy.game.common.download;

/**
 * Download record persisted by DownloadDaoImpl. Every field except extras maps to a column of
 * down_load_info.
 */
public interface DownloadInfo {
    public String getUrl();

    public void setUrl(String url);

    /**
     * Positions and sizes are declared as int, so every implementation can hold only values within
     * the int range.
     */
    public int getThreadId();

    public void setThreadId(int threadId);

    public int getStartPosition();

    public void setStartPosition(int startPosition);

    public int getEndPosition();

    public void setEndPosition(int endPosition);

    public int getDownedSize();

    public void setDownedSize(int downedSize);


    public int getState();

    public void setState(int state);

    public String getName();

    public void setName(String name);

    public int getSize();

    public void setSize(int size);

    public void setIconUrl(String iconUrl);

    public String getIconUrl();

    public void setExtras(Extras extras);

    public Extras getExtras();
}
