/*
 * Captures recent logcat output of the current process by running the logcat binary and keeping
 * only this process's lines.
 */
package app.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatReader {
    public static String getProcessLogcat(){
        BufferedReader inSystem = null;
        StringBuilder builder = new StringBuilder();
        int myPid = android.os.Process.myPid();
        boolean filter;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            filter = true;
        }else{
            filter = false;
        }
        // Without pid filtering, 120 lines (100 × 1.2) are fetched and then filtered by hand, so
        // fewer than 120 may remain; with filtering, the last 100 lines of this process are
        // requested.
        int lines = (int) (100 * 1.2);
        List<String> args = new ArrayList<>();
        args.add("/system/bin/logcat");
        // -d dumps the buffer and exits so readLine reaches the end, threadtime puts the pid on
        // each line, and -t keeps only the last N lines.
        args.add("-d");
        args.add("-v");
        args.add("threadtime");
        args.add("-t");
        args.add(Integer.toString(filter ? 100 : lines));
        if (filter) {
            args.add("--pid");
            args.add(Integer.toString(myPid));
        }
        try {
            java.lang.Process process = new ProcessBuilder().command(args).start();
            inSystem = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String newline;
            // The spaces around the pid stop pid 12 from matching inside 123 or inside a
            // timestamp.
            String pid = " " + Integer.toString(myPid) + " ";
            while ((newline = inSystem.readLine()) != null) {
                // before Android N logcat cannot filter by pid, so lines are matched by hand
                if (filter || newline.contains(pid)) {
                    builder.append(newline);
                    builder.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure leaves its message in the result, so the caller always gets a string.
            builder.append(e.getMessage());
        } finally {
            if (inSystem != null) {
                try {
                    inSystem.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        builder.append("\n");
        return builder.toString();
    }
}
