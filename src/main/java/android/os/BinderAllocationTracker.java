/*
 * Records which call stacks create Binder objects in the current process and reports the stacks
 * that account for the most live binders. track() captures the caller's stack and stores a weak
 * reference to the binder under a Backtrace key in a static map guarded by its own lock, pruning
 * cleared references as it goes. startTracking() must be called before track() records anything,
 * and the system process is never tracked. dump() builds a descriptor histogram and the top stacks
 * on a worker thread, while stopTracking() either clears the records or, in the system process,
 * asks the activity manager service to dump.
 */
package android.os;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.util.ArrayMap;
import android.util.Log;

import com.android.internal.util.FastPrintWriter;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import libcore.io.IoUtils;

/**
 * A helper to track binder allocations.
 *
 * <p>
 * A tracking process includes the following steps:
 *
 * <ol>
 *     <li>Enable binder allocation tracking
 *     <li>Start collecting allocation backtraces
 *     <li>Dump and analyze collected backtraces
 * </ol>
 */
public class BinderAllocationTracker extends BinderStub {

    /**
     * To perform any operation, this class must be explicitly enabled first.
     */
    private static final boolean ENABLED;

    /**
     * Maximum number of backtraces reported in a dump.
     */
    private static final int MAX_BACKTRACE_SIZE = 500;

    static {
        // ENABLED is fixed once at class load: true only on debuggable builds where the property
        // is not set to true, and each public entry point checks it.
        boolean enabled = false;
        if (Build.IS_DEBUGGABLE
                && !SystemProperties.getBoolean("persist.sys.disable_binder_tracker", false)) {
            enabled = true;
        }
        ENABLED = enabled;
    }

    /**
     * Hold weak-references of binders to collect backtraces. This will not causes memory leaks.
     */
    private static final ArrayMap<Backtrace, ArrayList<WeakReference<Binder>>> sAllocations =
            new ArrayMap<>();

    /**
     * We are collecting allocation backtraces if this field is true.
     */
    private volatile boolean mTracking = false;

    /**
     * Walks every recorded live binder and reports whether the given one is already recorded under
     * any backtrace. The filter always returns false, so the walk never stops early and prunes
     * cleared references and emptied entries along the way. The caller must hold the sAllocations
     * lock.
     */
    private static boolean clearDeadBindersLocked(Binder binder) {
        final boolean[] found = new boolean[1];
        iterateBindersLocked((backtrace, bind) -> {
            if (binder == bind) {
                // if we are facing this binder, the binder is already allocated
                found[0] = true;
            }
            return false;
        }, true);
        return found[0];
    }

    private static String currentProcessName() {
        final String processName = Application.getProcessName();
        return processName != null ? processName : "unknown";
    }

    /**
     * The histogram and the traces each take the lock separately, so a track() call between them
     * can make the two sections disagree.
     */
    private static void doDump(LogPrinterWriter writer) {
        writer.println("Process: " + currentProcessName() + ", uid: " + Process.myUid() + ", pid: "
                + Process.myPid());
        dumpSortedDebugDescriptors(writer);

        writer.println("");
        writer.println("Traces:");
        for (Allocation allocation : getTopAllocations()) {
            writer.println(Arrays.toString(sortInterfaces(allocation.interfaces))
                    + " were allocated by:");
            for (StackTraceElement element : allocation.backtrace) {
                writer.println(element.toString());
            }
            writer.println("");
        }

        writer.println("");
        writer.flush();
    }

    /**
     * Counts live binders per descriptor across all backtraces without pruning, then prints only
     * the ten most frequent; with 25 descriptors, lines #1 to #10 are printed.
     */
    private static void dumpSortedDebugDescriptors(LogPrinterWriter writer) {
        final HashMap<String, Integer> interfaces = new HashMap<>();
        synchronized (sAllocations) {
            iterateBindersLocked((backtrace, binder) -> {
                final String key = getDebugDescriptor(binder);
                interfaces.put(key, interfaces.getOrDefault(key, 0) + 1);
                return false;
            }, false);
        }

        writer.println("Binder descriptor histogram");
        // dump a histogram of interfaces
        BinderProxy.InterfaceCount[] sorted = sortInterfaces(interfaces);
        for (int i = 0; i < Math.min(sorted.length, 10); i++) {
            writer.println(" #" + (i + 1) + ": " + sorted[i]);
        }
    }

    /**
     * A null interface descriptor falls back to the runtime class name.
     */
    private static String getDebugDescriptor(IBinder b) {
        final String name = b instanceof Binder ? ((Binder)b).getInterfaceDescriptor() : null;
        return name != null ? name : b.getClass().getName();
    }

