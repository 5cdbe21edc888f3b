/*
 * A started service that, when told the network is Wi-Fi, fetches a list of file URLs from the
 * server and downloads each missing file into AppConstants.ROOT_DIR on a background thread. Every
 * path ends in stopSelf(startId): a bad intent, a failed request, an unusable reply or a finished
 * download. Because of that, the service stops once its most recent start has been handled.
 */
package com.zallato.jucai.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * 连着 Wi-Fi 时 (network_type 为 "wifi") 在后台预下载服务器列出的文件到 AppConstants.ROOT_DIR,
 * 已有的文件跳过, 完成后停止.
 */
public class ServiceDownloadManager extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any network_type other than exactly "wifi", ends this start at once.
        if (intent == null || !"wifi".equals(intent.getStringExtra("network_type"))) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        VOBaseRequest<VOToken> request = new VOBaseRequest<>();
        request.datas = new VOToken();
        request.datas.token = PrefUtil.get("token");
        NetworkManager.getInstance().request(ApiEndpoint.GET_DOWNLOAD_LIST, new Gson().toJson(request), response -> {
            // A reply counts only when result_code is the string "200" and data is present;
            // anything else just stops the service.
            if (response != null && "200".equals(response.result_code) && response.data != null) {
                Gson gson = new Gson();
                // data is round-tripped through Gson so that it can be read back as a list of URL
                // strings.
                List<String> urls = gson.fromJson(gson.toJson(response.data), new TypeToken<List<String>>() {
                }.getType());
                // The listener runs on the main thread, so the blocking downloads move to a new
                // thread, and stopSelf waits until they have all been tried.
                new Thread(() -> {
                    download(urls);
                    stopSelf(startId);
                }).start();
            } else {
                stopSelf(startId);
            }
        }, error -> stopSelf(startId));
        // Not sticky: if the process is killed, the system does not restart this service with a
        // null intent.
        return START_NOT_STICKY;
    }

    private void download(List<String> urls) {
        File dir = new File(AppConstants.ROOT_DIR);
        dir.mkdirs();
        for (String url : urls) {
            // The local name is the URL's last path segment, so two URLs ending in the same name
            // map to one file and the later one is skipped.
            File file = new File(dir, Uri.parse(url).getLastPathSegment());
            if (file.exists()) {
                continue;
            }
            // Bytes go to a .part file first, so an interrupted download never leaves a partial
            // file under the final name, which the exists check would then skip forever.
            File part = new File(dir, file.getName() + ".part");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, and the loop stops on any value that is not
                // above 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure deletes the partial file and moves on, so that URL is tried again on
                // a later start.
                part.delete();
                continue;
            }
            // The rename runs only after try-with-resources has closed both streams, so the final
            // name appears only for a complete copy.
            part.renameTo(file);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
