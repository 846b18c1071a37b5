package app.telmefen;

import app.analytics.SdkUtils;

import storage.EventStore;
import storage.RawEvent;

import com.calldorado.telmefen.sdk.database.event.EventsDBHolder;

import java.util.List;
import java.util.TimerTask;

/**
 * Timer task that purges expired events and sends the stored ones, unless a flush is already in
 * progress.
 */
public final class EventFlushTask extends TimerTask {

    @Override
    public final void run() {
        // The check-and-set of flushing happens under this class lock, so two runs cannot both
        // start a flush.
        synchronized (DoraEventSender.class) {
            int preFilter = DoraEventSender.preFilter;

            EventsDBHolder db = EventStore.INSTANCE.dbHolder;

            //if 'flushing' is true we assume flushTask is already running so we return here
            if (SdkState.INSTANCE.flushing) {
                return;
            }
            // Every early return below clears the flag again; sendEvents clears it when done.
            SdkState.INSTANCE.flushing = true;

            long currentTimeMillis = System.currentTimeMillis();
            // Expired rows are purged even when the daily limit then stops sending.
            db.eventsDao().removeExpired(currentTimeMillis);

            //if daily limit is exceeded we set 'flushing' to false because we won't send any
            //event and return here
            if (SdkUtils.isDailyLimitExceeded(0)) {
                SdkState.INSTANCE.flushing = false;
                return;
            }

            List<RawEvent> events = db.eventsDao().getEvents();

            if (events.size() == 0) {
                SdkState.INSTANCE.flushing = false;
                return;
            }

            DoraEventSender.sendEvents(events);
        }
    }
}