    /**
     * Iteration visits all binders of one map entry consecutively, so a change of backtrace array
     * marks the end of a group. lastAllocation holds the group in progress and starts as a
     * sentinel with a null backtrace, so the first binder always opens a new group. Entries whose
     * binders have all been cleared produce no Allocation.
     */
    private static Allocation[] getTopAllocations() {
        final MinHeap minHeap = new MinHeap(MAX_BACKTRACE_SIZE);
        final Allocation[] lastAllocation = new Allocation[] { new Allocation(null) };
        synchronized (sAllocations) {
            // start to collect information
            iterateBindersLocked((backtrace, binder) -> {
                Allocation allocationInfo = lastAllocation[0];
                // Reference comparison is enough because every binder in one entry shares that
                // entry's Backtrace object and array.
                if (allocationInfo.backtrace != backtrace.backtrace) {
                    if (allocationInfo.backtrace != null) {
                        // counting for the previous backtrace is complete
                        minHeap.add(allocationInfo);
                    }
                    allocationInfo = new Allocation(backtrace.backtrace);
                    lastAllocation[0] = allocationInfo;
                }

                final String descriptor = getDebugDescriptor(binder);
                final Integer count = allocationInfo.interfaces.getOrDefault(descriptor, 0);
                allocationInfo.interfaces.put(descriptor, count + 1);
                allocationInfo.count += 1;
                return false;
            }, false);
        }
        // The final group has no successor to trigger its add, so it is added here; the null check
        // skips the untouched sentinel when no live binder exists.
        if (lastAllocation[0].backtrace != null) {
            minHeap.add(lastAllocation[0]);
        }
        return minHeap.toSortedArray();
    }

    /**
     * Because the system process always returns false, track() and dump() do nothing there.
     */
    private boolean isBeingTracked() {
        return mTracking && !ActivityThread.isSystem();
    }

    /**
     * Iterate through all the binders <b>with</b> backtraces collected.
     *
     * <p>
     * <b>Note: </b> You should carefully handle non-thread-safety if you release the
     * {@link #sAllocations}'s lock.
     * </p>
     */
    private static void iterateBindersLocked(Filter filter, boolean clearDeadBinders) {
        // Walking both lists from the end lets removeAt and remove by index delete items without
        // skipping the next one.
        for (int i = sAllocations.size() - 1; i >= 0; i--) {
            ArrayList<WeakReference<Binder>> allocations = sAllocations.valueAt(i);
            Backtrace backtrace = sAllocations.keyAt(i);
            for (int n = allocations.size() - 1; n >= 0; n--) {
                Binder binder = allocations.get(n).get();
                if (binder == null) {
                    if (clearDeadBinders) {
                        allocations.remove(n); // the binder is dead, remove the placeholder.
                    }
                    continue;
                }
                // A filter returning true ends the whole walk at once, so the emptied-entry check
                // below is skipped for this backtrace.
                if (filter != null && filter.accept(backtrace, binder)) {
                    return;
                }
            }
            // Entries are dropped only when pruning was requested; the read-only walks leave empty
            // lists in place.
            if (allocations.isEmpty() && clearDeadBinders) {
                sAllocations.removeAt(i); // this backtrace is not used anymore
            }
        }
    }

    /**
     * Records are cleared only while tracking is on; if it is already off, the map is left as it
     * is.
     */
    private void reset() {
        if (mTracking) {
            // clean up all the collected records
            synchronized (sAllocations) {
                sAllocations.clear();
            }
            mTracking = false;
        }
    }

    /**
     * Sorts by count descending: {A=3, B=7} becomes [B=7, A=3]. Entries with equal counts keep the
     * HashMap's iteration order, which is unspecified.
     */
    private static BinderProxy.InterfaceCount[] sortInterfaces(HashMap<String, Integer> interfaces) {
        BinderProxy.InterfaceCount[] result;
        Map.Entry<String, Integer>[] entries = interfaces.entrySet().toArray(
                new Map.Entry[interfaces.size()]);
        Arrays.sort(entries, (o1, o2) -> o2.getValue().compareTo(o1.getValue()));
        result = new BinderProxy.InterfaceCount[entries.length];
        for (int i = 0; i < entries.length; i++) {
            result[i] = new BinderProxy.InterfaceCount(entries[i].getKey(), entries[i].getValue());
        }
        return result;
    }

    /**
     * Nothing is written unless the tracker is enabled and this process is being tracked.
     */
    public void dump(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        if (!isBeingTracked()) {
            return;
        }

        LogPrinterWriter writer = new LogPrinterWriter(new FastPrintWriter(
                new FileOutputStream(descriptor.getFileDescriptor())));
        // The dump runs on its own thread, so the caller doesn't wait for the lock or the output.
        // The finally block closes the descriptor even if doDump throws.
        new Thread(() -> {
            try {
                doDump(writer);
            } finally {
                IoUtils.closeQuietly(descriptor);
            }
        }, "BinderAllocationTracker").start();
    }

    public boolean isEnabled() {
        return ENABLED;
    }

    public void startTracking() {
        if (isEnabled()) {
            mTracking = true;
        }
    }

