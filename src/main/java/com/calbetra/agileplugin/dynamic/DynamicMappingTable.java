/*
 * Assigns plugin components to entries of fixed, registered ActivityInfo and ServiceInfo lists and
 * shares those assignments across processes through a 32768-byte memory-mapped file. The file
 * starts with lock bytes, then holds 33-byte records, activity records first and service records
 * after them, each matching one entry of the sorted lists. addActivities and addServices group the
 * lists by key; findActivity and findService hash a component into a record in its group, and
 * releaseActivitySlot gives one back. setSlotCount must run before initMappingFile, and both
 * before any claim.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.helper.ApkFileUtils;
import com.calbetra.agileplugin.path.PathManager;

import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 映射表，用于跨进程限制Activity和Service的数量动态代理Container的数量。
 */
public class DynamicMappingTable {

    /**
     * Index range of one group in the sorted component list. start is the list index of the
     * group's first entry, and end is one past the list index of the last entry added to it.
     */
    static class SlotRange {
        int start;
        int end;
    }

    private static final String TAG = PluginUtils.formatTag("DynamicMappingTable");
    /**
     * Its byte-range locks order record updates between processes, while synchronized orders them
     * between threads.
     */
    private FileChannel channel = null;
    private MappedByteBuffer buffer = null;

    private List<ActivityInfo> activities = new ArrayList<>();
    /**
     * Maps process name, underscore and launch mode to that key's index range in activities.
     */
    private Map<String, SlotRange> activityIndex = new HashMap<>();

    private List<ServiceInfo> services = new ArrayList<>();
    private Map<String, SlotRange> serviceIndex = new HashMap<>();

    /**
     * Byte position of the first record, equal to the sum of counts passed to setSlotCount.
     */
    private int offset = 0;

    /**
     * The one lock byte this process keeps holding, so later processes see the file as in use.
     */
    private FileLock sharedLock;
    private int lockCount;

