package app.plugin.cache;

import android.os.Environment;

import ad.model.AdDetail;
import app.data.FileUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 微信缓存扫描与清理。Works on WeChat's folder on external storage (tencent/MicroMsg): the
 * folders of the app itself and those of each account (a folder named by 32 hex digits).
 * Every file found is passed on as an AdDetail: slotId and title are the file name, placement
 * the path, startTime the size, endTime lastModified (ms) and format its age bucket.
 */
public class WeChatCacheCleaner {

    public enum CacheItem {
        ITEM_JUNK,
        ITEM_TEMP,
        ITEM_MINIAPP,
        ITEM_CHATIMG,
        ITEM_CHATVIDEO,
        ITEM_SAVED,
        ITEM_VOICE,
        ITEM_DOWNLOAD
    }

    public enum FileType {
        UNKNOWN,
        IMAGE,
        THUMB,
        VIDEO,
        VOICE,
        APK;

        public static FileType fromFileName(String path) {
            String name = FileUtils.getFileName(path).toLowerCase(Locale.US);
            String ext = FileUtils.getFileExtension(name);
            // WeChat keeps the small preview of a chat image beside it as "th_<id>".
            if (name.startsWith("th_")) {
                return THUMB;
            }
            if (ext.matches("\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                return IMAGE;
            }
            if (ext.matches("\\.(mp4|3gp|mov|avi|mkv|wmv)")) {
                return VIDEO;
            }
            if (ext.matches("\\.(amr|silk|mp3|aac|wav|m4a|ogg)")) {
                return VOICE;
            }
            if (ext.equals(".apk")) {
                return APK;
            }
            return UNKNOWN;
        }
    }

    /**
     * How old a file is, by calendar days before today.
     */
    public enum AgeBucket {
        TOADY,
        YESTERDAY,
        WEEK,
        MONTH,
        YEAR,
        HISTORY;

        public static AgeBucket fromTimestamp(long time) {
            long days = (startOfDay(System.currentTimeMillis()) - startOfDay(time) + 12L * 3600 * 1000) / (24L * 3600 * 1000);
            if (days <= 0) {
                return TOADY;
            } else if (days == 1) {
                return YESTERDAY;
            } else if (days < 7) {
                return WEEK;
            } else if (days < 30) {
                return MONTH;
            } else if (days < 365) {
                return YEAR;
            }
            return HISTORY;
        }

        private static long startOfDay(long time) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }
    }

    public interface CleanListener {
        void onFileFound(AdDetail ad);
    }

    // 日志、崩溃记录、更新包、临时文件，以及各账号的朋友圈和公众号图片缓存
    private static final String[] JUNK_DIRS = {"xlog", "crash", "CheckResUpdate", ".tmp", "FailMsgFileCache"};
    private static final String[] ACCOUNT_JUNK_DIRS = {"sns", "bizimg"};
    private static final String[] MINIAPP_DIRS = {"wxacache", "wxafiles", "wxanewfiles"};

    private static WeChatCacheCleaner instance = null;

    public static synchronized WeChatCacheCleaner getInstance() {
        if (instance == null) {
            instance = new WeChatCacheCleaner();
        }
        return instance;
    }

    private File getRoot() {
        return new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg");
    }

    private File[] getAccounts() {
        File[] accounts = getRoot().listFiles();
        if (accounts == null) {
            return new File[0];
        }
        int n = 0;
        for (File f : accounts) {
            if (f.isDirectory() && f.getName().matches("[0-9a-f]{32}")) {
                accounts[n++] = f;
            }
        }
        File[] result = new File[n];
        System.arraycopy(accounts, 0, result, 0, n);
        return result;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0L;
        }
        long size = 0L;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** 信息缓存：the junk folders of WeChat and of each account. */
    public long getTotalSize() {
        long size = 0L;
        for (String dir : JUNK_DIRS) {
            size += sizeOf(new File(getRoot(), dir));
        }
        for (File account : getAccounts()) {
            for (String dir : ACCOUNT_JUNK_DIRS) {
                size += sizeOf(new File(account, dir));
            }
        }
        return size;
    }

    /** 内存缓存：the avatars each account keeps. */
    public long getAvatarSize() {
        long size = 0L;
        for (File account : getAccounts()) {
            size += sizeOf(new File(account, "avatar"));
        }
        return size;
    }

    public void clearCommonCache() {
        for (String dir : JUNK_DIRS) {
            FileUtils.deleteFile(new File(getRoot(), dir).getPath());
        }
        for (File account : getAccounts()) {
            for (String dir : ACCOUNT_JUNK_DIRS) {
                FileUtils.deleteFile(new File(account, dir).getPath());
            }
        }
    }

    public void clearAvatars() {
        for (File account : getAccounts()) {
            FileUtils.deleteFile(new File(account, "avatar").getPath());
        }
    }

    public void scanMiniApp(CleanListener listener) {
        for (String dir : MINIAPP_DIRS) {
            scan(new File(getRoot(), dir), CacheItem.ITEM_MINIAPP, null, listener);
        }
        for (File account : getAccounts()) {
            scan(new File(account, "appbrand"), CacheItem.ITEM_MINIAPP, null, listener);
        }
    }

    /** Chat images have no extension; those named "th_" are their thumbnails. */
    public void scanChatImages(CleanListener listener) {
        for (File account : getAccounts()) {
            scan(new File(account, "image2"), CacheItem.ITEM_CHATIMG, FileType.IMAGE, listener);
        }
    }

    /** Chat videos, with the preview image WeChat keeps beside each one. */
    public void scanVideo(CleanListener listener) {
        for (File account : getAccounts()) {
            scan(new File(account, "video"), CacheItem.ITEM_CHATVIDEO, null, listener);
        }
    }

    /** Images and videos saved from chats into the WeiXin folder. */
    public void scanSavedImages(CleanListener listener) {
        scan(new File(getRoot(), "WeiXin"), CacheItem.ITEM_SAVED, FileType.IMAGE, listener);
    }

    public void scanSavedVideos(CleanListener listener) {
        scan(new File(getRoot(), "WeiXin"), CacheItem.ITEM_SAVED, FileType.VIDEO, listener);
    }

    public void scanVoice(CleanListener listener) {
        for (File account : getAccounts()) {
            scan(new File(account, "voice2"), CacheItem.ITEM_VOICE, FileType.VOICE, listener);
        }
    }

    /** Files received in chats. */
    public void scanDownload(CleanListener listener) {
        scan(new File(getRoot(), "Download"), CacheItem.ITEM_DOWNLOAD, null, listener);
    }

    /**
     * Reports every file under dir. With a type, the WeiXin folder keeps only the files of that
     * type, and the chat folders give all their files that type (thumbnails aside); without one,
     * the type comes from the file name.
     */
    private void scan(File dir, CacheItem source, FileType type, CleanListener listener) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, source, type, listener);
                continue;
            }
            FileType fileType = FileType.fromFileName(file.getName());
            if (type != null) {
                if (source == CacheItem.ITEM_SAVED) {
                    if (fileType != type) {
                        continue;
                    }
                } else if (fileType != FileType.THUMB) {
                    fileType = type;
                }
            }
            AdDetail ad = new AdDetail();
            ad.setSlotId(file.getName());
            ad.setTitle(file.getName());
            ad.setPlacement(file.getPath());
            ad.setStartTime(file.length());
            ad.setEndTime(file.lastModified());
            ad.setFormat(AgeBucket.fromTimestamp(file.lastModified()));
            ad.setType(fileType);
            ad.setSource(source);
            listener.onFileFound(ad);
        }
    }
}