    /**
     * With dump false, or outside the system process, this only clears the records. In the system
     * process, a worker thread asks the activity manager service to dump binder proxy details and
     * then resets. An exception is logged, and reset is skipped in that case.
     */
    public void stopTracking(boolean dump) {
        if (!isEnabled()) {
            return;
        }
        if (!dump) {
            reset();
            return;
        }
        if (!ActivityThread.isSystem()) {
            // we should dump binder details in the system process;
            reset();
            return;
        }
        Log.i("Binder", "Schedule dumping binder proxy details...");
        new Thread() {
            @Override
            public void run() {
                try {
                    IActivityManager mgr = ActivityManager.getService();
                    if (ActivityThread.isSystem()) {
                        ((Binder) mgr).dump(FileDescriptor.out,
                                new String[]{"binder-proxies", "--dump-details-to-file"});
                    }
                    reset();
                } catch (Exception e) {
                    Log.w("Binder", "Failed to dump binder allocations", e);
                }
            }
        }.start();
    }

    void track(Binder binder) {
        if (!isEnabled()) {
            return;
        }
        // The root uid is never tracked.
        if (Process.myUid() == 0) {
            return;
        }
        if (!isBeingTracked()) {
            // the tracking is stopped, return immediately
            return;
        }

        // The stack includes track() itself. Two allocations share a bucket only when every frame
        // matches, line numbers included.
        final StackTraceElement[] elements = new Throwable().getStackTrace();
        final Backtrace backtrace = new Backtrace(elements);
        synchronized (sAllocations) {
            // clean up dead instances in this collection
            boolean alreadyAllocated = clearDeadBindersLocked(binder);
            if (alreadyAllocated) {
                return; // the binder is already allocated
            }

            ArrayList<WeakReference<Binder>> allocations = sAllocations.get(backtrace);
            if (allocations == null) {
                allocations = new ArrayList<>();
                sAllocations.put(backtrace, allocations);
            }
            allocations.add(new WeakReference<>(binder));
        }
    }

    /**
     * Aggregate for one backtrace: count is the total number of live binders, and interfaces
     * splits that total by descriptor.
     */
    static class Allocation {
        final StackTraceElement[] backtrace;
        final HashMap<String, Integer> interfaces = new HashMap<>();
        int count = 0;

        public Allocation(StackTraceElement[] backtrace) {
            this.backtrace = backtrace;
        }
    }

    /**
     * Encapsulates a backtrace of {@link StackTraceElement} and implements equality by
     * {@link StackTraceElement#equals(Object)}.
     */
    static class Backtrace {
        /**
         * Equality and hashing use the frame contents, so separate captures of the same stack map
         * to one key.
         */
        final StackTraceElement[] backtrace;

        public Backtrace(StackTraceElement[] backtrace) {
            this.backtrace = backtrace;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Backtrace backtrace1 = (Backtrace) o;
            return Arrays.equals(backtrace, backtrace1.backtrace);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(backtrace);
        }
    }

    /**
     * Returning true stops the iteration immediately.
     */
    interface Filter {
        boolean accept(Backtrace backtrace, Binder binder);
    }

    /**
     * Prints to the given writer, or to logcat when there is no writer.
     */
    static class LogPrinterWriter {

        /**
         * When this is null, output goes to logcat instead.
         */
        final PrintWriter mPrinterWriter;

        LogPrinterWriter(PrintWriter writer) {
            mPrinterWriter = writer;
        }

        void flush() {
            if (mPrinterWriter != null) {
                mPrinterWriter.flush();
            }
        }

        void println(String message) {
            if (message == null) {
                return;
            }
            if (mPrinterWriter != null) {
                mPrinterWriter.println(message);
            } else {
                // Blank separator lines are dropped when writing to logcat.
                if (!message.isEmpty()) {
                    Log.i("Binder", message);
                }
            }
        }
    }

    // a min-heap to collects top elements
    static class MinHeap {
        /**
         * Ordered by ascending count, so the head is always the smallest allocation kept.
         */
        PriorityQueue<Allocation> minHeap = new PriorityQueue<>(MAX_BACKTRACE_SIZE,
                Comparator.comparingInt(o -> o.count));

        final int mMaxSize;

        private MinHeap(int maxSize) {
            mMaxSize = maxSize;
        }

        /**
         * Keeps at most mMaxSize items, and a new one replaces the head only if its count is
         * strictly greater. With a limit of 2 and counts {3, 5}, adding 4 evicts 3, while adding 3
         * is ignored.
         */
        void add(Allocation allocation) {
            if (minHeap.size() < mMaxSize) {
                minHeap.add(allocation);
            } else {
                final Allocation peek = minHeap.peek();
                if (allocation.count > peek.count) {
                    minHeap.poll();
                    minHeap.add(allocation);
                }
            }
        }

        /**
         * Polls smallest first and fills from the end, which drains the heap into descending
         * order: counts {2, 9, 5} are polled as 2, 5, 9 into indices 2, 1, 0, giving [9, 5, 2].
         */
        Allocation[] toSortedArray() {
            final Allocation[] result = new Allocation[minHeap.size()];
            // we should order the result in descending order
            for (int i = result.length - 1; i >= 0; i--) {
                result[i] = minHeap.poll();
            }
            return result;
        }
    }

}