    // 每条记录33字节：1字节引用计数 + 32字节组件哈希
    private synchronized int claimSlot(int startOffset, SlotRange range, String value) {
        // Raises the count of a record already holding value, or else fills the first zero-count
        // record; returns the list index, or -1 for an unknown group, a group past the file end, a
        // full group or a lock error.
        if (range == null) {
            return -1;
        }

        // Measured in records: startOffset 0 with range.end 992 gives 32736 bytes and passes,
        // while 993 gives 32769 and is rejected.
        int maxLength = (startOffset+range.end)*33;
        if (maxLength > 32768) {
            return -1;
        }
        int bufferLength = 33*(range.end-range.start);
        FileLock lock = null;
        try {
            int position = offset+(range.start + startOffset)*33;
            try {
                lock = channel.lock(position, bufferLength, false);
                if (lock != null) {
                    buffer.position(position);
                    byte[] tmp = new byte[bufferLength];
                    buffer.get(tmp, 0, bufferLength);

                    int emptyIndex = -1;
                    int realIndex = -1;
                    for (int i = 0; i < range.end-range.start; i++) {
                        // Only the first free record is remembered; scanning goes on in case the
                        // key is stored further along.
                        if (tmp[i*33] == 0) {
                            if (emptyIndex == -1) {
                                emptyIndex = i+range.start;
                            }
                            continue;
                        }
                        String stored = new String(tmp, i*33+1, 32);
                        if (value.equals(stored)) {
                            realIndex = i+range.start;
                            break;
                        }
                    }

                    // A match wins over a free record, so a component stays on the same container
                    // while its count is above zero.
                    int index = realIndex != -1 ? realIndex : emptyIndex;

                    if (index > -1) {
                        int insertPosition = offset+(index+startOffset)*33;
                        buffer.position(insertPosition);
                        byte current = buffer.get();
                        buffer.position(buffer.position()-1);
                        // The count stops at Byte.MAX_VALUE (127) instead of wrapping negative.
                        buffer.put(current == Byte.MAX_VALUE ? current : (byte)(current+1));
                        buffer.put(value.getBytes());
                    }
                    lock.release();
                    return index;
                }
            } catch (Exception e) {
                Log.e(TAG, "search mapping table fail, when lock ["+position+", "+(position+bufferLength)+"]", e);
            }
        } finally{
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                    Log.e(TAG, "release lock fail: ", e);
                }
            }
        }
        return -1;
    }

    /**
     * Probes each lock byte with tryLock; when every byte is free no other process holds the file,
     * so leftover records are zeroed. This process keeps the first byte it obtained and releases
     * the rest.
     */
    private void resetIfNeeded() {
        boolean needReset = true;
        for (int i = 0; i < lockCount; i++) {
            FileLock lock = null;
            try {
                lock = channel.tryLock(i, 1L, false);
            } catch (Exception e) {
                // ignore
            }
            // A byte held by another process gives null, and an exception, such as an overlap held
            // within this JVM, also lands here; either skips the reset.
            if (lock == null) {
                needReset = false;
            } else try {
                if (sharedLock == null) {
                    sharedLock = lock;
                } else {
                    lock.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "lock mapping table fail: ", e);
            }
        }

        Log.e(TAG, "is need reset: "+needReset);
        if (needReset) {
            reset();
        }
    }

    /**
     * Inverse of claimSlot under the same bounds check and group lock; returns -1 when no record
     * holds the key.
     */
    private synchronized int releaseSlot(int startOffset, SlotRange range, String value) {
        if (range == null) {
            return -1;
        }

        int maxLength = (startOffset+range.end)*33;
        if (maxLength > 32768) {
            return -1;
        }
        int bufferLength = 33*(range.end-range.start);
        FileLock lock = null;
        try {
            int position = offset+(range.start + startOffset)*33;
            try {
                lock = channel.lock(position, bufferLength, false);
                if (lock != null) {
                    buffer.position(position);
                    byte[] tmp = new byte[bufferLength];
                    buffer.get(tmp, 0, bufferLength);

                    int index = -1;
                    for (int i = 0; i < range.end-range.start; i++) {
                        if (tmp[i*33] == 0) {
                            continue;
                        }
                        String stored = new String(tmp, i*33+1, 32);
                        if (value.equals(stored)) {
                            index = i+range.start;
                            break;
                        }
                    }


                    if (index > -1) {
                        int insertPosition = offset+(index+startOffset)*33;
                        buffer.position(insertPosition);
                        byte current = buffer.get();
                        buffer.position(buffer.position()-1);
                        // A count of 1 or less zeroes all 33 bytes, key included, so claimSlot
                        // sees the record as free; a count of 3 becomes 2.
                        if (current <= 1) {
                            // clear information
                            byte[] data = new byte[33];
                            Arrays.fill(data, (byte)0);
                            buffer.put(data);
                        } else {
                            buffer.put((byte)(current-1));
                        }
                    }

                    lock.release();
                    return index;
                }
            } catch (Exception e) {
                Log.e(TAG, "search mapping table fail, when lock ["+position+", "+(position+bufferLength)+"]", e);
            }
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                    Log.e(TAG, "release lock fail: ", e);
                }
            }
        }
        return -1;
    }

    /**
     * Only launch mode 0 is released; other modes return -1 and stay counted. pkg and name must
     * equal the plugin and component names findActivity hashed, or no record matches.
     */
    public int releaseActivitySlot(String pkg, String name, String processName, int launchMode) {
        if (launchMode != 0) {
            return -1;
        }
        String p = processName+"_"+launchMode;
        SlotRange range = activityIndex.get(p);
        return releaseSlot(0, range, ApkFileUtils.md5((pkg+"_"+name+"_"+processName+"_" + launchMode).getBytes()));
    }

    /**
     * The key hashes plugin name, component name, process and mode; returns null when the group is
     * unknown, full or the claim fails.
     */
    public ActivityInfo findActivity(ComponentEntry entry, String processName, int launchMode) {
        String p = processName+"_"+launchMode;
        SlotRange range = activityIndex.get(p);

        int index = claimSlot(0, range, ApkFileUtils.md5((entry.owner.pluginName+"_"+entry.componentInfo.name+"_"+processName+"_" + launchMode).getBytes()));
        if (index > -1) {
            return activities.get(index);
        } else {
            return null;
        }
    }

    /**
     * startOffset is activities.size(), so with 10 activities service index 0 uses record 10;
     * adding activities after claims shifts these positions.
     */
    public ServiceInfo findService(ComponentEntry entry, String processName) {
        SlotRange range = serviceIndex.get(processName);
        int index = claimSlot(activities.size(), range, ApkFileUtils.md5((entry.owner.pluginName+"_"+entry.componentInfo.name+"_"+processName).getBytes()));
        if (index > -1) {
            return services.get(index);
        } else {
            return null;
        }
    }

    /**
     * Appends, re-sorts everything and rebuilds ranges in one walk: sorted keys a, a, b give a
     * from 0 to 2 and b from 2 to 3. Ranges are contiguous only if the comparator places equal
     * keys together.
     */
    public void addActivities(List<ActivityInfo> activities) {
        this.activities.addAll(activities);
        Collections.sort(this.activities, new ActivityInfoComparator(this));
        String current = null;
        int index = 0;
        for (ActivityInfo activity : this.activities) {
            String p = activity.processName+"_"+activity.launchMode;

            if (!p.equals(current)) {
                current = p;
                SlotRange range = new SlotRange();
                range.start = index;
                range.end = index + 1;
                activityIndex.put(current, range);
            } else {
                SlotRange range = activityIndex.get(current);
                if (range != null) {
                    range.end = index + 1;
                }
            }
            index++;
        }
    }

    /**
     * Same grouping keyed by process name only; a later call re-sorts all services, so earlier
     * indexes may move.
     */
    public void addServices(List<ServiceInfo> services) {
        this.services.addAll(services);
        Collections.sort(this.services, new ServiceInfoComparator(this));
        String current = null;
        int index = 0;
        for (ServiceInfo service : this.services) {
            String p = service.processName;

            if (!p.equals(current)) {
                current = p;
                SlotRange range = new SlotRange();
                range.start = index;
                range.end = index + 1;
                serviceIndex.put(current, range);
            } else {
                SlotRange range = serviceIndex.get(current);
                if (range != null) {
                    range.end = index + 1;
                }
            }
            index++;
        }
    }

    /**
     * Creates or opens the file, fixes its size, maps it whole, then decides whether to clear it.
     * Errors are only logged; buffer, and possibly channel, stay null, so claims and releases log
     * and return -1.
     */
    public void initMappingFile(Context context) {
        PathManager pathManager = PathManager.getInternal(context);
        String internalRoot = pathManager.getDynamicProxyDir();
        try {
            RandomAccessFile file = new RandomAccessFile(internalRoot+"/dynamic_mapping.mmap", "rw");
            file.setLength(32768L);
            channel = file.getChannel();
            buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, 32768L);
            resetIfNeeded();
        }catch (Exception e) {
            Log.e(TAG, "init dynamic mapping fail: ", e);
        }
    }

    /**
     * With count 0 no byte is probed and every init clears the table. Each call adds to offset
     * rather than replacing it.
     */
    public void setSlotCount(int count) {
        this.lockCount = count;
        this.offset += count;
    }

    /**
     * Zeroes the whole mapping without taking any file lock; before a mapping exists it does
     * nothing.
     */
    public void reset() {
        if (buffer == null) {
            return;
        }
        byte[] data = new byte[32768];
        Arrays.fill(data, (byte)0);
        buffer.position(0);
        buffer.put(data);
    }
}
