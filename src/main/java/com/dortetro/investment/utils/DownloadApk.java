/*
 * Offers an app update from a started service, downloads the new package over HTTP on a worker
 * thread and hands it to the system installer. onStartCommand reads the URL and flags from the
 * intent. It then offers to install a package already cached for AppConfig.latestVersion, shows a
 * confirm dialog, or reopens the progress view of a running download. Confirming calls
 * showUpdateDialog and startDownload, whose thread runs downloadApk and reports back only through
 * handler messages, so all dialog and notification changes happen on the handler's thread. The
 * flags downloading and downloadRunning, cleared together by resetDownloadState, decide whether a
 * thread may start and whether late messages still act.
 */
package com.dortetro.investment.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.dortetro.investment.MainActivity;
import com.dortetro.investment.R;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.cache.CacheManager;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;

@SuppressWarnings("deprecation")
public class DownloadApk extends Service {
    /**
     * Set from the "isForce" extra; when true, every exit path broadcasts the "turn off!" action
     * before closing, and the cancel button reads "退出" instead of "以后再说".
     */
    private boolean forceUpdate;
    /**
     * Read from "isShowLoading" (default true); it matters only when a start request arrives while
     * a download is running, choosing between reopening the progress dialog and a toast.
     */
    private boolean showLoading;
    /**
     * Values returned by getNetworkType and resolveNetworkType; downloadApk compares only against
     * TYPE_WIFI, so TYPE_WAP and TYPE_NONE both take the rewritten-URL path.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_WAP = 2;
    public static int TYPE_NONE = 0;
    /**
     * Used for both the connect timeout and the read timeout, so a stalled read also fails after
     * 20 seconds.
     */
    private int timeoutMillis = 20000;
    /**
     * Starts at 1 and is overwritten with the response Content-Length; the progress code divides
     * by it only when downloadedSize is smaller, so a zero or negative length shows 100% instead
     * of dividing by zero.
     */
    private int totalSize = 1;
    /**
     * Written by the download thread and read by the handler on another thread; reset to 0 at the
     * start of each transfer.
     */
    private int downloadedSize = 0;
    /**
     * Bound, together with progressText, only when showUpdateDialog first inflates its layout; the
     * progress case of the handler writes to both on every update.
     */
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Created once by showUpdateDialog and reused; later calls only re-show it.
     */
    private AlertDialog updateDialog;

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Cleared by resetDownloadState and onDestroy and set true only by this initializer, so once
     * cleared it stays false for the life of this service object; the download loop and every
     * handler case check it to ignore work after a cancel.
     */
    private boolean downloading = true;
    private String downloadUrl = "";
    /**
     * Computed once in onCreate by getApkPath; keeps this empty value if that throws.
     */
    private String apkPath = "";
    /**
     * Directory name used both under external storage and for the getDir fallback.
     */
    private final String apkDirName = "mcyd";
    private final String appName = "轻理财";
    /**
     * Message codes sent by downloadApk to the handler; the three error codes share one handler
     * branch and differ only in the alert text.
     */
    private final int MSG_PROGRESS = 0;
    private final int MSG_FINISHED = 1;
    private final int MSG_FAILED = 2;
    private final int MSG_DOWNLOAD_ERROR = 3;
    private final int MSG_UPGRADE_ERROR = 4;
    /**
     * Reused across progress messages and cleared with setLength(0) each time instead of
     * allocating a new buffer.
     */
    private StringBuffer progressMessage = new StringBuffer();
    /**
     * Counts progress messages so the notification is refreshed only on every 101st message, while
     * the dialog is refreshed on each one.
     */
    private int updateTicks = 0;
    /**
     * Set true by startDownload before the thread starts and cleared by resetDownloadState or on
     * completion; it keeps a second request from launching another thread and routes repeat
     * requests to the progress view.
     */
    private boolean downloadRunning = false;
    /**
     * Set from "isActivityBack"; then onStartCommand shows no confirm dialog and only reopens the
     * progress dialog when a download is running. onCreate puts the same extra name on the intent
     * behind the progress notification.
     */
    private boolean fromActivityBack = false;

