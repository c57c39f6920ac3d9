/*
 * Lists transfer phases for downloads, uploads and text transfers, each paired with a fixed int
 * code from 0 to 10 so a phase can be stored or sent as a number.
 */
package app.download.model;

public enum DownloadState {
    DOWNLOAD_ING(0),                              // 下载中
    DOWNLOAD_SUCESS(1),                             // 下载成功
    DOWNLOAD_FAIL(2),                             // 下载失败
    UPLOAD_ING(3),                             // 上传中
    UPLOAD_SUCCESS(4),                                  // 上传成功
    UPLOAD_FAIL(5),                                  // 上传失败
    DOWNLOAD_TEXT(6),
    UPLOAD_TEXTSUCCESS(7),
    UPLOAD_TEXTFAIL(8),
    UPLOAD_TEXTING(9),
    DOWNLOAD_PRE(10);                                 // 下载前准备

    /**
     * Codes follow declaration order, so DOWNLOAD_PRE is 10 even though it names the step before
     * DOWNLOAD_ING.
     */
    public final int code;

    DownloadState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
