/*
 * Holds the fields of one download. The url is fixed at construction and the rest are set
 * afterwards. A null url, file type or md5 becomes an empty string, so DownloadManager can test
 * them with isEmpty; name and page url are stored as given, null included.
 */
package base.common.download;

/**
 * One file to download: its url (which also identifies the download in {@link DownloadManager}),
 * the file type that names the stored file's extension, the expected md5 (checked when not empty),
 * and the display name and page of the thing downloaded.
 */
public class DownloadTask {
    private final String url;
    private String fileType = "";
    private String name = "";
    private String pageUrl = "";
    private String md5 = "";

    public DownloadTask(String url) {
        // A null url becomes the empty string, so every such task shares one download identity in
        // DownloadManager.
        this.url = url == null ? "" : url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        // With an empty type, the stored file gets no extension.
        this.fileType = fileType == null ? "" : fileType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        // An empty md5 turns off the check after download.
        this.md5 = md5 == null ? "" : md5;
    }
}
