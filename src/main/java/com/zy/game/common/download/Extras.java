package com.zy.game.common.download;

/**
 * 下载记录附带的额外信息，只由 DownloadInfo 保存在内存里，不写入数据库。
 */
public class Extras {
}
