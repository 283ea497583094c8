/*
 * Tracks sharing requests and file transfers by request id and reacts to start and stop callbacks
 * from the UI session's sharing listener. A start callback prepares the viewer, creates a
 * SharingRequest or FileTransfer, stores it under the id and hands the start work to the Swing
 * event thread. A stop callback looks the id up, stops the stored object if present and drops the
 * entry. ShowViewerRunnable also removes a transfer's entry once its connection attempt finishes.
 */
package com.valtarex.app.sharing;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import com.valtarex.app.events.Settings;
import com.valtarex.app.settings.ConnectionHost;
import com.valtarex.protocol.sharing.SharingMessageType;
import com.valtarex.protocol.sharing.SharingOptions;

public class SharingSessionManager extends Settings {
    /**
     * Keyed by Integer request id. Requests and transfers share this one map, and each stop
     * callback casts the entry to the type it expects.
     */
    private HashMap sessions;
    protected ConnectionHost viewer;

    public SharingSessionManager(ConnectionHost viewer) {
        this.viewer = viewer;
        this.sessions = new HashMap();
        // Registration happens inside the constructor, so callbacks can arrive as soon as
        // construction returns.
        this.viewer.getUISession().addSharingListener(this);
    }

    @Override
    public void onTransferStart(String host, int requestId, int port) {
        this.viewer.prepareSharing();
        FileTransfer transfer = new FileTransfer(this.viewer);
        this.sessions.put(new Integer(requestId), transfer);

        // The entry is stored before the connection work is queued on the event thread, so a stop
        // for this id that arrives first can still find it.
        SwingUtilities.invokeLater(new ShowViewerRunnable(this, transfer, host, port, requestId));
    }

    @Override
    public void onRequestStart(int requestId, SharingMessageType messageType, String host, String sessionName, boolean autoAccept, int mode, SharingOptions options) {
        this.viewer.prepareSharing();
        SharingRequest request = new SharingRequest(this.viewer);
        this.sessions.put(new Integer(requestId), request);

        SwingUtilities.invokeLater(new StartSharingRunnable(this, request, requestId, host, sessionName, mode, options, autoAccept));
    }

    @Override
    public void onRequestStop(int requestId) {
        Integer key = new Integer(requestId);
        SharingRequest request = (SharingRequest) this.sessions.get(key);
        if (null != request) {
            request.stop();
        }
        // Removal runs whether or not an entry was found, so a repeated stop for the same id finds
        // nothing and does nothing.
        this.sessions.remove(key);
    }

    @Override
    public void onTransferStop(int requestId) {
        Integer key = new Integer(requestId);
        FileTransfer transfer = (FileTransfer) this.sessions.get(key);
        // Here the entry is removed before stop is called, the reverse of the order in
        // onRequestStop.
        this.sessions.remove(key);

        if (null != transfer) {
            transfer.stop();
        }
    }

    /**
     * Static accessor through which ShowViewerRunnable removes a finished transfer from the map.
     */
    static HashMap getSessions(SharingSessionManager manager) {
        return manager.sessions;
    }
}
