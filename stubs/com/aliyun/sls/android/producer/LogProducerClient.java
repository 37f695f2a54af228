/*
 * Stand-in for the log service producer SDK: queues logs and posts them in packets, as JSON, to
 * https://<project>.<endpoint>/logstores/<logstore>/shards/lb with the access key id and security
 * token in headers, once a packet is full or its timeout passed. Each packet's result goes to the
 * callback: OK, UNAUTHORIZED for 401/403, PARAMETERS_INVALID while no endpoint is configured,
 * NETWORK_ERROR or SERVER_ERROR otherwise.
 */
package com.aliyun.sls.android.producer;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues logs and posts them in packets over HTTPS from one daemon thread, then reports each
 * packet's outcome to the callback as a result ordinal. Unlike the SDK, which signs each request
 * with the access key secret, this stub sends a JSON body with only the key id and token headers
 * and no signature.
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> pending = new ArrayList<>();
    private long packetStart;
    private final Thread sender;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
        sender = new Thread(this::sendLoop, "log-producer-sender");
        sender.setDaemon(true);
        sender.start();
    }

    public void destroyLogProducer() {
        // Only stops the sender thread, so logs still queued are dropped unsent, whereas the SDK
        // flushes them within its destroy wait.
        sender.interrupt();
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        synchronized (pending) {
            if (pending.isEmpty()) {
                packetStart = System.currentTimeMillis();
            }
            pending.add(log);
            pending.notifyAll();
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private void sendLoop() {
        while (true) {
            List<Log> packet;
            synchronized (pending) {
                try {
                    while (pending.isEmpty() || (pending.size() < config.packetLogCount
                            && System.currentTimeMillis() - packetStart < config.packetTimeoutMs)) {
                        pending.wait(pending.isEmpty() ? 0 : Math.max(1, config.packetTimeoutMs
                                - (System.currentTimeMillis() - packetStart)));
                    }
                } catch (InterruptedException e) {
                    return;
                }
                packet = new ArrayList<>(pending);
                pending.clear();
            }
            send(packet);
        }
    }

    private void send(List<Log> packet) {
        String body = toJson(packet);
        int bytes = body.getBytes(StandardCharsets.UTF_8).length;
        if (config.endpoint == null || config.endpoint.isEmpty() || config.project == null || config.logstore == null) {
            notify(LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID, "", "endpoint not set", bytes);
            return;
        }
        String host = config.endpoint.replaceFirst("^https?://", "");
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://" + config.project + "." + host + "/logstores/" + config.logstore + "/shards/lb");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(config.connectTimeoutSec * 1000);
            connection.setReadTimeout(config.sendTimeoutSec * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("x-log-accesskeyid", String.valueOf(config.accessKeyId));
            connection.setRequestProperty("x-acs-security-token", String.valueOf(config.securityToken));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            String requestId = connection.getHeaderField("x-log-requestid");
            if (code / 100 == 2) {
                notify(LogProducerResult.LOG_PRODUCER_OK, requestId, "", bytes);
            } else if (code == 401 || code == 403) {
                notify(LogProducerResult.LOG_PRODUCER_UNAUTHORIZED, requestId, "http " + code, bytes);
            } else {
                notify(LogProducerResult.LOG_PRODUCER_SERVER_ERROR, requestId, "http " + code, bytes);
            }
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            notify(LogProducerResult.LOG_PRODUCER_NETWORK_ERROR, "", String.valueOf(e), bytes);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String toJson(List<Log> packet) {
        Map<String, Object> group = new HashMap<>();
        group.put("__topic__", config.topic);
        group.put("__tags__", config.tags);
        List<Map<String, String>> logs = new ArrayList<>();
        for (Log log : packet) {
            logs.add(log.getContent());
        }
        group.put("__logs__", logs);
        return JSON.toJSONString(group);
    }

    private void notify(LogProducerResult result, String requestId, String message, int bytes) {
        if (callback != null) {
            // The raw and compressed sizes are reported as the same number because this stub
            // compresses nothing.
            callback.onCall(result.ordinal(), requestId, message, bytes, bytes);
        }
    }
}
