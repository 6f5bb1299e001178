/*
 * Mutable implementation of DownloadInfo that keeps each value in a public field, and each getter
 * or setter reads or writes that field directly with no checks. Because the fields are public,
 * callers can also change them without the setters, and both routes see the same value.
 */
package com.zy.game.common.download;

public class DownloadInfoBean implements DownloadInfo {
    public String url;
    public String iconUrl;
    public int threadId;
    public int startPosition;
    public int endPosition;
    public int downedSize;
    public int state;
    public String name;
    public int size;

    /**
     * Returns whatever was last assigned; neither constructor sets extras, so it stays null until
     * setExtras is called or the field is written directly.
     */
    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    /**
     * Kept only in memory. DownloadDaoImpl neither writes nor reads it.
     */
    public Extras extras;

    /**
     * Leaves the string fields and extras null and every int field 0, for callers that fill the
     * record afterwards.
     */
    public DownloadInfoBean() {
    }

    /**
     * Watch the argument order: iconUrl comes before url, so passing the two strings the other way
     * round still compiles but stores each URL in the other field.
     */
    public DownloadInfoBean(String iconUrl, String url, int threadId, int startPosition, int endPosition, int downedSize, int state, String name, int size) {
        this.url = url;
        this.iconUrl = iconUrl;
        this.threadId = threadId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.downedSize = downedSize;
        this.state = state;
        this.name = name;
        this.size = size;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getThreadId() {
        return threadId;
    }

    @Override
    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    @Override
    public int getStartPosition() {
        return startPosition;
    }

    @Override
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public int getEndPosition() {
        return endPosition;
    }

    @Override
    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    @Override
    public int getDownedSize() {
        return downedSize;
    }

    @Override
    public void setDownedSize(int downedSize) {
        this.downedSize = downedSize;
    }



    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state){ this.state = state; }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name){ this.name = name;    }

    @Override
    public int getSize(){
        return size;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String getIconUrl(){
        return iconUrl;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


}
