/*
 * Two outcomes: onSuccess carries the resolved path, onFailure an error text.
 */
package shared.kit.core.download.listener;

/**
 * Answer of DownloadManager: the download URL a stored path resolves to.
 */
public interface DownloadPathCallback {
    void onSuccess(String path);

    void onFailure(String err);
}
