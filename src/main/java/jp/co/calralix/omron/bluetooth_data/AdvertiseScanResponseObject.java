package jp.co.calralix.omron.bluetooth_data;

import android.util.SparseArray;

import java.util.Arrays;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import uk.co.alt236.bluetoothlelib.device.adrecord.AdRecord;
import uk.co.alt236.bluetoothlelib.util.AdRecordUtils;

public class AdvertiseScanResponseObject {



    OmronScanResponseData mScanResponse;

    /**
     * Every single AD Record must follow the following format:
     * <p>
     * /---------------------------------------------------\
     * | [ LEN ] [   AD TYPE   ] [     DATA       ... ]
     * | 1 byte    1 byte        (LEN - 1) bytes
     * \---------------------------------------------------/
     */

    private final int TYPE_CORE_DATA = 0xFF;


    public AdvertiseScanResponseObject(ScanResult scanResult, boolean parseRecords) {

        if (parseRecords) {
            SparseArray<AdRecord> adRecords = AdRecordUtils.parseScanRecordAsSparseArray(scanResult
                    .getScanRecord().getBytes());
            // 0xFF is the manufacturer-specific AD type. If no such record is present,
            // mScanResponse stays null.
            if (adRecords.get(TYPE_CORE_DATA) != null) {
                mScanResponse = new OmronScanResponseData(adRecords.get(TYPE_CORE_DATA).getData());
            }

        } else {
            updateData(scanResult.getScanRecord().getBytes());
        }
    }


    public AdvertiseScanResponseObject(byte[] scanData) {
        updateData(scanData);
    }


    /**
     * Walks length-prefixed AD records in order. Example: bytes 02 01 06 give lengLoop 2, type 01
     * and data [06].
     */
    void updateData(final byte[] scanRecord) {

        // Record parse
        int index = 0;
        int key = 0;
        int lengLoop;
        while (index < scanRecord.length) {

            lengLoop = scanRecord[index++] & 0xFF;


            // Done once we run out of records
            if (lengLoop == 0) break;

            // Done if the record runs past the end of the data
            if (index + lengLoop > scanRecord.length) break;

            // Done if our record isn't a valid type
            if (scanRecord[index] == 0) break;


            // The record's data starts after the type byte, so it holds lengLoop - 1 bytes.
            int value = index + lengLoop;
            byte[] data = Arrays.copyOfRange(scanRecord, index + 1, value);


            // only the fourth record carries the Omron scan response data
            switch (key) {
                case 0:

                    break;
                case 1:

                    break;
                case 2:

                    break;
                case 3:
                    // With fewer than four valid records, mScanResponse stays null.
                    mScanResponse = new OmronScanResponseData(data);
                    break;
                default:
                    break;
            }

            // key counts every record, including the cases that are ignored, so the record's
            // position in the record list selects it.
            key++;
            index = value;

        }

    }


    public OmronScanResponseData getScanResponse() {
        return mScanResponse;
    }

    public void setScanResponse(OmronScanResponseData mScanResponse) {
        this.mScanResponse = mScanResponse;
    }
}