    /**
     * Returns null, so the service cannot be bound and is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing unless the intent carries a "url" extra. A fresh request with nothing running
     * checks for a cached package and otherwise shows the confirm dialog; a request during a
     * download reopens progress or toasts; a request flagged isActivityBack only reopens progress.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("url")) {

            downloadUrl = intent.getStringExtra("url");
            forceUpdate = intent.getBooleanExtra("isForce", false);
            showLoading = intent.getBooleanExtra("isShowLoading", true);
            fromActivityBack = intent.getBooleanExtra("isActivityBack", false);

            String cancelText = forceUpdate ? "退出" : "以后再说";
            if (!fromActivityBack) {
                if (!downloadRunning) {
                    // If a matching package was already downloaded, promptInstallIfDownloaded
                    // shows its own install dialog and returns true, so no confirm dialog is
                    // built.
                    if (!promptInstallIfDownloaded()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        // Both branches build the same dialog and differ only in button slots:
                        // versionNames starting with "4" get the upgrade action on the positive
                        // button and cancel on the negative one, and the rest get the reverse.
                        if (AppConfig.versionName.startsWith("4")) {
                            builder.setTitle("提示")
                                    .setMessage("更新内容：\n" + AppConfig.updateContents)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            // Dismissing with the back key stops the service
                                            // without calling resetDownloadState, unlike the
                                            // cancel button.
                                            if (forceUpdate) {
                                                Intent intent = new Intent("turn off!");
                                                sendBroadcast(intent);
                                            }
                                            stopSelf();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, final int i) {
                                    if (forceUpdate) {
                                        Intent intent = new Intent("turn off!");
                                        sendBroadcast(intent);
                                    }
                                    resetDownloadState();
                                    stopSelf();
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, final int i) {
                                    // The progress dialog is shown before the thread starts, so
                                    // the handler's first progress message finds progressBar and
                                    // progressText bound.
                                    showUpdateDialog();
                                    startDownload();
                                    dialogInterface.dismiss();
                                }
                            });
                        } else {
                            builder.setTitle("提示")
                                    .setMessage("更新内容：\n" + AppConfig.updateContents)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            if (forceUpdate) {
                                                Intent intent = new Intent("turn off!");
                                                sendBroadcast(intent);
                                            }
                                            stopSelf();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("立即升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, final int i) {
                                    showUpdateDialog();
                                    startDownload();
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, final int i) {
                                    if (forceUpdate) {
                                        Intent intent = new Intent("turn off!");
                                        sendBroadcast(intent);
                                    }
                                    resetDownloadState();
                                    stopSelf();
                                    dialogInterface.dismiss();
                                }
                            });
                        }

                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        // Touching outside does not dismiss, so the user must pick a button or
                        // press back, which runs the cancel listener.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                } else {
                    // With showLoading false, progress is reported only by the toast and the
                    // notification.
                    if (showLoading) {
                        showUpdateDialog();
                    } else {
                        Toast.makeText(this, "正在下载最新版本", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // With isActivityBack set and no download running, nothing is shown.
                if (downloadRunning) {
                    showUpdateDialog();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns true and shows an install-or-cancel dialog when the version stored under
     * "downVersion" equals AppConfig.latestVersion and a file exists at apkPath; otherwise returns
     * false with no side effects. The stored version is written only in the finished-download
     * case, so an existing file alone is not enough.
     */
    private boolean promptInstallIfDownloaded() {
        CacheManager manager = CacheManager.getInstance();
        String version = manager.getString(DownloadApk.this, "downVersion");
        // Example: stored "2.1", latestVersion "2.1" and the file present give the install dialog;
        // stored empty or "2.0" gives false, and the caller goes on to download.
        if (!TextUtils.isEmpty(version) && version.equals(AppConfig.latestVersion) && fileExists(apkPath)) {
            // Hides the progress dialog when reached from startDownload after one was shown.
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            String cancelText = forceUpdate ? "退出" : "以后再说";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Same button-slot swap as the confirm dialog in onStartCommand.
            if (AppConfig.versionName.startsWith("4")) {
                builder.setTitle("提示")
                        .setMessage("您已经下载了最新版本，可以直接安装")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (forceUpdate) {
                                    Intent intent = new Intent("turn off!");
                                    sendBroadcast(intent);
                                }
                                stopSelf();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, final int i) {
                        if (forceUpdate) {
                            Intent intent = new Intent("turn off!");
                            sendBroadcast(intent);
                        }
                        resetDownloadState();
                        stopSelf();
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, final int i) {
                        if (forceUpdate) {
                            Intent intent = new Intent("turn off!");
                            sendBroadcast(intent);
                        }
                        // installApk starts the installer with FLAG_ACTIVITY_NEW_TASK, so
                        // resetting and stopping the service afterwards does not close it.
                        installApk();
                        resetDownloadState();
                        stopSelf();
                        dialogInterface.dismiss();
                    }
                });
            } else {
                builder.setTitle("提示")
                        .setMessage("您已经下载了最新版本，可以直接安装")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (forceUpdate) {
                                    Intent intent = new Intent("turn off!");
                                    sendBroadcast(intent);
                                }
                                stopSelf();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, final int i) {
                        if (forceUpdate) {
                            Intent intent = new Intent("turn off!");
                            sendBroadcast(intent);
                        }
                        installApk();
                        resetDownloadState();
                        stopSelf();
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, final int i) {
                        if (forceUpdate) {
                            Intent intent = new Intent("turn off!");
                            sendBroadcast(intent);
                        }
                        resetDownloadState();
                        stopSelf();
                        dialogInterface.dismiss();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Builds the progress dialog on the first call and binds progressBar and progressText from its
     * layout; later calls only re-show the same instance. The ensure button and the back key just
     * hide it while the download continues. The cancel button aborts: it clears notifications,
     * resets the flags, deletes the partial file and stops the service.
     */
    private void showUpdateDialog() {
        if (updateDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DownloadApk.this);
            View view = LayoutInflater.from(this).inflate(R.layout.app_update_alert, null);
            progressText = (TextView) view.findViewById(R.id.update_app_alert_text);
            progressBar = (ProgressBar) view.findViewById(R.id.update_app_alert_loading);
            Button ensureButton = (Button) view.findViewById(R.id.update_app_alert_ensure);
            Button cancelButton = (Button) view.findViewById(R.id.update_app_alert_cancel);

            builder.setView(view);
            updateDialog = builder.create();
            updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
            ensureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding does not stop the download; the notification keeps reporting progress
                    // and onStartCommand can show the dialog again.
                    updateDialog.dismiss();
                    if (forceUpdate) {
                        Intent intent = new Intent("turn off!");
                        sendBroadcast(intent);
                    }
                }
            });
            updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    if (forceUpdate) {
                        Intent intent = new Intent("turn off!");
                        sendBroadcast(intent);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                    }
                    if (forceUpdate) {
                        Intent intent = new Intent("turn off!");
                        sendBroadcast(intent);
                    }
                    // Clearing downloading makes the worker loop break at its next read and the
                    // handler ignore further messages.
                    resetDownloadState();
                    deleteApkFile(apkPath);
                    stopSelf();
                    updateDialog.dismiss();
                }
            });
        } else {
            if (!updateDialog.isShowing()) {
                updateDialog.show();
            }
        }
    }

    /**
     * Re-checks for a cached package, so a confirm click still installs directly if one exists.
     * Otherwise it posts the progress notification under id 0, the same id that progress updates
     * and completion replace, and starts at most one worker thread.
     */
    private void startDownload() {
        if (!promptInstallIfDownloaded()) {
            notificationManager.notify(0, notification);
            if (!downloadRunning) {
                // Set on this thread before the new thread starts, so a second call arriving
                // before the thread runs already sees true.
                downloadRunning = true;
                new Thread() {
                    @Override
                    public void run() {
                        if (downloading) {
                            DownloadApk.this.downloadApk();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Created at field initialization with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that constructs the service, and all dialog and notification work
     * runs there. downloadApk posts only empty messages; the sizes it reports live in fields.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_PROGRESS:
                    if (downloading) {
                        // Example: downloadedSize 3000 and totalSize 12000 give 3000 * 100L /
                        // 12000 = 25, shown as "25%"; the long multiplier keeps downloadedSize *
                        // 100 from overflowing int once downloadedSize passes about 21.4 million
                        // bytes.
                        progressMessage.setLength(0);
                        if (downloadedSize >= totalSize) {
                            progressMessage.append(100);
                        } else {
                            progressMessage.append(downloadedSize * 100L / totalSize);
                        }
                        progressMessage.append("%");
                        updateTicks++;
                        // At one message per 2048-byte chunk, 101 messages is about 206,800 bytes
                        // between notification refreshes.
                        if (updateTicks > 100) {
                            notification.contentView.setTextViewText(R.id.custom_notification_text
                                    , progressMessage.toString());
                            notification.contentView.setProgressBar(R.id.custom_notification_pro, totalSize,
                                    downloadedSize, false);
                            notificationManager.notify(0, notification);
                            updateTicks = 0;
                        }
                        progressBar.setMax(totalSize);
                        progressBar.setProgress(downloadedSize);
                        progressText.setText(progressMessage.toString());
                    }

                    break;

                case MSG_FINISHED:
                    // The progress dialog is dismissed even when the download was cancelled,
                    // before the downloading check.
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    if (downloading) {
                        if (forceUpdate) {
                            Intent intent = new Intent("turn off!");
                            sendBroadcast(intent);
                        }
                        // View intent for the downloaded file with the package-archive MIME type;
                        // tapping the completion notification opens the installer through it.
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                        PendingIntent contentIntent = PendingIntent.getActivity(DownloadApk.this, AppConfig.REQUEST_CODE,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Versions above Honeycomb up to Jelly Bean use getNotification(); later
                        // ones use build().
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                            notification = new Notification.Builder(AppConfig.context)
                                    .setAutoCancel(true)
                                    .setContentTitle(appName)
                                    .setContentText("正在更新" + appName)
                                    .setContentIntent(contentIntent)
                                    .setSmallIcon(R.mipmap.icon_push)
                                    .setWhen(System.currentTimeMillis())
                                    .setOngoing(true).getNotification();
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            notification = new Notification.Builder(AppConfig.context)
                                    .setAutoCancel(true)
                                    .setContentTitle(appName)
                                    .setContentText("正在更新" + appName)
                                    .setContentIntent(contentIntent)
                                    .setSmallIcon(R.mipmap.icon_push)
                                    .setWhen(System.currentTimeMillis())
                                    .setOngoing(true).build();
                        }

                        // FLAG_NO_CLEAR keeps the notification through clear-all, while
                        // FLAG_AUTO_CANCEL removes it once tapped.
                        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
                        // A fresh layout replaces the progress one, so the title reports
                        // completion, the percentage text is blank and the bar shows its final
                        // position.
                        RemoteViews contentView = new RemoteViews(DownloadApk.this.getPackageName(), R.layout.custom_notification_view);
                        notification.contentView = contentView;
                        notification.contentView.setTextViewText(R.id.custom_notification_text_title, "轻理财已下载完成，点击安装！");
                        notification.contentView.setTextViewText(R.id.custom_notification_text, "");
                        notification.contentView.setProgressBar(R.id.custom_notification_pro, totalSize,
                                downloadedSize, false);
                        notificationManager.notify(0, notification);
                        // Records the completed version so a later start finds it through
                        // promptInstallIfDownloaded instead of downloading again.
                        CacheManager.getInstance().putString(DownloadApk.this, "downVersion", AppConfig.latestVersion);
                        installApk();
                        resetDownloadState();
                        downloadRunning = false;
                        stopSelf();
                    }
                    break;

                case MSG_FAILED:
                case MSG_DOWNLOAD_ERROR:
                case MSG_UPGRADE_ERROR:
                    // Removes the progress notification before the failure alert is shown.
                    notificationManager.cancelAll();
                    String alertMessage = "升级失败！";
                    // MSG_DOWNLOAD_ERROR comes from a SocketException, MSG_UPGRADE_ERROR from any
                    // other IOException, and MSG_FAILED from a non-200 response or any other
                    // exception.
                    if (msg.what == MSG_DOWNLOAD_ERROR) {
                        alertMessage = "网络异常，下载失败！";
                    } else if (msg.what == MSG_UPGRADE_ERROR) {
                        alertMessage = "网络异常，升级失败！";
                    }
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    if (downloading) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadApk.this);
                        builder.setTitle("提示").setMessage(alertMessage).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (forceUpdate) {
                                    Intent intent = new Intent("turn off!");
                                    sendBroadcast(intent);
                                }
                                // However the alert closes, the partial file is deleted so
                                // promptInstallIfDownloaded cannot offer it.
                                resetDownloadState();
                                deleteApkFile(apkPath);
                                stopSelf();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, final int i) {
                                if (forceUpdate) {
                                    Intent intent = new Intent("turn off!");
                                    sendBroadcast(intent);
                                }
                                resetDownloadState();
                                deleteApkFile(apkPath);
                                stopSelf();
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Resolves apkPath and prepares the progress notification once per service instance, before
     * any onStartCommand runs. Tapping the notification brings MainActivity to the top with
     * isActivityBack set, reusing an existing instance through CLEAR_TOP and SINGLE_TOP.
     */
    @Override
    public void onCreate() {
        try {
            apkPath = getApkPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isActivityBack", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, AppConfig.REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(AppConfig.context)
                    .setAutoCancel(true)
                    .setContentTitle(appName)
                    .setContentText("正在更新" + appName)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.icon_push)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true).getNotification();
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(AppConfig.context)
                    .setAutoCancel(true)
                    .setContentTitle(appName)
                    .setContentText("正在更新" + appName)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.icon_push)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true).build();
        }

        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
        // This layout holds the percentage text and progress bar that the progress case of the
        // handler updates.
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_notification_view);
        notification.contentView = contentView;
    }

    /**
     * Clearing downloading makes the worker loop break at its next chunk, and nulling handler
     * stops the loop from posting, since it checks handler before each send. The notification is
     * not cancelled here.
     */
    @Override
    public void onDestroy() {
        downloading = false;
        apkPath = null;
        handler = null;
        downloadUrl = null;
        notificationManager = null;
        notification = null;
        System.gc();
    }

    /**
     * Prefers <external storage>/<apkDirName>/newClient.apk and creates the directory if needed.
     * When external storage is not mounted it uses newClient.apk inside the directory from getDir.
     * The file name is fixed, so each download overwrites the previous file.
     */
    private String getApkPath() throws IOException {
        String storatePath = "";
        String state = Environment.getExternalStorageState();
        StringBuffer sf = new StringBuffer();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            sf.append(Environment.getExternalStorageDirectory().getCanonicalPath());
            sf.append("/");
            sf.append(apkDirName);
            File dir = new File(sf.toString());
            if (!dir.exists()) {
                dir.mkdir();
            }
            sf.append("/newClient.apk");
            storatePath = sf.toString();
        } else {
            // In this case installApk also sets the file mode to 644 before launching the
            // installer.
            File storateDirectory = getDir(apkDirName, Context.MODE_WORLD_READABLE);
            sf.append(storateDirectory.getPath());
            sf.append("/newClient.apk");
            storatePath = sf.toString();
        }
        return storatePath;
    }

    /**
     * 获取网络类型
     */
    public int getNetworkType() {
        // Returns TYPE_NONE with no active network and TYPE_WIFI for a network whose type name is
        // "wifi". For other networks the extra info decides: one of the four listed values gives
        // TYPE_WAP, and anything else, including null, gives TYPE_WIFI.
        int netType;
        ConnectivityManager connectivityManager = (ConnectivityManager) AppConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            netType = TYPE_NONE;
        } else {
            if (networkInfo.getTypeName().equalsIgnoreCase("wifi")) {
                netType = TYPE_WIFI;
            } else {
                String extraInfo = networkInfo.getExtraInfo();
                if (("cmwap".equals(extraInfo)) ||
                        ("3gwap".equals(extraInfo)) ||
                        ("uniwap".equals(extraInfo)) ||
                        ("#777".equals(extraInfo))) {
                    netType = TYPE_WAP;
                } else {
                    netType = TYPE_WIFI;
                }
            }
        }
        return netType;
    }

    /**
     * Checks for wifi through this service's ConnectivityManager and defers to getNetworkType only
     * for other networks; with no active network it returns TYPE_NONE.
     */
    private int resolveNetworkType() {
        int netType = TYPE_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            String typeName = networkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("wifi")) {
                netType = TYPE_WIFI;
            } else {
                netType = getNetworkType();
            }
        }
        return netType;
    }

    private String toInternalUrl(String url) {
        String internalHost = "10.0.0.172";
        String tempUrl = url;
        int subBegin = "http://".length() + 1;
        int subIndex = tempUrl.indexOf("/", subBegin);
        tempUrl = tempUrl.substring(subIndex + 1);
        return "http://" + internalHost + ":80/" + tempUrl;
    }

    private String getHostFromUrl(String url) {
        String host = url;
        int subBegin = "http://".length();
        int subIndex = host.indexOf("/", subBegin);
        host = host.substring(subBegin, subIndex);
        return host;
    }

    /**
     * Runs on the worker thread from startDownload. Opens a GET connection through
     * HttpInstrumentation, directly when resolveNetworkType reports wifi and otherwise through
     * toInternalUrl with an X-Online-Host header. On a 200 response it streams the body into
     * apkPath in 2048-byte chunks, posting MSG_PROGRESS after each and MSG_FINISHED after the
     * loop; other outcomes post one of the error messages. The finally block closes the connection
     * and streams on every path.
     */
    private void downloadApk() {
        URL url = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (downloading) {
                // wifi状态下分别处理
                if (resolveNetworkType() == TYPE_WIFI) {
                    try {
                        url = new URL(downloadUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                } else {
                    String internalUrl = toInternalUrl(downloadUrl);
                    connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(internalUrl).openConnection());
                    connection.setRequestProperty("X-Online-Host", getHostFromUrl(downloadUrl));
                }
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                connection.connect();
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (downloading) {
                    inputStream = connection.getInputStream();
                    fileOutputStream = new FileOutputStream(apkPath);
                    // getContentLength returns -1 when the server sends no length; the handler
                    // then always shows 100%.
                    totalSize = connection.getContentLength();
                    downloadedSize = 0;
                    byte[] buffer = new byte[2048];
                    int length;
                    // Checking downloading on every chunk lets a cancel stop the transfer within
                    // one chunk.
                    while ((length = inputStream.read(buffer)) != -1) {
                        if (!downloading) {
                            break;
                        }
                        downloadedSize += length;
                        fileOutputStream.write(buffer, 0, length);
                        // The 30 ms pause per 2048-byte chunk caps throughput at about 2048 / 0.03
                        // ≈ 68,000 bytes per second and limits how fast progress messages arrive.
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_PROGRESS);
                        }
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_FINISHED);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                }
            } else {
                if (downloading && handler != null) {
                    handler.sendEmptyMessage(MSG_FAILED);
                }
            }
            connection.disconnect();
        } catch (SocketException e) {
            e.printStackTrace();
            if (downloading) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (downloading) {
                handler.sendEmptyMessage(MSG_UPGRADE_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (downloading) {
                handler.sendEmptyMessage(MSG_FAILED);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears both flags: downloading stops the loop and makes the handler ignore messages, and
     * downloadRunning lets startDownload launch a new thread.
     */
    private void resetDownloadState() {
        downloading = false;
        downloadRunning = false;
    }

    /**
     * Does nothing if no file exists at apkPath. When external storage is not mounted, the file is
     * first made world-readable with chmod 644, and waitFor blocks until the command ends. It then
     * launches ACTION_VIEW for the file URI with the package-archive type in a new task.
     */
    private void installApk() {
        if (fileExists(apkPath)) {
            if (!isSdCardMounted()) {
                Process process = null;
                try {
                    String[] command = {"chmod", "644", apkPath};
                    process = Runtime.getRuntime().exec(command);
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    process.destroy();
                }
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * The parameter named url is a file path; the method reports only whether something exists
     * there.
     */
    private boolean fileExists(String url) {
        File file = new File(url);
        return file.exists();
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED; a read-only mount counts as
     * not mounted.
     */
    private boolean isSdCardMounted() {
        boolean state = false;
        String SDCARD = Environment.getExternalStorageState();
        if (SDCARD.equals(Environment.MEDIA_MOUNTED)) {
            state = true;
        }
        return state;
    }

    /**
     * Removes the file if present; the result of delete is ignored.
     */
    private void deleteApkFile(String url) {
        File file = new File(url);
        if (file.exists()) {
            file.delete();
        }
    }
}
