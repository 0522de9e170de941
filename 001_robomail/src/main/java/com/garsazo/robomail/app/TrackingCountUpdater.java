package com.garsazo.robomail.app;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.garsazo.robomail.data.OutgoingMessage;
import com.garsazo.robomail.util.HttpFetcher;

/**
 * Background thread that updates the counters of the tracked message with the
 * given id in the table model. When a tracking URL is configured it also queries
 * the tracking server with a COUNT command and stores the answer on the message.
 */
class TrackingCountUpdater extends Thread {

    private final long trackingId;
    private final int openCount;
    private final Timestamp openedAt;
    private final int clickCount;
    private final int unsubscribeCount;

    TrackingCountUpdater(final MainFrame mainFrame, final long l, final int i, final Timestamp timestamp, final int j, final int k) {
        this.owner = mainFrame;
        this.trackingId = l;
        this.openCount = i;
        this.openedAt = timestamp;
        this.clickCount = j;
        this.unsubscribeCount = k;
    }

    @Override
    public void run() {
        // Taken before the model is replaced, because fireTableDataChanged clears the selection;
        // it is restored as the lead index afterwards.
        final int selected = this.owner.selectionModel.getMinSelectionIndex();
        // Update the matching entry in the model's list and hand the list back to the model.
        final ArrayList oml = this.owner.tableModel.getRows();
        Iterator iterator = oml.iterator();
        boolean b = false;
        // Leaves only through break, after the first entry with a matching id; later duplicates of
        // that id are not touched.
        do {
            if (!iterator.hasNext()) {
                break;
            }
            final OutgoingMessage mdv = (OutgoingMessage)iterator.next();
            if (mdv.getId() != this.trackingId) {
                continue;
            }
            // Exactly one branch runs: opens take precedence over clicks, clicks over
            // unsubscribes.
            if (this.openCount > 0) {
                // The +1 guard skips the increment at Long.MAX_VALUE, where it would wrap
                // negative.
                if (mdv.getCreatedTime() + 1L >= 0L) {
                    mdv.setCreatedTime(mdv.getCreatedTime() + 1L);
                }
                // Decremented only while the result stays non-negative; at 0 it stays 0.
                if (mdv.getOwnerId() - 1L >= 0L) {
                    mdv.setOwnerId(mdv.getOwnerId() - 1L);
                }
                if (this.openedAt != null) {
                    mdv.setSendDate(this.openedAt);
                }
            }
            else if (this.clickCount > 0) {
                if (mdv.getSentTime() + 1L >= 0L) {
                    mdv.setSentTime(mdv.getSentTime() + 1L);
                }
                if (mdv.getOwnerId() - 1L >= 0L) {
                    mdv.setOwnerId(mdv.getOwnerId() - 1L);
                }
            }
            else if (this.unsubscribeCount > 0) {
                if (mdv.getOwnerId() - 1L >= 0L) {
                    mdv.setOwnerId(mdv.getOwnerId() - 1L);
                }
            }
            // Query the tracking server's COUNT command when a tracking URL is configured.
            try {
                if (MainFrame.signature.length() > 0) {
                    boolean ssl = false;
                    String countUrl = String.valueOf(MainFrame.signature);
                    countUrl = String.valueOf(countUrl) + "/mailtrack.php";
                    if (countUrl.startsWith("https://")) {
                        ssl = true;
                    }
                    countUrl = countUrl.replace("http://", "").replace("https://", "");
                    final HashMap map = new HashMap();
                    map.put("cmd", "COUNT");
                    map.put("tId", new StringBuilder().append(this.trackingId).toString());
                    mdv.setSourceFile(HttpFetcher.fetch(countUrl, map, ssl));
                }
            }
            catch (Exception ex) {}
            break;
        } while (!b);
        this.owner.tableModel.setRows(oml);
        this.owner.tableModel.fireTableDataChanged();
        this.owner.selectionModel.setLeadSelectionIndex(selected);
        this.owner.validate();
        this.owner.repaint();
    }

    final MainFrame owner;
}
