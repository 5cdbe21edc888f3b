/*
 * Handles download-control intents: onStartCommand passes each one to handleIntent, which reads an
 * int action, a long download id and an int status from the extras. Depending on the action it
 * cancels the notification whose id is the download id, forwards the status to the global download
 * controller, or removes the task.
 */
package com.zallato.jucai.ad.loader.tt;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;

public class AppDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras default to action 0, id -1 and status -1, so an intent with no extras
        // goes to the cancel-only case and cancels notification -1.
        int action = intent.getIntExtra("action", 0);
        long downloadId = intent.getLongExtra("id", -1);
        int downloadStatus = intent.getIntExtra("internalStatusKey", -1);
        // The controller is fetched before the switch, so it is looked up even for action 0, which
        // never uses it.
        TTGlobalAppDownloadController downloadManager = DownloadHolder.get(getApplicationContext())
                .getGlobalAppDownloadController(getApplicationContext());
        switch (action) {
            case 0: {
                cancelNotification(downloadId);
                break;
            }
            // Actions 1 and 2 share one branch: the status extra is passed unchanged with the id,
            // and the notification is left in place.
            case 1:
            case 2: {
                downloadManager.changeDownloadStatus(downloadStatus, downloadId);
                break;
            }
            case 3: {
                cancelNotification(downloadId);
                downloadManager.changeDownloadStatus(downloadStatus, downloadId);
                break;
            }
            case 4: {
                downloadManager.removeDownloadTask(downloadId);
                cancelNotification(downloadId);
            }
            default:
                break;
        }
    }

    private void cancelNotification(long downloadId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the download id narrowed to int, so large ids wrap; for example
        // 4294967297L becomes 1.
        notificationManager.cancel((int) downloadId);
    }
}
