/*
 * Reads the bundled asset agileplugin.json and reports its full text as a "paas" init monitor
 * event tagged with action "agileplugin". The work runs as a Runnable given an app Context. A read
 * failure is logged and not thrown. Any other failure closes the stream and reader, then
 * propagates to the caller.
 */
package com.alibaba.cloudgame;

import android.content.Context;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Monitor reports about the SDK's own setup.
 */
final class CGEventUtil {

    static final class AssetReport implements Runnable {
        /**
         * Used only to reach the application context's asset manager.
         */
        final Context context;

        AssetReport(Context context) {
            this.context = context;
        }

        public void run() {
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                // If the asset cannot be opened, the IOException goes to the outermost catch;
                // there inputStream and bufferedReader are still null, so only the log line runs.
                InputStream open = this.context.getApplicationContext().getAssets().open("agileplugin.json");
                try {
                    StringBuilder sb = new StringBuilder();
                    bufferedReader = new BufferedReader(new InputStreamReader(open));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // readLine drops line terminators and each line gets one "\n" back. For
                        // example, "a\r\nb" becomes "a\nb\n", so the text always ends with a
                        // newline unless the file is empty.
                        sb.append(readLine);
                        sb.append("\n");
                    }
                    // The single entry marks which setup item the event describes; the file text
                    // itself goes in the fifth argument of the report.
                    Map hashMap = new HashMap();
                    hashMap.put("action", "agileplugin");
                    CGGameEventUtil.reportMonitorEvent("0", "init", "paas", null, sb.toString(), null, null, hashMap);
                    if (open != null) {
                        try {
                            open.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (IOException e3) {
                    // Copies the stream into inputStream so the shared cleanup below closes it.
                    inputStream = open;
                    try {
                        // Only the message is logged. No event is sent, because the report call
                        // comes after the read loop.
                        LogUtil.e("CGEventUtil", e3.getMessage());
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Throwable th2) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e22) {
                                e22.printStackTrace();
                            }
                        }
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e22) {
                                e22.printStackTrace();
                            }
                        }
                        // If logging or cleanup throws, both resources are closed first and the
                        // throwable is passed on.
                        throw th2;
                    }
                } catch (Throwable th3) {
                    // This catches unchecked failures, for example from reportMonitorEvent. They
                    // are closed and rethrown rather than logged, so they reach whoever runs this
                    // Runnable.
                    inputStream = open;
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    }
                    throw th3;
                }
            } catch (IOException e4) {
                // Here inputStream is never set before this catch, so the close attempts below do
                // nothing on this path.
                LogUtil.e("CGEventUtil", e4.getMessage());
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e22) {
                        e22.printStackTrace();
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e22) {
                        e22.printStackTrace();
                    }
                }
            }
        }
    }
}
