package lansanix.cgm.bluetooth.gatt;

import lansanix.cgm.bluetooth.gatt.operations.GattOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations queued together on a GattManager. They run in the order they were added, with
 * nothing queued later in between, and cancelCurrentOperationBundle drops those not yet run.
 */
public class GattOperationBundle {

    private final List<GattOperation> operations = new ArrayList<>();

    public void addOperation(GattOperation operation) {
        operation.setBundle(this);
        operations.add(operation);
    }

    public List<GattOperation> getOperations() {
        return operations;
    }
}
