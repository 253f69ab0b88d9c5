// Stand-in for the AWS SDK's TransferObserver. The stand-in upload has already finished when the
// observer is returned, so a listener is told the final state as soon as it is set.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {

    private final int id;
    private final TransferState state;
    private final long bytes;
    private final Exception error;

    TransferObserver(int id, TransferState state, long bytes, Exception error) {
        this.id = id;
        this.state = state;
        this.bytes = bytes;
        this.error = error;
    }

    public void setTransferListener(TransferListener listener) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(id, error);
        } else {
            listener.onProgressChanged(id, bytes, bytes);
        }
        listener.onStateChanged(id, state);
    }
}
