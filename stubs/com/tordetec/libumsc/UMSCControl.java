// Stand-in for the DVR client library: a simulated DVR kept in memory, not the real device protocol.
// No network is used. Events are delivered on the control's own thread, in order.
package com.tordetec.libumsc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UMSCControl {
    private static final String TAG = "UMSCControl";
    private static final int W = 320, H = 240;

    private final CopyOnWriteArrayList<UMSCEventHandler> handlers = new CopyOnWriteArrayList<>();
    private Worker worker;
    private int count, mode = 1;
    private long enabledMask, connectedMask, hqMask;
    private int splitCount, splitIndex;
    private final Map<Integer, Long> streams = new HashMap<Integer, Long>(); // stream type -> channel bits
    private final Map<Long, Integer> props = new HashMap<Long, Integer>();
    private final Map<Integer, String> names = new HashMap<Integer, String>();
    private long position, anchor; // playback position at wall-clock time anchor
    private int speed;
    private long dayMask;
    private byte[] timeline = new byte[0];
    private boolean relayOn;
    private int voMerge; // 1 while the app allows this DVR to merge its outputs

    // Event thread: runs queued jobs one by one until stopped.
    private class Worker extends Thread {
        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        volatile boolean stopped;

        Worker() {
            super("UMSCControl-events");
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    Runnable r = queue.poll(100, TimeUnit.MILLISECONDS);
                    if (r != null && !stopped) r.run();
                } catch (InterruptedException e) {
                    // the loop checks stopped
                }
            }
        }

        // Gives the event to every handler, then pauses a little. False once stopped.
        boolean send(int what, int ch, int param, Object data) {
            if (stopped) return false;
            UMSCEvent ev = new UMSCEvent(what, ch, param, data);
            for (UMSCEventHandler h : handlers) {
                try {
                    h.onEvent(ev);
                } catch (RuntimeException e) {
                    Log.w(TAG, "handler failed on event " + what, e);
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
            return !stopped;
        }
    }

    public UMSCControl() { }
    public int open(String options) { return 0; }

    public void close() {
        stopWorker();
        handlers.clear();
    }

    public void addHandler(UMSCEventHandler h) {
        if (h != null) handlers.addIfAbsent(h);
    }

    public synchronized void setEnabledChannelMask(long mask) {
        enabledMask = mask;
    }

    public int connect(String address, String auth, int mode, String dnsIp) {
        Log.i(TAG, "connect " + address + " " + auth + " " + mode);
        if (address == null || address.isEmpty()) return -1;
        stopWorker();
        int colon = auth == null ? -1 : auth.indexOf(':');
        final boolean loginOk = colon >= 0 && colon < auth.length() - 1;
        final Worker w = new Worker();
        synchronized (this) {
            count = Math.max(1, Math.min(64, Integer.getInteger("umsc.channels", 4)));
            this.mode = mode;
            connectedMask = 0;
            hqMask = 0;
            streams.clear();
            splitCount = count;
            splitIndex = 0;
            speed = 0;
            anchor = System.currentTimeMillis();
            worker = w;
        }
        w.queue.add(new Runnable() {
            public void run() {
                login(w, loginOk);
            }
        });
        w.start();
        return 0;
    }

    // Simulated login: status 1, then a failure, or one "service started" per channel and status 0.
    private void login(Worker w, boolean ok) {
        if (!w.send(3, 0, 1, null)) return;
        if (!ok) {
            w.send(6, 0, 305, null);
            return;
        }
        for (int ch = 0; ch < count; ch++) {
            synchronized (this) {
                if (w.stopped) return;
                connectedMask |= 1L << ch;
            }
            if (!w.send(4, ch, 0, null)) return;
        }
        w.send(3, 0, 0, null);
    }

    public void disconnect() {
        stopWorker();
    }

    private void stopWorker() {
        Worker w;
        synchronized (this) {
            w = worker;
            worker = null;
            connectedMask = 0;
        }
        if (w == null) return;
        w.stopped = true;
        if (w != Thread.currentThread()) {
            w.interrupt();
            try {
                w.join(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // Queues an event on the current event thread; dropped when not connected.
    private synchronized void post(final int what, final int ch, final int param, final Object data) {
        final Worker w = worker;
        if (w == null) return;
        w.queue.add(new Runnable() {
            public void run() {
                w.send(what, ch, param, data);
            }
        });
    }

    private boolean connected(int ch) {
        return ch >= 0 && ch < count && ((connectedMask >> ch) & 1) != 0;
    }

    public synchronized int isConnected(int ch) { return connected(ch) ? 1 : 0; }
    public synchronized int getChannelCount() { return count; }
    public int getMasterChannel() { return 0; }
    public synchronized String getDeviceModelName() { return "SIM-DVR " + count + "CH"; }
    public int getProtocolVersion() { return 8; }
    // This DVR merges its outputs when the app allows it, and says so.
    public synchronized void SetVoMerge(int allowed) { voMerge = allowed == 0 ? 0 : 1; }
    public synchronized int GetVoMerge() { return voMerge; }
    public synchronized int GetVoMergeUI() { return voMerge; }

    public synchronized long getEnabledChannelMask() {
        long all = count >= 64 ? -1L : (1L << count) - 1;
        return enabledMask == 0 ? all : enabledMask & all;
    }

    public synchronized long getSplitMask(int n, int idx) {
        long m = 0, en = getEnabledChannelMask();
        for (int d = 0; n > 0 && idx >= 0 && d < n; d++) {
            long c = (long) idx * n + d;
            if (c < count && ((en >> c) & 1) != 0) m |= 1L << c;
        }
        return m;
    }

    public void setSplit(int n, int idx, int flags) {
        Log.i(TAG, "setSplit " + n + " " + idx);
        synchronized (this) {
            splitCount = n;
            splitIndex = idx;
        }
    }

    public synchronized int getChannelOfDecoder(int d) {
        if (d < 0 || d >= splitCount || splitIndex < 0) return -1;
        long c = (long) splitIndex * splitCount + d;
        return c < count && ((getEnabledChannelMask() >> c) & 1) != 0 ? (int) c : -1;
    }

    public synchronized long getConnectedMask(int type) { return connectedMask; }

    public synchronized int controlStreams(int n, int idx, long ts, int reserved, int key) {
        Log.i(TAG, "controlStreams " + n + " " + idx + " " + ts + " " + key);
        if (mode == 0) {
            long now = System.currentTimeMillis();
            position = ts != 0 ? ts : playTime(now);
            anchor = now;
            if (key == 1) speed = 1;
            else if (key == 2) speed = 0;
            else if (key == 3) speed = 2;
            else if (key == 4) speed = -1;
        }
        return 0;
    }

    private long playTime(long now) {
        return position + (now - anchor) * speed;
    }

    public void liveStream(int ch, int type, boolean on) {
        Log.i(TAG, "liveStream " + ch + " " + type + " " + (on ? "on" : "off"));
        synchronized (this) {
            if (ch < 0 || ch >= count) return;
            long bit = 1L << ch;
            if (type != 4) {
                Long m = streams.get(type);
                long v = m == null ? 0 : m;
                streams.put(type, on ? v | bit : v & ~bit);
                return;
            }
            hqMask = on ? hqMask | bit : hqMask & ~bit;
        }
        post(8, ch, on ? 1 : 0, new int[]{4});
    }

    public void ptzCommand(int ch, int key, int param) {
        Log.i(TAG, "ptz " + ch + " " + key);
    }

    public synchronized int getChannelFlags(int ch) {
        int f = connected(ch) ? 0 : 0x10;
        if (ch >= 0 && ch < count && ((hqMask >> ch) & 1) != 0) f |= 4;
        return f;
    }

    public synchronized int getFrameRate(int ch) { return connected(ch) ? 15 : 0; }

    public synchronized long getCurrentTime(int ch) {
        long now = System.currentTimeMillis();
        return mode == 0 ? playTime(now) : now;
    }

    public long getDLSBeginTime() { return 0; }
    public long getDLSEndTime() { return 0; }

    public synchronized void setProperty(int ch, int id, int value) {
        props.put(key(ch, id), value);
    }

    public synchronized Object getProperty(int ch, int id) { return props.get(key(ch, id)); }

    private static long key(int ch, int id) { return ((long) ch << 32) | (id & 0xffffffffL); }

    public synchronized void fetchChannelName(int ch) {
        if (ch >= 0) names.put(ch, "CH" + (ch + 1));
    }

    public synchronized String getChannelName(int ch) {
        String n = names.get(ch);
        return n != null ? n : ch >= 0 ? "CH" + (ch + 1) : "";
    }

    // Recordings: every day up to today, in the even hours (local time).
    public void fetchSearchCalendar(int ch, int type, long time) {
        Calendar today = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        if (type == 0) {
            long mask = 0;
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                c.set(Calendar.DAY_OF_MONTH, d);
                if (!after(c, today)) mask |= 1L << (d - 1);
            }
            synchronized (this) {
                dayMask = mask;
            }
            post(11, ch, 0, null);
        } else if (type == 1) {
            byte[] t = new byte[288]; // five-minute slots
            for (int s = 0; s < t.length && !after(c, today); s++) t[s] = (byte) ((s / 12) % 2 == 0 ? 1 : 0);
            synchronized (this) {
                timeline = t;
            }
            post(12, ch, 0, null);
        }
    }

    // True when day a comes after day b.
    private static boolean after(Calendar a, Calendar b) {
        int ya = a.get(Calendar.YEAR), yb = b.get(Calendar.YEAR);
        return ya != yb ? ya > yb : a.get(Calendar.DAY_OF_YEAR) > b.get(Calendar.DAY_OF_YEAR);
    }

    public synchronized long getSearchDayMask() { return dayMask; }

    public synchronized int getSearchTimeline(int ch, byte[] out) {
        if (out == null) return 0;
        int n = Math.min(timeline.length, out.length);
        System.arraycopy(timeline, 0, out, 0, n);
        return n;
    }

    public void getImageDimension(int decoder, UMSCSize size) {
        imageSize(decoder, size);
    }

    public void getImagePixelSize(int decoder, UMSCSize size) {
        imageSize(decoder, size);
    }

    private void imageSize(int decoder, UMSCSize size) {
        if (size == null) return;
        boolean mapped = getChannelOfDecoder(decoder) >= 0;
        size.width = mapped ? W : 0;
        size.height = mapped ? H : 0;
    }

    // Paints a generated frame: a channel colour with a moving white bar.
    public int fillImage(int decoder, Bitmap bmp, int width, int height, int rowBytes) {
        int ch = getChannelOfDecoder(decoder);
        if (ch < 0 || isConnected(ch) == 0 || bmp == null || bmp.isRecycled() || !bmp.isMutable()) return 0;
        int w = Math.min(width, bmp.getWidth()), h = Math.min(height, bmp.getHeight());
        bmp.eraseColor(Color.rgb(40 + ch * 53 % 160, 40 + ch * 97 % 160, 40 + ch * 31 % 160));
        if (w > 0 && h > 0) {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            int x = (int) (System.currentTimeMillis() / 20 % w);
            new Canvas(bmp).drawRect(x, 0, x + Math.max(1, w / 10), h, p);
        }
        return 1;
    }

    public void requestRelayControl() {
        post(23, 0, getRelayControlData(), null);
    }

    public synchronized int getRelayControlData() { return relayOn ? 1 : 0; }

    public void setRelayControl(boolean on) {
        Log.i(TAG, on ? "relay on" : "relay off");
        synchronized (this) {
            relayOn = on;
        }
        post(23, 0, on ? 1 : 0, null);
    }
}
