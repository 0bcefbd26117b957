/*
 * Keeps a registry of DownloadTask objects keyed by generated ids and decides which one a seek
 * request belongs to. findOrCreateTask matches tasks by track index and timestamp, prefers the
 * earliest known time, and registers a new task when nothing matches. handleRequest and
 * updateTask, both synchronized, move currentKey to the matched task, mark tasks started once, and
 * for the current task reset the callback and hand it the request. currentKey and lastPosition
 * together set the earliest time a request may claim; onTaskChanged closes the current task by
 * saving its time and clearing the key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Random;

public final class MediaTracker {

    /**
     * Static, so ids for every tracker come from this one source.
     */
    public static final RandomNameSource nameGenerator = new RandomNameSource(13);
    public static final Random random = new Random();

    public final TaskList taskList = new TaskList();
    /**
     * Scratch object that getPeriodByUid fills in place; it is touched only inside synchronized
     * methods.
     */
    public final ReadState period = new ReadState();
    /**
     * Every task this tracker created, keyed by its id.
     */
    public final HashMap<String, DownloadTask> tasks = new HashMap<>();
    public Timeline timeline = Timeline.EMPTY;

    public Callback callback;
    /**
     * Id of the task the last request settled on; null before any request and after onTaskChanged.
     */
    public String currentKey;
    /**
     * Time of the last closed task; -1 means none yet, which makes the earliest accepted time 0.
     */
    public long lastPosition = -1;

    /**
     * Saves the task's time only when it is known (not -1), then clears the key so the next
     * request picks a fresh current task.
     */
    public final void onTaskChanged(DownloadTask task) {
        if (task.timeUs != -1) {
            lastPosition = task.timeUs;
        }
        currentKey = null;
    }

    public final DownloadTask findOrCreateTask(int trackIndex, MediaTimestamp timestamp) {

        DownloadTask candidate = null;
        // Long.MAX_VALUE lets the first matching task win.
        long bestTime = Long.MAX_VALUE;

        for (DownloadTask task : tasks.values()) {

            long taskTime = task.timeUs;
            MediaTimestamp taskStamp = task.timestamp;

            // A matching task with no time yet adopts the requested time if that is not earlier
            // than its owner's bound: the active task's time, or lastPosition + 1. Example: owner
            // lastPosition 500 and no active task give bound 501, so 600 is adopted while 400
            // leaves the task at -1.
            if (taskTime == -1 && trackIndex == task.trackIndex && timestamp != null) {

                long requested = timestamp.timeUs;

                // the earliest allowed time comes from the tracker that owns the task
                MediaTracker owner = task.tracker;
                DownloadTask active = owner.tasks.get(owner.currentKey);
                long current;
                if (active == null || (current = active.timeUs) == -1) {
                    current = owner.lastPosition + 1L;
                }
                if (requested >= current) {
                    task.timeUs = requested;
                }
            }

            // Without a timestamp only the track index must match; with one, a task lacking a
            // stamp matches a non-ad request at its exact time, and a stamped task needs equal
            // time, ad group and ad index.
            boolean sameTrack = false;

            if (timestamp == null) {
                if (trackIndex == task.trackIndex) {
                    sameTrack = true;
                }
            } else {
                long requested = timestamp.timeUs;
                if (taskStamp == null) {
                    sameTrack = !(timestamp.isAd() || requested != task.timeUs);
                } else {
                    sameTrack = !(requested != taskStamp.timeUs
                            || timestamp.adGroup != taskStamp.adGroup
                            || timestamp.adIndex != taskStamp.adIndex);
                }
            }

            if (sameTrack) {

                // A task with unknown time (-1) or an earlier time takes over; once the best time
                // is -1 only another -1 task can replace it. Example: matching tasks at 300 and
                // 200 keep the one at 200.
                long time = task.timeUs;
                if (time != -1 && time >= bestTime) {
                    // On a tie the later task wins only if both carry stamps, so tie results
                    // follow HashMap iteration order.
                    if (time == bestTime) {

                        MediaTimestamp bestStamp = candidate.timestamp;
                        if (bestStamp != null && taskStamp != null) {
                            candidate = task;
                        }

                    }
                } else {
                    bestTime = time;
                    candidate = task;
                }
            }
        }

        // Nothing matched: a task under a fresh generated id is registered and returned, so the
        // result is never null.
        if (candidate == null) {
            String id = nameGenerator.get();
            DownloadTask task = new DownloadTask(this, id, trackIndex, timestamp);
            tasks.put(id, task);
            candidate = task;
        }
        return candidate;
    }

    /**
     * period is passed in to be filled, so the lock is held while it is used
     */
    public final synchronized String getTaskId(Timeline timeline, MediaTimestamp timestamp) {
        // Resolves the window of the timestamp's period, then reuses findOrCreateTask so the id
        // belongs to an existing or new task.
        int windowIndex = timeline
                .getPeriodByUid(timestamp.periodUid, period)
                .windowIndex;
        DownloadTask task = findOrCreateTask(windowIndex, timestamp);
        return task.id;
    }

    public final synchronized void handleRequest(SeekRequest request) {

        Timeline timeline = request.timeline;
        int windowIndex = request.windowIndex;
        MediaTimestamp timestamp = request.timestamp;

        // An empty timeline only closes the current task; task.getClass() throws
        // NullPointerException if currentKey names no task.
        if (timeline.isEmpty()) {
            if (currentKey != null) {
                DownloadTask task = tasks.get(currentKey);
                task.getClass();
                onTaskChanged(task);
            }
            return;
        }

        // Read before currentKey moves, so the ad comparison below sees the task of the earlier
        // request.
        DownloadTask previous = tasks.get(currentKey);
        DownloadTask current = findOrCreateTask(windowIndex, timestamp);
        currentKey = current.id;

        // updateTask runs after currentKey already points at the matched task.
        updateTask(request);

        if (timestamp != null) {

            long time = timestamp.timeUs;

            // Non-ad timestamps need nothing more; an ad repeating the previous task's time, group
            // and index is skipped too.
            if (!timestamp.isAd()) {

            } else if (previous != null &&
                    time == previous.timeUs &&
                    previous.timestamp != null &&
                    previous.timestamp.adGroup == timestamp.adGroup &&
                    previous.timestamp.adIndex == timestamp.adIndex) {

            } else {

                // A different ad also gets a task keyed by a timestamp holding only its time and
                // period uid.
                MediaTimestamp placeholder =
                        new MediaTimestamp(time, timestamp.periodUid);

                findOrCreateTask(windowIndex, placeholder);

                // Throws NullPointerException when no callback is set.
                callback.getClass();
            }
        }
    }

    public final synchronized void updateTask(SeekRequest request) {

        // The callback must be set before anything else; getClass() throws NullPointerException
        // otherwise.
        callback.getClass();

        if (request.timeline.isEmpty()) return;

        MediaTimestamp stamp = request.timestamp;

        if (stamp != null) {

            long time = stamp.timeUs;
            DownloadTask current = tasks.get(currentKey);

            // Requests earlier than the current task's time, or than lastPosition + 1 when that
            // time is unknown, are ignored. Example: no current task and lastPosition 1000 give
            // bound 1001, so a request at 900 returns here.
            long bound = (current != null && current.timeUs != -1)
                    ? current.timeUs
                    : lastPosition + 1;

            if (time < bound) return;

            DownloadTask currentTask = tasks.get(currentKey);

            // A current task still waiting for its time also blocks requests for another window.
            if (currentTask != null &&
                    currentTask.timeUs == -1 &&
                    currentTask.trackIndex != request.windowIndex) {
                return;
            }
        }

        DownloadTask task = findOrCreateTask(request.windowIndex, request.timestamp);

        // The first task seen becomes current when nothing is current yet.
        if (currentKey == null) {
            currentKey = task.id;
        }

        if (request.timestamp != null && request.timestamp.isAd()) {

            Object pid = request.timestamp.periodUid;
            long time = request.timestamp.timeUs;

            int group = request.timestamp.adGroup;

            // For an ad, a separate task keyed by ad group, time and period uid is found or
            // created, and marked started on first sight.
            MediaTimestamp adStamp = new MediaTimestamp(group, time, pid);
            DownloadTask adTask =
                    findOrCreateTask(request.windowIndex, adStamp);

            if (!adTask.started) {

                adTask.started = true;

                // Fills the shared period for the ad's period and selects its ad group.
                request.timeline.getPeriodByUid(request.timestamp.periodUid, period);

                period.setAdGroup(request.timestamp.adGroup);

                callback.getClass();
            }
        }

        // The started flag makes this step run once per task.
        if (!task.started) {

            task.started = true;

            callback.getClass();
        }

        // Only the current task continues, and the finished flag limits the rest to one pass per
        // task.
        if (!task.id.equals(currentKey) || task.finished) return;

        task.finished = true;

        Callback cb = callback;
        String id = task.id;

        cb.getClass();

        MediaTimestamp s = request.timestamp;

        // Ad requests stop here, so only content requests reset the callback and reach
        // onSeekRequest.
        if (s != null && s.isAd()) return;

        // Reset comes first; the new task id and start time are then recorded before onSeekRequest
        // receives the request.
        cb.onReset();

        cb.taskId = id;
        cb.startTime = TimeUtils.build(
                TimeUtils.prepare(Clock.create())
        );

        cb.onSeekRequest(request.timeline, request.timestamp);
    }

}
